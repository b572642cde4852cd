// Stand-in for the Esri runtime's geoprocessing job task (the runtime is absent): submits a job to <task url>/submitJob.
package com.esri.core.tasks.ags.geoprocessing;

import com.esri.core.internal.io.handler.JsonRequest;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.io.UserCredentials;

import java.util.Map;

abstract class GPJobTask extends GPServiceTask<GPJobResource> {

	private static final long serialVersionUID = 1L;

	GPJobTask(GPParametersRequest request, String url, UserCredentials credentials) {
		super(request, url, credentials);
	}

	GPJobTask(GPParametersRequest request, String url, UserCredentials credentials,
			TaskListener<GPJobResource> listener) {
		super(request, url, credentials, listener);
	}

	GPJobResource submit(Map<String, String> params) throws Exception {
		return GPJobResource.fromJson(JsonRequest.execute(url + "/submitJob", params, getRequestCredentials()));
	}
}
