// Stand-in for the Esri runtime's geoprocessing task base (the runtime is absent): a service task that keeps the
// messages of its last result.
package com.esri.core.tasks.ags.geoprocessing;

import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.io.UserCredentials;

abstract class GPServiceTask<T> extends ServiceTask<T> {

	private static final long serialVersionUID = 1L;

	protected String[] messages;

	GPServiceTask(GPParametersRequest request, String url, UserCredentials credentials) {
		this(request, url, credentials, null);
	}

	GPServiceTask(GPParametersRequest request, String url, UserCredentials credentials, TaskListener<T> listener) {
		super(request, url, credentials, listener);
	}
}
