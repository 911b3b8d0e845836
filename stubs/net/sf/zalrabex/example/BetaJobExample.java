// Start: plays the host's part, with its items in memory, and runs the two jobs.
package net.sf.zalrabex.example;

import java.util.ArrayList;
import java.util.List;

import net.sf.zalrabex.core.*;
import net.sf.zalrabex.opengrid.*;
import net.sf.zalrabex.opengrid.config.*;
import net.sf.zalrabex.reggie.dao.Annotationtype;
import net.sf.zalrabex.reggie.dao.Methylation;
import net.sf.zalrabex.reggie.grid.MethylationBetaJobCreator;

public class BetaJobExample {

  public static final OpenGridCluster CLUSTER = new OpenGridCluster("example", new ClusterConfig(ClusterType.SLURM));

  /** The items that the jobs load; returns the software. */
  public static Software createHostItems(DbControl dc) {
    for (String name : new String[] { "Specimen", "MethylationBetaJob", "IDAT" }) {
      item(dc, new ItemSubtype(), name, null);
    }
    item(dc, new DataFileType(), "IDAT", null);
    item(dc, new FileServer(), "ProjectArchive", null).setHost("project.archive");
    item(dc, new FileServer(), "ExternalArchive", null).setHost("external.archive");
    item(dc, new ItemList(), "MethylationPipeline", null);
    return item(dc, new Software(), "Beta values", null);
  }

  /** Specimen, DNA, bead chip, scan and the methylation item NAME, in the pipeline list. */
  public static Methylation createMethylation(DbControl dc, String name, String chipType) {
    String root = name.split("\\.", 2)[0];
    Sample specimen = item(dc, new Sample(), root, null);
    specimen.setItemSubtype(dc.getItem(ItemSubtype.class, "Specimen"));
    specimen.setExternalId("P" + specimen.getId());
    PhysicalBioAssay chip = item(dc, new PhysicalBioAssay(), root + ".chip", null);
    String chipId = "2050000" + chip.getId();
    Annotationtype.BEADCHIP_ID.setAnnotationValue(dc, chip, chipId);
    Annotationtype.BEADCHIP_TYPE.setAnnotationValue(dc, chip, chipType);
    DerivedBioAssay scan = item(dc, new DerivedBioAssay(), root + ".scan", chip);
    Annotationtype.DATA_FILES_FOLDER.setAnnotationValue(dc, scan, "/" + chipId);
    DerivedBioAssay meth = item(dc, new DerivedBioAssay(), name, scan);
    meth.setExtract(item(dc, new Extract(), root + ".d", specimen));
    Annotationtype.BEADCHIP_POSITION.setAnnotationValue(dc, meth, "R01C01");
    dc.getItem(ItemList.class, "MethylationPipeline").getMembers().add(meth);
    return Methylation.getById(dc, meth.getId());
  }

  private static <T extends BasicItem> T item(DbControl dc, T item, String name, BasicItem parent) {
    item.setName(name);
    item.setParent(parent);
    dc.saveItem(item);
    return item;
  }

  /** JOB-FOLDER NAME[:CHIPTYPE]...; the chip type is EPIC unless given. */
  public static void main(String[] args) {
    SessionControl sc = new SessionControl();
    DbControl dc = sc.newDbControl("Example");
    MethylationBetaJobCreator creator = new MethylationBetaJobCreator();
    creator.setSoftware(createHostItems(dc));
    List<Methylation> items = new ArrayList<>();
    for (int i = 1; i < args.length; i++) {
      String[] nameType = (args[i] + ":EPIC").split(":");
      items.add(createMethylation(dc, nameType[0], nameType[1]));
    }
    List<JobDefinition> jobs = creator.createBetaJobs(dc, CLUSTER, items);
    dc.commit();
    for (JobDefinition job : jobs) {
      System.out.println("## " + job.getJob().getName() + "\n" + job.getCmd());
    }
    OpenGridSession session = new OpenGridSession(new java.io.File(args[0]));
    for (Methylation m : items) {
      if (new java.io.File(args[0], m.getName() + "/files.out").exists()) {
        System.out.println(new MethylationBetaJobCreator.BetaJobCompletionHandler().jobCompleted(sc, session,
            m.getItem().getJob(), new JobStatus(m.getName())));
        System.out.println(m.getItem().getAnnotations());
      }
    }
  }
}
