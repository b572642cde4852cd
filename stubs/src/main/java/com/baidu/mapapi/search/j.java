// Plain stand-in for a line of a Baidu transit route result (the search service is absent): the step it belongs to
// and its text.
package com.baidu.mapapi.search;

public class j {
	public int step;
	public String text;

	public int c() {
		return step;
	}

	public String d() {
		return text;
	}
}
