package com.esri.core.tasks.ags.geoprocessing;

import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.io.UserCredentials;

/**
 * A task to submit the GP request as a job to the geoprocessing service.
 */
class GPSubmitJobTask extends GPJobTask {

	private static final long serialVersionUID = 1L;

	@Override
	public Object execute() throws Exception {
		// Gives the same result as submitJob.
		return submitJob();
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
	public GPSubmitJobTask(GPParametersRequest request, String url, UserCredentials credentials,
			TaskListener callback) {

		// callback is a raw TaskListener here, unlike the typed listeners of the other tasks.
		super(request, url, credentials, callback);
	}

	public GPSubmitJobTask(GPParametersRequest request, String url, UserCredentials credentials) {
		super(request, url, credentials);
	}

	public GPJobResource submitJob() throws Exception {
		// The parameters must be a GPParametersRequest. Only its job parameters are handed to
		// submit.
		GPParametersRequest request = (GPParametersRequest) getParameters();
		return submit(request.getJobParams());
	}
}
