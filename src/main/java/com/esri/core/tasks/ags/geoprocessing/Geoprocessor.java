package com.esri.core.tasks.ags.geoprocessing;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.io.handler.JsonRequest;
import com.esri.core.internal.io.handler.RequestCredentials;
import com.esri.core.io.UserCredentials;

import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.JsonParser;

/**
 * The Geoprocessor runs geoprocessing task requests against the task at its given URL.
 */
public class Geoprocessor {

	private SpatialReference outSR;

	private SpatialReference processSR;

	private String url;

	private UserCredentials credentials;

	/**
	 * Constructor by the geoprocessing task URL.
	 * 
	 * @param taskUrl
	 *            The geoprocessing task URL. (For example:
	 *            "http://serverName/ArcGIS/rest/services/Fishnet/GPServer/Create%20Fishnet%20Task").
	 */
	public Geoprocessor(String taskUrl) {
		// credentials stays null, and every request passes that null on.
		this.url = taskUrl;
	}

	/**
	 * Constructor by the GP task URL and credential.
	 * 
	 * @param taskUrl
	 *            The geoprocessing task URL. (For example,
	 *            "http://serverName/ArcGIS/rest/services/taskName/GPService?token=....")
	 * @param credentials
	 *            The credentials that access the data from the server.
	 */
	public Geoprocessor(String taskUrl, UserCredentials credentials) {
		this.url = taskUrl;
		// A null argument stays null. Otherwise getCopy is called rather than keeping the caller's
		// object.
		this.credentials = (credentials == null) ? null : credentials.getCopy();
	}

	/**
	 * Gets the geoprocessing task URL.
	 * 
	 * @return The geoprocessing task URL.
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * Sets the GP task URL.
	 * 
	 * @param taskUrl
	 *            The GP task URL. (For example:
	 *            "http://serverName/ArcGIS/rest/services/Fishnet/GPServer/Create%20Fishnet%20Task").
	 */
	public void setUrl(String taskUrl) {
		// Each request reads the URL when it is built, so the change affects only later requests.
		this.url = taskUrl;
	}

	/**
	 * Gets the output spatial reference of map geometries that are returned with feature and map image results. It is
	 * defaulted to null.
	 * 
	 * @return The output SR.
	 */
	public SpatialReference getOutSR() {
		return outSR;
	}

	/**
	 * Gets the spatial reference for all geometries referenced in a task request. It is defaulted to null.
	 * 
	 * @return The process SR.
	 */
	public SpatialReference getProcessSR() {
		return processSR;
	}

	/**
	 * Sets the output spatial reference of map geometries that are returned with feature and map image results.
	 * 
	 * @param outSR
	 *            The output SR.
	 */
	public void setOutSR(SpatialReference outSR) {
		this.outSR = outSR;
	}

	/**
	 * Sets the spatial reference for all geometries referenced in a task request.
	 * 
	 * @param processSR
	 *            The process SR.
	 */
	public void setProcessSR(SpatialReference processSR) {
		this.processSR = processSR;
	}

	/**
	 * Requests the geoprocessing task result synchronously.
	 * 
	 * @param params
	 *            A list of task parameters.
	 * @return The task result (GPResultResource) that contains the output parameters and other information.
	 * @throws If
	 *             any error occurs during the execution.
	 */
	public GPResultResource execute(List<GPParameter> params) throws Exception {
		GPParametersRequest request = new GPParametersRequest(params);
		// Both spatial references are read now. Setter calls made after this do not affect the
		// request.
		request.setOutSR(outSR);
		request.setProcessSR(processSR);
		GPExecuteTask task = new GPExecuteTask(request, this.url, this.credentials);
		// The request is made directly on the calling thread, with no listener.
		return task.requestResult();
	}

	/**
	 * Submits a job for the asynchronous task. The job status is checked by using {@link #checkJobStatus} method by
	 * passing the job id.
	 * 
	 * @param params
	 *            A list of task parameters.
	 * @return A job resource information that contains a job id, job status, and other information.
	 * @throws If
	 *             it fails to submit the job.
	 */
	public GPJobResource submitJob(List<GPParameter> params) throws Exception {
		GPParametersRequest request = new GPParametersRequest(params);
		request.setOutSR(outSR);
		request.setProcessSR(processSR);
		// Marks the request as asynchronous. execute leaves this flag as it is.
		request.setSynchronous(false);
		GPSubmitJobTask task = new GPSubmitJobTask(request, this.url, this.credentials);
		return task.submitJob();
	}

	/**
	 * Checks the job status. When the job has succeeded, the results can be obtained by using
	 * {@link #getResultData(String,String)} or {@link #getResultImage(String,String)} depending on the result type.
	 * 
	 * @param jobId
	 *            The id of a job. It is returned from {@link #submitJob} when a job is successfully submitted.
	 * @return The up-to-date job resource information.
	 * @throws If
	 *             it fails to check the job status.
	 */
	public GPJobResource checkJobStatus(String jobId) throws Exception {
		GPJobStatusRequest statusReq = new GPJobStatusRequest(jobId);
		GPJobStatusTask statusTask = new GPJobStatusTask(statusReq, this.url, this.credentials);
		// Fetches the job as it is at the time of the call. Polling again is up to the caller.
		return statusTask.fetchJobStatus();
	}

	/**
	 * Fetches the non-image output result of the job.
	 * 
	 * @param jobId
	 *            The job id. It is returned from {@link #submitJob} when a job is successfully submitted.
	 * @param paramName
	 *            The result parameter name.
	 * @return The result parameter.
	 * @throws If
	 *             it fails to fetch the result.
	 */
	public GPParameter getResultData(String jobId, String paramName) throws Exception {
		return fetchResultData(jobId, paramName, false);
	}

	/**
	 * Gets the image output result of the job.
	 * 
	 * @param jobId
	 *            The job id. It is returned from {@link #submitJob} when a job is successfully submitted.
	 * @param paramName
	 *            The result parameter name.
	 * @return The result parameter.
	 * @throws If
	 *             it fails to fetch the image result.
	 */
	public GPParameter getResultImage(String jobId, String paramName) throws Exception {
		return fetchResultData(jobId, paramName, true);
	}

	private GPParameter fetchResultData(String jobId, String paramName, boolean isImage) throws Exception {
		// For example, job id j1 and parameter Output give <task url>/jobs/j1/results/Output.
		String url = this.url + "/jobs/" + jobId + "/results/" + paramName;
		HashMap<String, String> params = new HashMap<String, String>();
		// Image results omit returnType=data.
		if (!isImage) {
			params.put("returnType", "data"); //$NON-NLS-1$// //$NON-NLS-2$
		}
		// outSR is sent only for a non-null spatial reference whose ID is zero or more.
		if (this.outSR != null && this.outSR.getID() >= 0) {
			params.put("outSR", String.valueOf(this.outSR.getID()));//$non-nls-1$
		}

		// The credentials are bound to the task URL, not to the longer result URL.
		JsonParser parser = JsonRequest.execute(url, params,
				RequestCredentials.create(this.url, this.credentials));

		return GPParameter.createFromJson(parser);
	}
}
