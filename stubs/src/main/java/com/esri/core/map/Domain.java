// Stand-in for the Esri runtime's field domain base (the runtime is absent): the kinds are coded values, a range
// and inherited.
package com.esri.core.map;

import java.io.Serializable;

public abstract class Domain implements Serializable {

	private static final long serialVersionUID = 1L;
}
