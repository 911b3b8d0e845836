/*
 * Creates one cluster job per methylation item to compute beta values, and later loads each
 * finished job's output into the database. createBetaJobs reads the cluster's configuration once
 * and builds a single JobConfig that every definition shares. For each item it then reloads the
 * item, stores folder and chip annotations, saves a Job, and writes a shell script into a
 * JobDefinition. When a job finishes, BetaJobCompletionHandler reads files.out and stats.out,
 * registers every listed file on the archive server, and stores the numbers parsed by Stats as
 * annotations before committing.
 */
package net.sf.zalrabex.reggie.grid;

import java.util.ArrayList;
import java.util.List;

import net.sf.zalrabex.core.AnyToAny;
import net.sf.zalrabex.core.DataFileType;
import net.sf.zalrabex.core.DbControl;
import net.sf.zalrabex.core.DerivedBioAssay;
import net.sf.zalrabex.core.Directory;
import net.sf.zalrabex.core.File;
import net.sf.zalrabex.core.FileServer;
import net.sf.zalrabex.core.FileSet;
import net.sf.zalrabex.core.FileSetMember;
import net.sf.zalrabex.core.ItemList;
import net.sf.zalrabex.core.ItemNotFoundException;
import net.sf.zalrabex.core.ItemSubtype;
import net.sf.zalrabex.core.Job;
import net.sf.zalrabex.core.Path;
import net.sf.zalrabex.core.Sample;
import net.sf.zalrabex.core.SessionControl;
import net.sf.zalrabex.core.Software;
import net.sf.zalrabex.core.StringParameterType;
import net.sf.zalrabex.opengrid.JobDefinition;
import net.sf.zalrabex.opengrid.JobStatus;
import net.sf.zalrabex.opengrid.OpenGridCluster;
import net.sf.zalrabex.opengrid.OpenGridSession;
import net.sf.zalrabex.opengrid.ScriptBuilder;
import net.sf.zalrabex.opengrid.config.ClusterConfig;
import net.sf.zalrabex.opengrid.config.JobConfig;
import net.sf.zalrabex.opengrid.service.JobCompletionHandler;
import net.sf.zalrabex.reggie.Reggie;
import net.sf.zalrabex.reggie.XmlConfig;
import net.sf.zalrabex.reggie.dao.Annotationtype;
import net.sf.zalrabex.reggie.dao.BeadChip;
import net.sf.zalrabex.reggie.dao.BiomaterialList;
import net.sf.zalrabex.reggie.dao.Datafiletype;
import net.sf.zalrabex.reggie.dao.Dna;
import net.sf.zalrabex.reggie.dao.Fileserver;
import net.sf.zalrabex.reggie.dao.MergedSequences;
import net.sf.zalrabex.reggie.dao.Methylation;
import net.sf.zalrabex.reggie.dao.Scan;
import net.sf.zalrabex.reggie.dao.Subtype;
import net.sf.zalrabex.util.Values;

/**
 * Job creator for beta-analysis jobs on the cluster.
 * Add one job for each bioAssay.
 */
public class MethylationBetaJobCreator extends AbstractJobCreator {

  /**
   * Its PARAMETER_SET annotation selects the configuration variant for every methylation-beta
   * lookup, and it is assigned to each derived bioassay, so set it before calling createBetaJobs.
   */
  private Software software;
  
  
  public void setSoftware(Software software) {
    this.software = software;
  }
  
  /** Generate beta-analysis jobs. */
  public List<JobDefinition> createBetaJobs(DbControl dc, OpenGridCluster cluster,
      List<Methylation> items) {
    SessionControl sc = dc.getSessionControl();
    ClusterConfig clusterCfg = cluster.getConfig();
    XmlConfig cfg = Reggie.getConfig(cluster.getId());
    // Fails before any item is touched when the cluster has no section in the configuration.
    if (cfg == null) {
      throw new ItemNotFoundException("No configuration in reggie-config.xml for cluster: " + cluster.getId());
    }
    
    String parameterSet = (String) Annotationtype.PARAMETER_SET.getAnnotationValue(dc, software);

    // The last argument of getConfig is the fallback, so the external archive falls back to the
    // project archive when it is not configured.
    String global_env = ScriptUtil.multilineIndent(cfg.getConfig("global-env"));
    String projectArchive= cfg.getRequiredConfig("project-archive", null);
    String externalArchive= cfg.getConfig("external-archive", null, projectArchive);
    
    // Get pipeline settings
    String beta_submit = cfg.getConfig("methylation-beta/submit", parameterSet, null);
    String beta_submit_debug = cfg.getConfig("methylation-beta/submit-debug", parameterSet, null);
    // The general environment block is required for the parameter set; the submit options and the
    // debug environment may be null.
    String beta_env = ScriptUtil.multilineIndent(cfg.getRequiredConfig("methylation-beta/env", parameterSet));
    String beta_envdebug = ScriptUtil.multilineIndent(cfg.getConfig("methylation-beta/env-debug", parameterSet, null));
    String beta_execute = ScriptUtil.multilineIndent(cfg.getConfig("methylation-beta/execute", parameterSet, "./methylation-beta.sh"));
    
    ItemList methylationPipeline = BiomaterialList.METHYLATION_PIPELINE.load(dc);
    
    // Set up submit job options
    JobConfig jobConfig = new JobConfig();
    // Priority and partition go in before convertOptionsTo, so they are converted to the cluster's
    // type along with the other options; the partition is validated because it ends up in submit
    // options.
    if (priority != null) {
      jobConfig.setPriority(priority);
    }
    if (partition != null) {
      jobConfig.setSbatchOption("partition", ScriptUtil.checkValidScriptParameter(partition));
    }
    jobConfig.convertOptionsTo(clusterCfg.getType());
    
    // Set up submit job options 
    if (submitOptionsOverride != null) {
      // An override replaces both the configured submit options and the debug submit options.
      ScriptUtil.addSubmitOptions(jobConfig, submitOptionsOverride, clusterCfg.getType());
    }
    else {
      ScriptUtil.addSubmitOptions(jobConfig, beta_submit, clusterCfg.getType());
      if (debug) {
        ScriptUtil.addSubmitOptions(jobConfig, beta_submit_debug, clusterCfg.getType());
      }
    }
    // Submit jobs with a delay interval between them
    jobConfig.getBatchConfig().setDelayInterval(5);
    
    // Create the list of job definitions
    List<JobDefinition> jobDefs = new ArrayList<JobDefinition>(items.size());
    
    for(Methylation m : items) {
      // Later annotations, job links and pipeline-list changes are made on this copy, so they
      // belong to dc.
      m = Methylation.getById(dc, m.getId()); // Reload the item in this DbControl
      DerivedBioAssay meth = m.getDerivedBioAssay();
      // Taking the bioassay off the pipeline list means a later run does not pick it up again.
      methylationPipeline.removeItem(meth);
      Dna dna = m.getDnaAliquot(dc);
      
      Scan scan = m.getScan(dc);
      BeadChip chip = m.getBeadChip(dc);
      
      Sample specimen = (Sample) dna.findSingleParent(dc, Subtype.SPECIMEN); // May be null
      // Set up variables and folders
      String methylationName = ScriptUtil.checkValidScriptParameter(meth.getName());
      // For external items the script writes to the external archive, and the top extract or
      // sample name becomes the root of the data folder.
      boolean isExternal = Reggie.isExternalItem(methylationName);
      String archiveFolder = isExternal ? externalArchive : projectArchive;
      String rootName = isExternal ? dna.getTopExtractOrSample(dc).getName() : null;       
      // The validated folder is stored as DATA_FILES_FOLDER; the completion handler reads it back
      // to build file URLs and the local directory.
      String idatFolder = ScriptUtil.checkValidPath(MergedSequences.generateDataFilesFolderForProjectArchive(methylationName, rootName, debug), true, true);
      Annotationtype.DATA_FILES_FOLDER.setAnnotationValue(dc, meth, idatFolder);
      String scanFolder = (String) Annotationtype.DATA_FILES_FOLDER.getAnnotationValue(dc, scan.getItem());
      String beadChipId = (String) Annotationtype.BEADCHIP_ID.getAnnotationValue(dc, chip.getItem());
      String beadChipType = (String) Annotationtype.BEADCHIP_TYPE.getAnnotationValue(dc, chip.getItem());
      String beadChipPosition = (String) Annotationtype.BEADCHIP_POSITION.getAnnotationValue(dc, m.getItem());
      Annotationtype.BEADCHIP_TYPE.setAnnotationValue(dc, meth, beadChipType);   
      // The scan folder, chip ID and position are checked here because each one is written into
      // the job script.
      ScriptUtil.checkValidPath(scanFolder, true, true);
      ScriptUtil.checkValidScriptParameter(beadChipId);
      ScriptUtil.checkValidScriptParameter(beadChipPosition);
      
      // Replace the specimen name with its external ID, if any
      String externalMethylationName = methylationName;
      // String.replace changes every occurrence, so a specimen S1 with external ID X7 turns S1.m
      // into X7.m.
      if (specimen != null && specimen.getExternalId() != null) {
        externalMethylationName = externalMethylationName.replace(specimen.getName(), specimen.getExternalId());        
      }
      
      // Get pipeline settings that apply to this chip type only 
      String beta_envchiptype = ScriptUtil.multilineIndent(cfg.getRequiredConfig("methylation-beta/env-chip[@chip-type='" + beadChipType + "']", parameterSet));
      
      // Create beta-analysis job
      Job betaJob = Job.getNew(dc, null, null, null);
      betaJob.setItemSubtype(Subtype.METHYLATION_BETA_JOB.get(dc));
      betaJob.setPluginVersion("reggie-" + Reggie.VERSION);
      // Messages are sent only if the user's client setting says so, and default to off.
      betaJob.setSendMessage(Values.getBoolean(sc.getUserClientSetting("plugins.sendmessage"), false));
      betaJob.setName("Calculate beta values for " + methylationName);
      if (debug) {
        betaJob.setName(betaJob.getName() + " (debug)");
      }
      if (partition != null) {
        // Partition and override options are kept as job parameters and so stay on record with the
        // job.
        betaJob.setParameterValue("partition", new StringParameterType() , partition);
      }
      if (submitOptionsOverride != null) {
        betaJob.setParameterValue("jobOptions", new StringParameterType() , submitOptionsOverride);
      }            
      dc.saveItem(betaJob);
      
      // Update methylation item
      meth.setJob(betaJob);
      meth.setSoftware(software);
      if (autoConfirm) {
        Annotationtype.AUTO_PROCESSING.setAnnotationValue(dc, meth, "AutoConfirm");
      }
      
      // Prepare job script
      ScriptBuilder script = new ScriptBuilder();
      // set -e stops the script at the first failing command; debug adds -x so each command is
      // traced.
      script.cmd(debug ? "set -ex" : "set -e");
      
      String externalGroup = isExternal ? Reggie.getExternalGroup(methylationName) : null;
      // The umask goes first so that it covers every file the later commands create.
      ScriptUtil.setUmaskForItem(dc, dna, externalGroup, script);
      script.newLine();
      script.cmd(global_env);
      script.export("ArchiveFolder", archiveFolder);
      // idatFolder starts with a slash, so an archive of /a and a folder of /x/y expand to /a/x/y
      // at run time.
      script.export("IdatFolder", "${ArchiveFolder}" + idatFolder);      
      script.export("BeadChipType", beadChipType);
      script.export("BeadChipId", beadChipId);
      script.export("BeadChipPosition", beadChipPosition);
      script.export("MethylationName", methylationName);
      script.export("ExternalMethylationName", externalMethylationName);
      script.newLine();
      // The blocks run in this order (general, chip type, then debug), so a later block can
      // override a variable set by an earlier one.
      script.cmd(beta_env);
      script.cmd(beta_envchiptype);
      if (debug) {
        script.cmd(beta_envdebug);
      }
      
      // ScanFolder is relative to the MethylationArchive mount point
      script.export("ScanFolder", "${MethylationArchive}" + scanFolder);
      script.newLine();
      script.cmd(beta_execute);
      if (externalGroup!= null) {
        // For external items, the group of the output under IdatFolder is changed after the
        // pipeline has run.
        ScriptUtil.addChgrp(externalGroup, "${IdatFolder}", methylationName, null, script); 
      }
      
      // Create job definition
      JobDefinition jobDef = new JobDefinition("BetaAnalysis", jobConfig, 
                                               batchConfig, betaJob);
      // These files are shipped with each job; the default execute command calls
      // methylation-beta.sh.
      jobDef.addFile(ScriptUtil.upload("methylation-beta.sh"));
      jobDef.addFile(ScriptUtil.upload("beta_values.R"));
      jobDef.addFile(ScriptUtil.upload("reggie-utils.sh"));
      jobDef.addFile(ScriptUtil.upload("stderrwrap.sh"));
      jobDef.setDebug(debug);
      jobDef.setCmd(script.toString());
      
      // Save job definition
      jobDefs.add(jobDef);
    }
    
    // Holds one definition per input item, in input order.
    return jobDefs;
  }
  
  /** Retrieve beta-analysis result once the job is done and update database. */
  public static class BetaJobCompletionHandler implements JobCompletionHandler {

    /**
     * Both output files are read by name from the job's session as UTF-8 text and handed to
     * parseFiles, whose message is appended to the result.
     */
    @Override
    public String jobCompleted(SessionControl sc, OpenGridSession session, Job job, JobStatus status) {
      String jobName = status.getName();      
      String files = session.getJobFileAsString(jobName, "files.out", "UTF-8");
      String stats = session.getJobFileAsString(jobName, "stats.out", "UTF-8");
      
      String msg = parseFiles(sc, job, files, stats);            
      return "Beta-analysis completed. " + msg;               
    }
    
    /**
     * Opens its own DbControl and closes it in the finally block whether or not parsing throws;
     * changes are committed only after every file and statistic has been stored.
     */
    private String parseFiles(SessionControl sc, Job job, String filesOut, String statsOut) {
      DbControl dc = null;
      String msg = null;
      try {      
        dc = sc.newDbControl("Reggie: beta-analysis completed handler");
        Methylation m = Methylation.getByJob(dc, job);
        DerivedBioAssay meth = m.getItem();
        
        // External status is decided from the name, the same test the creator used to choose the
        // archive.
        boolean useExternalProjectArchive = Reggie.isExternalItem(m.getName());
        FileServer fileArchive = useExternalProjectArchive ? 
            Fileserver.EXTERNAL_ARCHIVE.load(dc) : Fileserver.PROJECT_ARCHIVE.load(dc);
            
        String analysisDir = useExternalProjectArchive ? 
            "/home/External/SecondaryAnalysis" : "/home/SCANB/SecondaryAnalysis";

        String dataFilesFolder = (String) Annotationtype.DATA_FILES_FOLDER.getAnnotationValue(dc, meth);
        // The local directory is the analysis root plus the base folder derived from the stored
        // data-files folder.
        String baseFolder = Reggie.convertDataFilesFolderToBaseFolder(dataFilesFolder);
        Directory localDataDir = Directory.getNew(dc, new Path(analysisDir + baseFolder, Path.Type.DIRECTORY));
        ItemSubtype idatType = Subtype.IDAT.load(dc);
        DataFileType idatData = Datafiletype.IDAT.load(dc);
        FileSet fs = meth.getFileSet();
        // Checked once before the loop: if the file set already has an IDAT member, new .idat
        // files are not added, and if it has none, every .idat file in this output is added.
        boolean hasIdatFiles = fs.hasMember(idatData);
        
        //TODO: Validate that all expected files exist? 
        for (String line : filesOut.split("\n")) {
          File f = File.getFile(dc, localDataDir, line.substring(line.lastIndexOf("/") + 1) , true);
          f.setFileServer(fileArchive);
          String fileName = f.getName();
          // The URL is the archive host followed by the data-files folder and the file name.
          String fileUrl = "sftp://"+fileArchive.getHost() + dataFilesFolder  + "/" + fileName;
          // Tries the URL with the existence check first, and sets it unchecked if the check
          // throws.
          try {
            f.setUrl(fileUrl, true);
          } catch (RuntimeException ex) {
            // Set the URL without checking that the file exists
            f.setUrl(fileUrl, false);
          }
          // Files already in the database are reused, not saved again.
          if (!f.isInDatabase()) {
            dc.saveItem(f);
          }
          // A description is set only for these name prefixes; any other file keeps the
          // description it already has.
          if (fileName.startsWith("beta_normalized")) {
            f.setDescription("Beta-values after NOOB normalization");
          }
          if (fileName.startsWith("beta_adjusted")) {
            f.setDescription("Beta-values after adjustment");
          }
          if (fileName.startsWith("adjustmentPlots")) {
            f.setDescription("Density plots before/after adjustment");
          }
          if (fileName.startsWith("raw")) {
            f.setDescription("Raw values for Meth, Unmeth and DetectionP");
          }
          
          // IDAT files join the file set as valid members, while every other file is linked to the
          // bioassay by an AnyToAny named after the file.
          if (fileName.endsWith(".idat")) {
            if (!hasIdatFiles) {
              f.setItemSubtype(idatType);
              FileSetMember member = fs.addMember(f, idatData);
              member.setValid(true, null);
            }
          } else {
            AnyToAny link = AnyToAny.getNewOrExisting(dc, meth, fileName, f, true);
            if (!link.isInDatabase()) {
              dc.saveItem(link);
            }
            // The link's description is copied from the file on every run, so it follows the
            // prefix rules above.
            link.setDescription(f.getDescription());
          }
        }        
        
        Stats stat = Stats.parse(statsOut);
        Annotationtype.NUM_PROBES.setAnnotationValue(dc, meth, stat.probesRaw);
        Annotationtype.NUM_PROBES_BAD_PVAL.setAnnotationValue(dc, meth, stat.probesBad);
        // The rate is one minus bad over raw, so 1000 raw and 25 bad probes give 0.975; it is
        // skipped when either count is missing or raw is zero, which avoids dividing by zero.
        if (stat.probesRaw != null && stat.probesBad != null && stat.probesRaw.intValue() > 0) {
          Annotationtype.PROBES_RATE.setAnnotationValue(dc, meth, (1.0f - (float)stat.probesBad.intValue()/stat.probesRaw.intValue()));
        }
        Annotationtype.NUM_PROBES_I.setAnnotationValue(dc, meth, stat.probesI);
        Annotationtype.NUM_PROBES_II.setAnnotationValue(dc, meth, stat.probesII);
        Annotationtype.MEDIAN_METH.setAnnotationValue(dc, meth, stat.medianMeth);
        Annotationtype.MEDIAN_UNMETH.setAnnotationValue(dc, meth, stat.medianUnmeth);
        Annotationtype.PEAK_METH_I.setAnnotationValue(dc, meth, stat.peakMethI);
        Annotationtype.PEAK_UNMETH_I.setAnnotationValue(dc, meth, stat.peakUnmethI);
        Annotationtype.PEAK_METH_II.setAnnotationValue(dc, meth, stat.peakMethII);
        Annotationtype.PEAK_UNMETH_II.setAnnotationValue(dc, meth, stat.peakUnmethII);      
        Annotationtype.ANALYSIS_FLAG.setAnnotationValue(dc, meth, stat.flag);
        // A flag, if present, becomes the message that jobCompleted returns.
        if (stat.flag != null) {
          msg = "Flagged: " + stat.flag;
        }
        
        dc.commit();
      }
      finally {
        if (dc != null) {
          dc.close();
        }
      }
      return msg == null ? "" : msg;
    }
  }
  
  /**
   * Holds the values parsed from stats.out; a field stays null when its key does not appear.
   */
  static class Stats {
    Integer probesRaw = null;
    Integer probesBad = null;
    Integer probesI = null;
    Integer probesII = null;
    Float medianMeth = null;
    Float medianUnmeth = null;
    Float peakMethI = null;
    Float peakUnmethI = null;
    Float peakMethII = null;
    Float peakUnmethII = null;
    String flag = null;
    
    /**
     * Keys not listed below are ignored, and if a key appears twice the last value wins.
     */
    static Stats parse(String statsOut) {
      Stats s = new Stats();
      for (String line : statsOut.split("\n")) {        
        // Splits at the first whitespace character, so ProbesRaw 1000 gives key ProbesRaw and
        // value 1000; a line with no whitespace has no value part, and stat[1] then throws.
        String[] stat = line.split("\\s",2);
        String key = stat[0].strip();
        String val = stat[1].strip();
        if ("MedianMeth".equals(key)) {
          // A value that is not a number makes the parse calls throw NumberFormatException, which
          // ends the whole parse.
          s.medianMeth = Float.parseFloat(val);
        }          
        else if ("MedianUnmeth".equals(key)) {
          s.medianUnmeth = Float.parseFloat(val);
        }
        else if ("ProbesRaw".equals(key)) {
          s.probesRaw = Integer.parseInt(val);
        }
        else if ("ProbesBad".equals(key)) {
          s.probesBad = Integer.parseInt(val);
        }
        else if ("ProbesI".equals(key)) {
          s.probesI = Integer.parseInt(val);
        }
        else if ("ProbesII".equals(key)) {
          s.probesII = Integer.parseInt(val);
        }
        else if ("PeakUnmethI".equals(key)) {
          s.peakUnmethI = Float.parseFloat(val);
        }
        else if ("PeakMethI".equals(key)) {
          s.peakMethI = Float.parseFloat(val);
        }
        else if ("PeakUnmethII".equals(key)) {
          s.peakUnmethII = Float.parseFloat(val);
        }
        else if ("PeakMethII".equals(key)) {
          s.peakMethII = Float.parseFloat(val);
        }
        else if ("Flag".equals(key)) {
          s.flag = val;
        }
      }
      return s;
    }
  }
}
