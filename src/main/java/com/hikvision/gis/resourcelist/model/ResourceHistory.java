/*
 * Keeps a back stack of ResourceListState entries, with index pointing at the current one. push
 * appends an entry or, with replace, swaps the top one. back drops the top and returns the entry
 * below it, and rewind trims the stack to the first entry. clear and reset empty the stack and set
 * index to -1.
 */
package com.hikvision.gis.resourcelist.model;

import java.util.ArrayList;
import java.util.List;

public class ResourceHistory
{

	private List<ResourceListState> history = new ArrayList<ResourceListState>();
	/**
	 * -1 when empty; current() returns the entry at this index.
	 */
	public int index = -1;
	private ResourceListState snapshot = new ResourceListState();
	private static final String TAG = "TableDataMan";

	/**
	 * Example: with three entries and index 2, entry 2 is removed, index becomes 1 and entry 1 is
	 * returned. From a single entry, the result is null and index ends at -1.
	 */
	public ResourceListState back() {
		ResourceListState back = null;
		if (history != null && index >= 0 && index <= history.size()) {
			if (history.size() == index + 1) {
				history.remove(index);
			}
			index--;
			if (index >= 0 && index < history.size()) {
				back = history.get(index);
			}
		}
		return back;
	}

	public ResourceListState current() {
		ResourceListState current = null;
		if (history != null && index >= 0 && index <= history.size()) {
			current = history.get(index);
		}
		return current;
	}

	/**
	 * With replace on a non-empty history, the last entry is swapped and index ends where it was.
	 * Otherwise the state is appended and index grows by one. A null state is refused and returns
	 * false.
	 */
	public boolean push(ResourceListState state, boolean replace) {
		boolean result = false;
		if (state != null && history != null) {
			if (replace) {
				if (history.size() > 0) {
					history.remove(history.size() - 1);
					index--;
				}
				history.add(state);
				index++;
				result = true;
			} else {
				history.add(state);
				index++;
				result = true;
			}
		}
		return result;
	}

	/**
	 * Overwrites the entry at index in place; returns false when the history is empty.
	 */
	public boolean replace(ResourceListState state) {
		boolean result = false;
		if (history != null && index >= 0 && index < history.size()) {
			history.remove(index);
			history.add(index, state);
			result = true;
		}
		return result;
	}

	public boolean hasEntries() {
		boolean result = false;
		if (history != null && history.size() > 0) {
			result = true;
		}
		return result;
	}

	public void clear() {
		if (history != null) {
			history.clear();
		}
		index = -1;
	}

	/**
	 * Keeps only the first entry, removing from the end down to position 1, and returns it, or
	 * null when the history is empty.
	 */
	public ResourceListState rewind() {
		ResourceListState rewind = null;
		if (history != null && history.size() > 0) {
			index = 0;
			for (int i = history.size() - 1; i > 0; i--) {
				history.remove(i);
			}
			rewind = history.get(0);
		}
		return rewind;
	}

	/**
	 * Unlike clear, also empties the snapshot's lists.
	 */
	public void reset() {
		if (history != null) {
			history.clear();
		}
		if (snapshot != null) {
			snapshot.clear();
		}
		index = -1;
	}
}
