package com.esri.core.tasks.ags.geoprocessing;

import com.esri.core.internal.io.handler.JsonRequest;
import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.io.EsriServiceException;
import com.esri.core.io.UserCredentials;

import org.codehaus.jackson.JsonParser;

/**
 * A task to get the status of a geoprocessing job.
 */
class GPJobStatusTask extends ServiceTask {

	private static final long serialVersionUID = 1L;

	public GPJobStatusTask(GPJobStatusRequest request, String url, UserCredentials credentials) {
		this(request, url, credentials, null);
	}

	/**
	 * Constructor by the GP request, URL, Credentials and callback.
	 * 
	 * @param request
	 *            The GP request.
	 * @param url
	 *            The URL of the GP service.
	 * @param credentials
	 *            The credentials used to access the secured server.
	 * @param callback
	 *            The callback that receives responses and errors.
	 */
	public GPJobStatusTask(GPJobStatusRequest request, String url, UserCredentials credentials,
			TaskListener<GPJobResource> callback) {

		super(request, url, credentials, callback);
		if (request == null) {
			throw new EsriServiceException("The geoprocess task requires input parameters"); //$NON-NLS-1$
		}
		// The parameters are set again only for a valid request. GPJobStatusRequest.validate
		// always returns true.
		if (request.validate()) {
			setParameters(request);
		}
	}

	@Override
	public Object execute() throws Exception {

		return fetchJobStatus();
	}

	public GPJobResource fetchJobStatus() throws Exception {

		GPJobStatusRequest request = (GPJobStatusRequest) getParameters();

		// For example, job id j1 gives <task url>/jobs/j1.
		String jobUrl = this.url + "/jobs/" + request.getJobId(); //$NON-NLS-1$

		// fetch the job status.
		JsonParser jparser = JsonRequest.execute(jobUrl, null, this.getRequestCredentials());

		GPJobResource jobResource = GPJobResource.fromJson(jparser);

		return jobResource;
	}
}
