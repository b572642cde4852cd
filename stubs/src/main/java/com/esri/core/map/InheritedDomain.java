// Stand-in for the Esri runtime's inherited domain (the runtime is absent): a feature type takes the field's domain.
package com.esri.core.map;

public class InheritedDomain extends Domain {

	private static final long serialVersionUID = 1L;
}
