// Plain stand-in for a step of a Baidu transit route result (the search service is absent).
package com.baidu.mapapi.search;

public class f_2 {
	public h on;
	public h off;
	public String line;
	public int stops;
	public int kind;

	public int a() {
		return stops;
	}

	public h b() {
		return on;
	}

	public h c() {
		return off;
	}

	public String f() {
		return line;
	}

	public int g() {
		return kind;
	}
}
