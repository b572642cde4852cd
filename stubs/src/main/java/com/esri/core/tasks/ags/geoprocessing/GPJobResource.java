// Stand-in for the Esri runtime's geoprocessing job (the runtime is absent): the id and status of a job reply
// {jobId, jobStatus}.
package com.esri.core.tasks.ags.geoprocessing;

import com.esri.core.internal.util.JsonSupport;
import com.esri.core.io.EsriServiceException;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;

public class GPJobResource {

	private String jobID;
	private String jobStatus;

	public static GPJobResource fromJson(JsonParser parser) throws Exception {
		if (!JsonSupport.isObjectStart(parser))
			throw new EsriServiceException("Unable to parse the geoprocessing job.");
		JsonNode node = JsonSupport.readTree(parser);
		GPJobResource job = new GPJobResource();
		job.jobID = JsonSupport.readText(node, "jobId");
		job.jobStatus = JsonSupport.readText(node, "jobStatus");
		return job;
	}

	public String getJobID() {
		return jobID;
	}

	/** The service's status text, e.g. esriJobSucceeded. */
	public String getJobStatus() {
		return jobStatus;
	}
}
