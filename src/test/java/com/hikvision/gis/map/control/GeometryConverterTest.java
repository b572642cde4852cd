/*
 * Checks how GeometryConverter turns an ArcGIS envelope into polygon WKT text, and how it parses a
 * point back from either WKT or an x/y JSON object, with null for empty input.
 */
package com.hikvision.gis.map.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Point;

import org.junit.Test;

public class GeometryConverterTest {

    @Test
    public void extentBecomesClosedWktPolygon() {
        // Envelope(1, 2, 3, 4) has corners xmin 1, ymin 2, xmax 3, ymax 4. The ring goes (1,2),
        // (3,2), (3,4), (1,4) and returns to (1,2) to close it, with each number written to six
        // decimals.
        assertEquals("POLYGON((1.000000 2.000000,3.000000 2.000000,3.000000 4.000000,1.000000 4.000000,1.000000 2.000000))",
                GeometryConverter.toGeometryString(new Envelope(1, 2, 3, 4)));
        assertNull(GeometryConverter.toGeometryString(null));
    }

    @Test
    public void positionsParseToPoints() {
        // This is a round trip: the point is written with toWkt and then parsed back, so large
        // projected coordinates must survive within 1e-6.
        Point wkt = (Point) GeometryConverter.parseGeometry(GeometryConverter.toWkt(new Point(13369470.8, -3529284.5)));
        assertEquals(13369470.8, wkt.getX(), 1e-6);
        assertEquals(-3529284.5, wkt.getY(), 1e-6);
        // The same parser also accepts an x/y JSON object in place of WKT.
        Point json = (Point) GeometryConverter.parseGeometry("{\"x\":120.1551,\"y\":30.2741}");
        assertEquals(120.1551, json.getX(), 1e-9);
        assertEquals(30.2741, json.getY(), 1e-9);
        // An empty WKT point yields null, not a Point.
        assertNull(GeometryConverter.parseGeometry("POINT EMPTY"));
    }
}
