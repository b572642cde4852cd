// Stand-in for the Esri runtime class of this name (the runtime is absent): a type only, for GeometryEngine's signatures.
package com.esri.core.geometry;

public abstract class Unit {
}
