/*
 * Holds the job id that GPJobStatusTask appends to the service URL as "/jobs/" plus the id to read
 * a job's status. It sends no request parameters, and validation always passes.
 */
package com.esri.core.tasks.ags.geoprocessing;

import java.util.Map;

/**
 * A class to be used by the task status request.
 */
class GPJobStatusRequest extends GPBaseRequest {

	private static final long serialVersionUID = 1L;

	private String jobId;

	public GPJobStatusRequest(String jobId) {
		this.setJobId(jobId);
	}

	@Override
	public Map<String, String> generateRequestParams() throws Exception {
		return null;
	}

	@Override
	public boolean validate() {
		return true;
	}

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}
}
