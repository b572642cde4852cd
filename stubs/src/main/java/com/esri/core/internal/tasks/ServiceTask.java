// Stand-in for the Esri runtime's service task base (the runtime is absent): a request, the service URL and the
// credentials a task sends through JsonRequest.
package com.esri.core.internal.tasks;

import com.esri.core.internal.io.handler.RequestCredentials;
import com.esri.core.io.UserCredentials;

import java.io.Serializable;

public abstract class ServiceTask<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	protected String url;
	private BaseBitmapDecoder parameters;
	private final UserCredentials credentials;

	public ServiceTask(BaseBitmapDecoder parameters, String url, UserCredentials credentials, TaskListener<T> listener) {
		this.parameters = parameters;
		this.url = url;
		this.credentials = credentials;
	}

	public abstract Object execute() throws Exception;

	public String getUrl() {
		return url;
	}

	public BaseBitmapDecoder getParameters() {
		return parameters;
	}

	public void setParameters(BaseBitmapDecoder parameters) {
		this.parameters = parameters;
	}

	protected RequestCredentials getRequestCredentials() {
		return RequestCredentials.create(url, credentials);
	}
}
