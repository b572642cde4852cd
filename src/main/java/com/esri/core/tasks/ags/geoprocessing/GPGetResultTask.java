package com.esri.core.tasks.ags.geoprocessing;

import com.esri.core.internal.io.handler.JsonRequest;
import com.esri.core.internal.tasks.BaseBitmapDecoder;
import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.io.EsriServiceException;
import com.esri.core.io.UserCredentials;

import org.codehaus.jackson.JsonParser;

/**
 * A task to fetch a result parameter of a geoprocessing job.
 */
class GPGetResultTask extends ServiceTask {

	private static final long serialVersionUID = 1L;

	public GPGetResultTask(GPResultRequest request, String url, UserCredentials credentials) {
		// This overload has no callback.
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
	public GPGetResultTask(GPResultRequest request, String url, UserCredentials credentials,
			TaskListener<GPParameter> callback) {
		super(request, url, credentials, callback);
		// The check runs after the required super call.
		if (request == null) {
			throw new EsriServiceException("The geoprocess get result task requires input parameters"); //$NON-NLS-1$
		}
		// An invalid request clears the parameters. GPResultRequest.validate always returns true.
		if (!request.validate()) {
			setParameters((BaseBitmapDecoder) null);
		}
	}

	@Override
	public Object execute() throws Exception {

		return fetchResult();
	}

	public GPParameter fetchResult() throws Exception {

		GPResultRequest request = (GPResultRequest) getParameters();

		// The path is <url>/jobs/<job id>/results/<param name>. The request's job must be
		// non-null.
		String taskUrl = this.url + "/jobs/" //$NON-NLS-1$
				+ request.getJob().getJobID() + "/results/" //$NON-NLS-1$
				+ request.getParamName();

		// fetch the task result.
		JsonParser jparser = JsonRequest.execute(taskUrl,
				request.generateRequestParams(), this.getRequestCredentials());

		GPParameter result = GPParameter.createFromJson(jparser);

		return result;
	}
}
