// Stand-in for the Esri runtime's service exception (the runtime is absent).
package com.esri.core.io;

public class EsriServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	public EsriServiceException(String message) {
		super(message);
	}
}
