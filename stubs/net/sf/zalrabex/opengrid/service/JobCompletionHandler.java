// Stand-in for the cluster extension's callback when a job has ended.
package net.sf.zalrabex.opengrid.service;

import net.sf.zalrabex.core.Job;
import net.sf.zalrabex.core.SessionControl;
import net.sf.zalrabex.opengrid.JobStatus;
import net.sf.zalrabex.opengrid.OpenGridSession;

public interface JobCompletionHandler {
  String jobCompleted(SessionControl sc, OpenGridSession session, Job job, JobStatus status);
}
