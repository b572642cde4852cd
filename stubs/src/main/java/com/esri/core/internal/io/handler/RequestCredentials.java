// Stand-in for the Esri runtime's per-request credentials (the runtime is absent): the stand-in services ask for none.
package com.esri.core.internal.io.handler;

import com.esri.core.io.UserCredentials;

public class RequestCredentials {

	public static RequestCredentials create(String url, UserCredentials credentials) {
		return credentials == null ? null : new RequestCredentials();
	}
}
