// Stand-in for the Esri runtime's engine initializer (the runtime is absent): there is no native engine to load.
package com.esri.core.internal.util;

public class EngineInitializer {

	private static final EngineInitializer INSTANCE = new EngineInitializer();

	public static EngineInitializer getInstance() {
		return INSTANCE;
	}

	/** The stand-in engine is plain Java, so there is nothing to load. */
	public void initialize() {
	}
}
