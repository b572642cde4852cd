/*
 * Exposes geometry operations as static methods, and each one passes its arguments unchanged to
 * GeometryEngineCore and returns that result. The class holds no per-call state, so the real
 * behaviour and error handling of every operation live in the core class. The static initializer
 * calls initializeEngine, which asks the EngineInitializer singleton to initialize. Because that
 * happens when the class loads, the setup finishes before any method here can delegate. The cut,
 * isSimple and initializeEngine methods have no public modifier, so only code in this package can
 * call them.
 */
package com.esri.core.geometry;

import com.esri.core.internal.util.EngineInitializer;
import org.codehaus.jackson.JsonParser;

public class GeometryEngine {

	static volatile boolean initialized = false;

	static {
		// This runs once, when the class is loaded, and before any static method here can be
		// entered.
		initializeEngine();
	}

	/**
	 * Converts a geometry from inputRef's coordinate system to outputRef's.
	 */
	public static Geometry project(Geometry geom, SpatialReference inputRef,
			SpatialReference outputRef) {
		return GeometryEngineCore.project(geom, inputRef, outputRef);
	}

	/**
	 * This overload takes a bare coordinate pair rather than a Geometry, so no input reference is
	 * given, and it yields a Point.
	 */
	public static Point project(double x, double y, SpatialReference outputRef) {
		return GeometryEngineCore.project(x, y, outputRef);
	}

	/**
	 * Reads from a Jackson streaming parser, and the result pairs the geometry with its spatial
	 * reference as a MapGeometry.
	 */
	public static MapGeometry jsonToGeometry(JsonParser parser) {
		return GeometryEngineCore.jsonToGeometry(parser);
	}

	/**
	 * Takes a numeric well-known ID instead of a SpatialReference object, and the overload below
	 * accepts the object form.
	 */
	@Deprecated
	public static String geometryToJson(int wkid, Geometry geom) {
		return GeometryEngineCore.geometryToJson(wkid, geom);
	}

	public static String geometryToJson(SpatialReference spatialReference,
			Geometry geom) {
		return GeometryEngineCore.geometryToJson(spatialReference, geom);
	}

	/**
	 * The type argument tells the core which Geometry subtype to build from the shape bytes.
	 */
	public static Geometry geometryFromEsriShape(byte[] buffer, Geometry.Type type) {
		return GeometryEngineCore.geometryFromEsriShape(buffer, type);
	}

	public static byte[] geometryToEsriShape(Geometry geom) {
		return GeometryEngineCore.geometryToEsriShape(geom);
	}

	public static Geometry union(Geometry[] geometries, SpatialReference sr) {
		return GeometryEngineCore.union(geometries, sr);
	}

	public static Geometry difference(Geometry geom1, Geometry geom2,
			SpatialReference sr) {
		return GeometryEngineCore.difference(geom1, geom2, sr);
	}

	public static boolean equals(Geometry geom1, Geometry geom2,
			SpatialReference sr) {
		return GeometryEngineCore.equals(geom1, geom2, sr);
	}

	/**
	 * This is package-private, so it is not part of the public API, and it returns the pieces as
	 * an array.
	 */
	static Geometry[] cut(Geometry[] inputGeometries, Geometry cutter,
			SpatialReference sr) {
		return GeometryEngineCore.cut(inputGeometries, cutter, sr);
	}

	public static Geometry intersect(Geometry geom1, Geometry geom2,
			SpatialReference sr) {
		return GeometryEngineCore.intersect(geom1, geom2, sr);
	}

	public static boolean within(Geometry geom1, Geometry geom2,
			SpatialReference sr) {
		return GeometryEngineCore.within(geom1, geom2, sr);
	}

	public static boolean contains(Geometry geom1, Geometry geom2,
			SpatialReference sr) {
		return GeometryEngineCore.contains(geom1, geom2, sr);
	}

	public static boolean crosses(Geometry geom1, Geometry geom2,
			SpatialReference sr) {
		return GeometryEngineCore.crosses(geom1, geom2, sr);
	}

	public static boolean touches(Geometry geom1, Geometry geom2,
			SpatialReference sr) {
		return GeometryEngineCore.touches(geom1, geom2, sr);
	}

	public static double distance(Geometry geom1, Geometry geom2,
			SpatialReference sr) {
		return GeometryEngineCore.distance(geom1, geom2, sr);
	}

	public static Geometry clip(Geometry geom, Envelope envelope,
			SpatialReference sr) {
		return GeometryEngineCore.clip(geom, envelope, sr);
	}

	/**
	 * This form buffers several geometries at once, and unionResult asks for the output polygons
	 * to be merged.
	 */
	public static Polygon[] buffer(Geometry[] geometries,
			SpatialReference spatialRef, double[] distancesInMeters,
			Unit unionResultUnit, boolean unionResult) {
		return GeometryEngineCore.buffer(geometries, spatialRef,
				distancesInMeters, unionResultUnit, unionResult);
	}

	/**
	 * This single-geometry form returns one Polygon, and its distance parameter is named in
	 * meters.
	 */
	public static Polygon buffer(Geometry geometry,
			SpatialReference spatialRef, double distanceInMeters,
			Unit unionResultUnit) {
		return GeometryEngineCore.buffer(geometry, spatialRef,
				distanceInMeters, unionResultUnit);
	}

	public static Proximity2DResult getNearestCoordinate(Geometry geometry,
			Point toPoint, boolean bCalculateDistance) {
		return GeometryEngineCore.getNearestCoordinate(geometry, toPoint,
				bCalculateDistance);
	}

	public static Proximity2DResult getNearestVertex(Geometry geometry,
			Point toPoint) {
		return GeometryEngineCore.getNearestVertex(geometry, toPoint);
	}

	/**
	 * Both searchRadius and maxVertexCountToReturn bound the returned array.
	 */
	public static Proximity2DResult[] getNearestVertices(Geometry geometry,
			Point toPoint, double searchRadius, int maxVertexCountToReturn) {
		return GeometryEngineCore.getNearestVertices(geometry, toPoint,
				searchRadius, maxVertexCountToReturn);
	}

	public static Geometry simplify(Geometry geometry, SpatialReference sr) {
		return GeometryEngineCore.simplify(geometry, sr);
	}

	/**
	 * This is package-private, unlike simplify above it.
	 */
	static boolean isSimple(Geometry geometry, SpatialReference sr) {
		return GeometryEngineCore.isSimple(geometry, sr);
	}

	public static double geodesicLength(Geometry geometry,
			SpatialReference spatialRef, LinearUnit unit) {
		return GeometryEngineCore.geodesicLength(geometry, spatialRef, unit);
	}

	/**
	 * The static block calls this method during class loading.
	 */
	final static void initializeEngine() {
		EngineInitializer.getInstance().initialize();
	}

}
