// Stand-in for the Esri runtime's native library loader (the runtime is absent): there is no engine library to load.
package com.esri.android.io;

public class NativeLibraryLoader {

	public static void loadLibraries() {
	}
}
