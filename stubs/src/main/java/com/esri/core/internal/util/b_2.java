// Stand-in for an obfuscated helper of the Esri runtime (absent), name as its callers use it: a(value) gives the
// milliseconds of a time attribute (a number, a Date or millisecond text).
package com.esri.core.internal.util;

import java.util.Date;

public class b_2 {

	public static long a(Object value) {
		if (value instanceof Number)
			return ((Number) value).longValue();
		if (value instanceof Date)
			return ((Date) value).getTime();
		return Long.parseLong(String.valueOf(value).trim());
	}
}
