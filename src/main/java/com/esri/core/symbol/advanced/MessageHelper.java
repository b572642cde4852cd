/*
 * Static factories that build Message objects for update, remove, select and un-select actions.
 * Each one starts from createMessage, which sets the ID and an optional "_Type". It then adds the
 * "_Action" value and, for geometry updates, the control points and caller properties.
 */
package com.esri.core.symbol.advanced;

import com.esri.core.geometry.Point;

import java.util.List;
import java.util.Map;

public class MessageHelper {

	// Internal Message Property Keys
	public static final String MESSAGE_ID_PROPERTY_NAME = "_ID";
	/**
	 * Message compares keys ignoring case, so these names match entries regardless of casing;
	 * "_ID" refers to the same entry that setID writes.
	 */
	public static final String MESSAGE_TYPE_PROPERTY_NAME = "_Type";
	public static final String MESSAGE_ACTION_PROPERTY_NAME = "_Action";
	public static final String MESSAGE_2525C_CONTROL_POINTS_PROPERTY_NAME = "_Control_Points";
	public static final String MESSAGE_WKID_PROPERTY_NAME = "_WKID";
	public static final String MESSAGE_WKT_PROPERTY_NAME = "_WKT";

	// Internal Message Property Values

	public static final String MESSAGE_ACTION_VALUE_REMOVE = "remove";
	public static final String MESSAGE_ACTION_VALUE_UPDATE = "update";
	public static final String MESSAGE_ACTION_VALUE_HIGHLIGHT = "select";
	public static final String MESSAGE_ACTION_VALUE_UNHIGHLIGHT = "un-select";

	public static Message create2525CHighlightMessage(String id, String type,
			boolean highlight) {
		Message m = createMessage(id, type);
		if (highlight) {
			m.setProperty(MESSAGE_ACTION_PROPERTY_NAME, MESSAGE_ACTION_VALUE_HIGHLIGHT);
		} else {
			m.setProperty(MESSAGE_ACTION_PROPERTY_NAME, MESSAGE_ACTION_VALUE_UNHIGHLIGHT);
		}
		return m;
	}

	public static Message create2525CRemoveMessage(String id, String type) {
		Message m = createMessage(id, type);
		m.setProperty(MESSAGE_ACTION_PROPERTY_NAME, MESSAGE_ACTION_VALUE_REMOVE);
		return m;
	}

	public static Message create2525CUpdateMessage(String id, String type,
			List<Point> cps, Map<String, Object> properties) {
		Message m = createMessage(id, type);
		m.setProperty(MESSAGE_ACTION_PROPERTY_NAME, MESSAGE_ACTION_VALUE_UPDATE);
		// Control points are joined as "x,y" pairs separated by ";", for example two points give
		// "x1,y1;x2,y2". An empty list gives an empty string.
		StringBuilder cpBuf = new StringBuilder();
		int i = 0;
		for (Point p : cps) {
			cpBuf.append(p.getX());
			cpBuf.append(",");
			cpBuf.append(p.getY());
			// The separator is added only between points, so the string has no trailing ";".
			if (i < cps.size() - 1) {
				cpBuf.append(";");
			}
			i++;
		}
		m.setProperty(MESSAGE_2525C_CONTROL_POINTS_PROPERTY_NAME, cpBuf.toString());
		// Caller properties are added last, so a key matching "_Type", "_Action" or
		// "_Control_Points" in any case replaces the value set above.
		m.addProperties(properties);
		return m;
	}

	// Use this overload to update a single property without updating geometry
	public static Message create2525CUpdateMessage(String id, String propName, Object propValue) {
		// A null type means no "_Type" entry and no "_Action" is set, so only the ID and the given
		// property are sent.
		Message m = createMessage(id, null);
		m.setProperty(propName, propValue);
		return m;
	}
	
	// Use this overload with properties Map to update multiple properties without updating geometry
	public static Message create2525CUpdateMessage(String id, Map<String, Object> properties) {
		Message m = createMessage(id, null);
		m.addProperties(properties);
		return m;
	}

	public static Message create2525CUpdateMessage(String id, String type,
			List<Point> cps, Map<String, Object> properties, int wkid) {
		Message m = create2525CUpdateMessage(id, type, cps, properties);
		// The WKID is stored as an Integer here, while the String overload stores the text
		// unchanged.
		m.setProperty(MESSAGE_WKID_PROPERTY_NAME, new Integer(wkid));
		return m;
	}

	// this is the same as above, but with the WKID given as a string
	public static Message create2525CUpdateMessage(String id, String type,
			List<Point> cps, Map<String, Object> properties, String wkid) {
		Message m = create2525CUpdateMessage(id, type, cps, properties);
		m.setProperty(MESSAGE_WKID_PROPERTY_NAME, wkid);
		return m;
	}

	// Utility Methods
	private static Message createMessage(String id, String type) {
		Message m = new Message();
		m.setID(id);
		// The "_Type" entry is left out when type is null, and the ID is always set, even when it
		// is null.
		if (type != null) {
			m.setProperty(MESSAGE_TYPE_PROPERTY_NAME, type);
		}
		return m;
	}
}
