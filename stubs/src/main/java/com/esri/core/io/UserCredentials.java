// Stand-in for the Esri runtime's user credentials (the runtime is absent): the stand-in services ask for none.
package com.esri.core.io;

public class UserCredentials {

	public UserCredentials getCopy() {
		return new UserCredentials();
	}
}
