package com.esri.core.tasks.ags.geoprocessing;

import com.esri.core.internal.io.handler.JsonRequest;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.io.EsriServiceException;
import com.esri.core.io.UserCredentials;

import org.codehaus.jackson.JsonParser;

/**
 * The geoprocessing synchronous task, which runs the task's "execute" operation.
 */
class GPExecuteTask extends GPServiceTask<GPParameter[]> {

	private static final long serialVersionUID = 1L;

	@Override
	public Object execute() throws Exception {
		// Returns only the output parameters. The service messages are kept in messages.
		return fetchOutputParameters();
	}

	/**
	 * Constructor by the GP request, URL and credentials.
	 * 
	 * @param request
	 *            The GP request.
	 * @param url
	 *            The url of the GP service.
	 * @param credentials
	 *            The credentials used to access the secured server.
	 */
	public GPExecuteTask(GPParametersRequest request, String url, UserCredentials credentials) {
		// This overload does not check the request for null.
		super(request, url, credentials);
	}

	public GPExecuteTask(GPParametersRequest request, String url, UserCredentials credentials,
			TaskListener<GPParameter[]> taskListener) {
		super(request, url, credentials, taskListener);
		// The check comes after super because Java requires the super call first.
		if (request == null) {
			throw new EsriServiceException("The geoprocess execute task requires input parameters"); //$NON-NLS-1$
		}
	}

	/**
	 * Fetches the task output parameters.
	 * 
	 * @return The output parameters.
	 * @throws If
	 *             it fails to fetch the task result.
	 */
	public GPParameter[] fetchOutputParameters() throws Exception {

		GPResultResource result = requestResult();

		// Saved before returning so the messages can be read after the run.
		this.messages = result.getMessages();
		
		return result.getOutputParameters();
	}

	GPResultResource requestResult() throws Exception {

		// This is the request given to the constructor. Its parameters are sent to the task URL
		// plus /execute.
		GPParametersRequest request = (GPParametersRequest) getParameters();

		// fetch the task result.
		JsonParser jparser = JsonRequest.execute(this.getUrl() + "/execute",
				request.generateRequestParams(), getRequestCredentials());

		GPResultResource resultResource = GPResultResource.fromJson(jparser);

		return resultResource;
	}
}
