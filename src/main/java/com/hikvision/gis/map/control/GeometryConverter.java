/*
 * Converts between Esri geometry objects and the text forms the GIS service uses. Envelopes and
 * points are written as WKT with six decimal places, and position strings are read back as points
 * by taking their first two numbers.
 */
package com.hikvision.gis.map.control;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.Point;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 几何对象与GIS服务字符串之间的转换
 */
public class GeometryConverter {

    /**
     * Matches an optional minus sign, digits, an optional fraction and an optional exponent. A
     * leading plus sign or ".5" is not matched as written.
     */
    private static final Pattern NUMBER = Pattern.compile("-?\\d+(?:\\.\\d+)?(?:[eE][-+]?\\d+)?");

    /**
     * 地图范围转换为WKT多边形, 如 POLYGON((xmin ymin,xmax ymin,xmax ymax,xmin ymax,xmin ymin))
     * 
     * @param extent
     * @return 范围为空时为null
     */
    public static String toGeometryString(Envelope extent) {
        if (extent == null || extent.isEmpty()) {
            return null;
        }
        // Locale.US keeps the decimal point a period on any device locale; for example, 12.5
        // becomes 12.500000.
        String xmin = format(extent.getXMin()), ymin = format(extent.getYMin());
        String xmax = format(extent.getXMax()), ymax = format(extent.getYMax());
        // The ring ends on its first corner, so the polygon is closed.
        return "POLYGON((" + xmin + " " + ymin + "," + xmax + " " + ymin + "," + xmax + " " + ymax + ","
                + xmin + " " + ymax + "," + xmin + " " + ymin + "))";
    }

    /**
     * 点转换为WKT, 如 POINT(x y)
     */
    public static String toWkt(Point point) {
        return "POINT(" + format(point.getX()) + " " + format(point.getY()) + ")";
    }

    /**
     * 位置字符串转换为点: WKT 的 POINT(x y) 或 {"x":x,"y":y}
     * 
     * @return 没有两个坐标时为null
     */
    public static Geometry parseGeometry(String position) {
        if (position == null) {
            return null;
        }
        Matcher m = NUMBER.matcher(position);
        if (!m.find()) {
            return null;
        }
        // The first two numbers anywhere in the string are used and any others are ignored, so
        // "POINT(12.5 -3)" and {"x":1e3,"y":2} both parse.
        double x = Double.parseDouble(m.group());
        if (!m.find()) {
            return null;
        }
        return new Point(x, Double.parseDouble(m.group()));
    }

    private static String format(double value) {
        return String.format(Locale.US, "%.6f", value);
    }
}
