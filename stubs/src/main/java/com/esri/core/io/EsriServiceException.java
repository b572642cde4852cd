// Stand-in for the Esri runtime's service exception (the runtime is absent); unchecked, as the task constructors
// throw it undeclared.
package com.esri.core.io;

public class EsriServiceException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public EsriServiceException(String message) {
		super(message);
	}
}
