// Stand-in for the Esri runtime's task request base (the runtime is absent): a request gives its parameters.
package com.esri.core.internal.tasks;

import java.io.Serializable;
import java.util.Map;

public abstract class BaseBitmapDecoder implements Serializable {

	private static final long serialVersionUID = 1L;

	public abstract Map<String, String> generateRequestParams() throws Exception;

	public abstract boolean validate();
}
