/*
 * Declares an empty holder class with no fields or methods.
 */
package com.hikvision.gis.map.business.state;

public class ListItemHolder {
	
}
