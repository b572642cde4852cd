// Stand-in for the Esri geometry engine core (the runtime is absent). Computed: project between WGS 84 (4326) and
// spherical Web Mercator (102100/102113/3857), and the Esri shape form (shapefile record, little-endian) of points
// and polylines. The other operations are not in this stand-in and throw UnsupportedOperationException.
package com.esri.core.geometry;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParser;

class GeometryEngineCore {

	/** The sphere radius of Web Mercator, in metres. */
	private static final double RADIUS = 6378137.0;

	private static final int SHAPE_NULL = 0;
	private static final int SHAPE_POINT = 1;
	private static final int SHAPE_POLYLINE = 3;

	static Geometry project(Geometry geom, SpatialReference inputRef, SpatialReference outputRef) {
		int from = inputRef.getID();
		int to = outputRef.getID();
		if (from == to || isMercator(from) && isMercator(to) || geom.isEmpty())
			return geom;
		boolean toMercator = isMercator(to);
		// Only WGS 84 to Web Mercator and back are projected here; every other pair throws. The
		// library's engine projects between many coordinate systems.
		if (!(toMercator ? from == 4326 : to == 4326 && isMercator(from)))
			throw new UnsupportedOperationException("No projection from " + from + " to " + to);
		if (geom instanceof Point)
			return project((Point) geom, toMercator);
		if (geom instanceof Polyline) {
			Polyline result = new Polyline();
			for (List<Point> path : ((Polyline) geom).paths) {
				List<Point> projected = new ArrayList<Point>();
				for (Point point : path)
					projected.add(project(point, toMercator));
				result.paths.add(projected);
			}
			return result;
		}
		throw new UnsupportedOperationException("project " + geom.getClass().getSimpleName());
	}

	/** Projects a WGS 84 longitude/latitude. */
	static Point project(double x, double y, SpatialReference outputRef) {
		return (Point) project(new Point(x, y), SpatialReference.create(4326), outputRef);
	}

	private static boolean isMercator(int wkid) {
		return wkid == 102100 || wkid == 102113 || wkid == 3857;
	}

	private static Point project(Point point, boolean toMercator) {
		if (toMercator) {
			double lat = Math.toRadians(point.getY());
			return new Point(RADIUS * Math.toRadians(point.getX()),
					RADIUS * Math.log(Math.tan(Math.PI / 4 + lat / 2)));
		}
		return new Point(Math.toDegrees(point.getX() / RADIUS),
				Math.toDegrees(2 * Math.atan(Math.exp(point.getY() / RADIUS)) - Math.PI / 2));
	}

	static byte[] geometryToEsriShape(Geometry geom) {
		if (geom.isEmpty())
			return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(SHAPE_NULL).array();
		if (geom instanceof Point) {
			Point point = (Point) geom;
			return ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN).putInt(SHAPE_POINT)
					.putDouble(point.getX()).putDouble(point.getY()).array();
		}
		// Only the null, point and polyline shapes are written here; a polygon, multipoint or
		// envelope throws. The library writes all of these.
		if (!(geom instanceof Polyline))
			throw new UnsupportedOperationException("geometryToEsriShape " + geom.getClass().getSimpleName());
		List<List<Point>> paths = ((Polyline) geom).paths;
		int count = 0;
		double xmin = Double.MAX_VALUE, ymin = Double.MAX_VALUE, xmax = -Double.MAX_VALUE, ymax = -Double.MAX_VALUE;
		for (List<Point> path : paths) {
			count += path.size();
			for (Point p : path) {
				xmin = Math.min(xmin, p.getX());
				ymin = Math.min(ymin, p.getY());
				xmax = Math.max(xmax, p.getX());
				ymax = Math.max(ymax, p.getY());
			}
		}
		ByteBuffer buf = ByteBuffer.allocate(44 + 4 * paths.size() + 16 * count).order(ByteOrder.LITTLE_ENDIAN);
		buf.putInt(SHAPE_POLYLINE).putDouble(xmin).putDouble(ymin).putDouble(xmax).putDouble(ymax);
		buf.putInt(paths.size()).putInt(count);
		int start = 0;
		for (List<Point> path : paths) {
			buf.putInt(start);
			start += path.size();
		}
		for (List<Point> path : paths)
			for (Point p : path)
				buf.putDouble(p.getX()).putDouble(p.getY());
		return buf.array();
	}

	static Geometry geometryFromEsriShape(byte[] buffer, Geometry.Type type) {
		ByteBuffer buf = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN);
		int shapeType = buf.getInt();
		// Only the null, point and polyline shape codes are read here; any other code throws. This
		// also covers polygon, multipoint and Z or M shapes, which the library reads.
		Geometry.Type found = shapeType == SHAPE_POINT ? Geometry.Type.POINT
				: shapeType == SHAPE_POLYLINE ? Geometry.Type.POLYLINE
				: shapeType == SHAPE_NULL ? type : null;
		if (found == null)
			throw new UnsupportedOperationException("Esri shape type " + shapeType);
		if (type != Geometry.Type.UNKNOWN && type != found)
			throw new IllegalArgumentException("The shape holds a " + found + ", not a " + type);
		if (shapeType == SHAPE_NULL)
			return type == Geometry.Type.POLYLINE ? new Polyline() : new Point();
		if (shapeType == SHAPE_POINT)
			return new Point(buf.getDouble(), buf.getDouble());
		buf.position(36);
		int[] starts = new int[buf.getInt() + 1];
		starts[starts.length - 1] = buf.getInt();
		for (int i = 0; i < starts.length - 1; i++)
			starts[i] = buf.getInt();
		Polyline polyline = new Polyline();
		for (int i = 0; i < starts.length - 1; i++) {
			List<Point> path = new ArrayList<Point>();
			for (int j = starts[i]; j < starts[i + 1]; j++)
				path.add(new Point(buf.getDouble(), buf.getDouble()));
			polyline.paths.add(path);
		}
		return polyline;
	}

	/**
	 * Each operation that uses this throws. These include JSON conversion, union, cut, buffer,
	 * relations, distance, nearest-vertex search, simplify and geodesic length, all of which the
	 * library's engine computes.
	 */
	private static UnsupportedOperationException absent() {
		return new UnsupportedOperationException("Not in the geometry engine stand-in");
	}

	static MapGeometry jsonToGeometry(JsonParser parser) {
		throw absent();
	}

	static String geometryToJson(int wkid, Geometry geom) {
		throw absent();
	}

	static String geometryToJson(SpatialReference spatialReference, Geometry geom) {
		throw absent();
	}

	static Geometry union(Geometry[] geometries, SpatialReference sr) {
		throw absent();
	}

	static Geometry difference(Geometry geom1, Geometry geom2, SpatialReference sr) {
		throw absent();
	}

	static boolean equals(Geometry geom1, Geometry geom2, SpatialReference sr) {
		throw absent();
	}

	static Geometry[] cut(Geometry[] inputGeometries, Geometry cutter, SpatialReference sr) {
		throw absent();
	}

	static Geometry intersect(Geometry geom1, Geometry geom2, SpatialReference sr) {
		throw absent();
	}

	static boolean within(Geometry geom1, Geometry geom2, SpatialReference sr) {
		throw absent();
	}

	static boolean contains(Geometry geom1, Geometry geom2, SpatialReference sr) {
		throw absent();
	}

	static boolean crosses(Geometry geom1, Geometry geom2, SpatialReference sr) {
		throw absent();
	}

	static boolean touches(Geometry geom1, Geometry geom2, SpatialReference sr) {
		throw absent();
	}

	static double distance(Geometry geom1, Geometry geom2, SpatialReference sr) {
		throw absent();
	}

	static Geometry clip(Geometry geom, Envelope envelope, SpatialReference sr) {
		throw absent();
	}

	static Polygon[] buffer(Geometry[] geometries, SpatialReference spatialRef, double[] distancesInMeters,
			Unit unionResultUnit, boolean unionResult) {
		throw absent();
	}

	static Polygon buffer(Geometry geometry, SpatialReference spatialRef, double distanceInMeters,
			Unit unionResultUnit) {
		throw absent();
	}

	static Proximity2DResult getNearestCoordinate(Geometry geometry, Point toPoint, boolean bCalculateDistance) {
		throw absent();
	}

	static Proximity2DResult getNearestVertex(Geometry geometry, Point toPoint) {
		throw absent();
	}

	static Proximity2DResult[] getNearestVertices(Geometry geometry, Point toPoint, double searchRadius,
			int maxVertexCountToReturn) {
		throw absent();
	}

	static Geometry simplify(Geometry geometry, SpatialReference sr) {
		throw absent();
	}

	static boolean isSimple(Geometry geometry, SpatialReference sr) {
		throw absent();
	}

	static double geodesicLength(Geometry geometry, SpatialReference spatialRef, LinearUnit unit) {
		throw absent();
	}
}
