// Stand-in for the Esri runtime's symbol base (the runtime is absent): a symbol is written to the engine as JSON.
package com.esri.core.symbol;

import java.io.Serializable;

public abstract class Symbol implements Serializable {

	private static final long serialVersionUID = 1L;

	public abstract String toJson() throws Exception;

	public abstract Symbol copy() throws Exception;
}
