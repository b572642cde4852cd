/*
 * Abstract iterator that yields geometries, each paired with an integer ID.
 */
package com.esri.core.geometry;

abstract class GeometryCursor{

  public abstract Geometry next();

  public abstract int getGeometryID();
}
