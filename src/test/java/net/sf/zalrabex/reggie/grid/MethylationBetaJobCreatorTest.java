/*
 * Runs MethylationBetaJobCreator against in-memory host items built by BetaJobExample. The tests
 * check the script text and annotations for a project item, the debug and external-group variant
 * with a parameter set, error messages, and the completion handler reading files.out and stats.out
 * from a job folder. JUnit makes a new instance for each test, so every test starts from its own
 * session and items.
 */
package net.sf.zalrabex.reggie.grid;

import static net.sf.zalrabex.example.BetaJobExample.*;
import static net.sf.zalrabex.reggie.dao.Annotationtype.*;
import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Test;

import net.sf.zalrabex.core.*;
import net.sf.zalrabex.opengrid.*;
import net.sf.zalrabex.reggie.dao.*;

public class MethylationBetaJobCreatorTest {

  private final SessionControl sc = new SessionControl();
  private final DbControl dc = sc.newDbControl("test");
  private final Software software = createHostItems(dc);
  private final MethylationBetaJobCreator creator = new MethylationBetaJobCreator();

  /**
   * Creates one methylation item on the example cluster and returns the only job made for it.
   */
  private JobDefinition createJob(String name, String chipType) {
    creator.setSoftware(software);
    return creator.createBetaJobs(dc, CLUSTER, List.of(createMethylation(dc, name, chipType))).get(0);
  }

  @Test
  public void projectItemJob() {
    JobDefinition job = createJob("S7.m", "EPIC");
    // Uses .* wherever a value comes from generated item ids: the chip id is "2050000" plus an id,
    // and the external name is "P" plus the specimen id.
    assertTrue(job.getCmd().matches("set -e\numask 0022\n\nexport MethylationArchive=.*\nexport ArchiveFolder=\"/archive/project\"\n"
        + "export IdatFolder=\"\\$\\{ArchiveFolder}/S7/S7.m\"\nexport BeadChipType=\"EPIC\"\nexport BeadChipId=.*\n"
        + "export BeadChipPosition=\"R01C01\"\nexport MethylationName=\"S7.m\"\nexport ExternalMethylationName=\"P\\d+.m\"\n\n"
        + "export DetectionPvalue=0.01\nexport ArrayAnnotation=ilm10b4.hg19\nexport ScanFolder=\"\\$\\{MethylationArchive}/.*\n\n"
        + "./methylation-beta.sh\n"));
    DerivedBioAssay meth = Methylation.getByJob(dc, job.getJob()).getItem();
    assertEquals("Calculate beta values for S7.m", job.getJob().getName());
    // Expects the data files folder without a debug prefix, and the chip type copied from the chip
    // onto the methylation item.
    assertEquals("/S7/S7.m", DATA_FILES_FOLDER.getAnnotationValue(dc, meth));
    assertEquals("EPIC", BEADCHIP_TYPE.getAnnotationValue(dc, meth));
    // createMethylation adds the item to the pipeline list, so this checks that job creation takes
    // it out again.
    assertFalse(BiomaterialList.METHYLATION_PIPELINE.load(dc).getMembers().contains(meth));
  }

  @Test
  public void externalItemDebugJobWithParameterSet() {
    // The parameter set is read from the software, and the expected detection p-value 0.001 and
    // ilmn12.hg19 annotation differ from the EPIC defaults of 0.01 and ilm10b4.hg19.
    PARAMETER_SET.setAnnotationValue(dc, software, "strict");
    creator.setDebug(true);
    JobDefinition job = createJob("EXTgrp_S8.m", "450K");
    // Debug gives set -ex and a /debug/ folder; the EXT prefix gives umask 0007, the external
    // archive and chgrp to "extgrp", as Reggie.getExternalGroup derives it.
    assertTrue(job.getCmd().matches("(?s)set -ex\numask 0007\n.*=\"/archive/external\"\nexport IdatFolder=\"\\$\\{ArchiveFolder}/debug/EXTgrp_S8/.*"
        + "=0.001\nexport ArrayAnnotation=ilmn12.hg19\nexport R_KEEP.*\nchgrp -R extgrp \"\\$\\{IdatFolder}\"\n"));
    assertEquals("Calculate beta values for EXTgrp_S8.m (debug)", job.getJob().getName());
  }

  @Test
  public void errors() {
    // An unknown cluster id fails even with an empty item list.
    assertEquals("No configuration in reggie-config.xml for cluster: none", assertThrows(ItemNotFoundException.class,
        () -> creator.createBetaJobs(dc, new OpenGridCluster("none", null), List.of())).getMessage());
    // The ";" fails the script parameter pattern, and the message names the bad value.
    assertTrue(assertThrows(IllegalArgumentException.class, () -> createJob("S1;rm.m", "EPIC")).getMessage().contains("S1;rm.m"));
  }

  @Test
  public void completionHandler() throws Exception {
    Job job = createJob("S7.m", "EPIC").getJob();
    // Commit moves the queued items into the session's store before the handler runs with the
    // SessionControl.
    dc.commit();
    // The session folder is the parent, and the job status name "J" selects the subfolder that
    // holds files.out and stats.out.
    Path folder = Files.createDirectories(Files.createTempDirectory("jobs").resolve("J"));
    Files.writeString(folder.resolve("files.out"), "/a/beta_normalized.txt\n/a/raw.txt\n/a/x_Grn.idat\n");
    // Rate = (850000 - 8500) / 850000 = 0.99, checked as PROBES_RATE below; the Flag line becomes
    // "Flagged: low rate" in the message.
    Files.writeString(folder.resolve("stats.out"), "ProbesRaw 850000\nProbesBad 8500\nFlag low rate\n");
    // The second pass runs after stats.out is rewritten without the Flag line, so the message ends
    // with "" and the same item is processed again.
    for (String msg : new String[] { "Flagged: low rate", "" }) {
      assertEquals("Beta-analysis completed. " + msg, new MethylationBetaJobCreator.BetaJobCompletionHandler()
          .jobCompleted(sc, new OpenGridSession(folder.getParent().toFile()), job, new JobStatus("J")));
      DerivedBioAssay meth = Methylation.getByJob(dc, job).getItem();
      assertEquals(0.99f, PROBES_RATE.getAnnotationValue(dc, meth));
      assertTrue(meth.getFileSet().hasMember(Datafiletype.IDAT.load(dc)));
      List<AnyToAny> links = dc.getItems(AnyToAny.class);
      // Still two links after both passes, so re-running reuses links found by source and name
      // instead of adding more.
      assertEquals(2, links.size());
      assertEquals("Raw values for Meth, Unmeth and DetectionP", links.get(1).getDescription());
      // The project archive host is joined with the item's folder and the file name.
      assertEquals("sftp://project.archive/S7/S7.m/raw.txt", ((File) links.get(1).getTo()).getUrl());
      Files.writeString(folder.resolve("stats.out"), "ProbesRaw 850000\nProbesBad 8500\n");
    }
  }

  @Test(expected = ArrayIndexOutOfBoundsException.class)
  public void statsLineWithoutWhitespaceThrows() {
    // "ProbesBad" has no value after splitting on whitespace, so reading the second field goes
    // past the array.
    MethylationBetaJobCreator.Stats.parse("ProbesRaw 1\nProbesBad");
  }
}
