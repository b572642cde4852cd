// Stand-in for the Esri runtime's renderer type (the runtime is absent): a renderer is known by its JSON form.
package com.esri.core.renderer;

public interface Renderer<T> {

	String toJson() throws Exception;
}
