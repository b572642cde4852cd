/*
 * Keeps a stack of ListState snapshots in a list, with index marking the current entry; push, back
 * and getFirst keep it at the last element, or at -1 when the stack is empty. push adds a snapshot
 * or replaces the top one, back drops the top and returns the one below, getFirst cuts the stack
 * down to its bottom entry, and replaceCurrent swaps the entry at index in place. release also
 * releases the default state and sets the list to null, after which push returns false.
 */
package com.hikvision.gis.map.business.state;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表状态的堆栈类
 * 实现列表状态的入栈，出栈操作
 * 
 */
public class PageStore {

	private static final String TAG = "TableDataMan";
	private List<ListState> stores = new ArrayList<ListState>();
	public int index = -1;
	private ListState defaultState = new ListState(); // 默认列表状态
	
	public ListState getFirst() {
		ListState state = null;
		if (stores != null && stores.size() > 0) {
			index = 0;
			// Removes entries from the end down to index 1, so only the bottom snapshot remains.
			// For example, with size 3 it removes entry 2, then entry 1.
			for (int i = stores.size() - 1; i > 0; i--) {
				stores.remove(i);
			}
			state = stores.get(0);
		}
		return state;
	}
	
	public ListState back() {
		ListState state = null;
		if (stores != null && index >= 0 && index <= stores.size()) {
			// The top is dropped only when index points at it. For example, size 3 with index 2
			// removes entry 2, sets index to 1 and returns entry 1, while a single entry leaves
			// index at -1 and returns null.
			if (stores.size() == index + 1) {
				stores.remove(index);
			}
				
			index--;
			if (index >= 0 && index < stores.size()) {
				state = stores.get(index);
			}
		}
		return state;
	}
	
	public ListState current() {
		return  stores != null && index >= 0 && index <= stores.size() ? stores.get(index) : null;
	}
	
	/**
	 * 把列表状态信息对象入栈
	 * @param state 列表状态信息对象
	 * @param replace 是否替换
	 * @return 是否入栈成功
	 */
	public boolean push(ListState state, boolean replace) {
		boolean flag = false;
		if (state != null && stores != null) {
			
			// With replace on a non-empty stack, both size and index stay the same. On an empty
			// stack it acts as a plain push, and index goes from -1 to 0.
			if (replace) {//新结果替换原来的结果
				if (stores.size() > 0) {
					stores.remove(stores.size() - 1);//移除旧结果
					index -= 1;
				}
				stores.add(state);
				index += 1;
				flag = true;
			}else {
				stores.add(state);
				index += 1;
				flag = true;				
			}
		}
		return flag;
	}
	
	/**
	 * 替换当前的列表状态信息
	 * @param state
	 * @return 是否替换成功
	 */
	public boolean replaceCurrent(ListState state) {
        boolean flag = false;
        if (stores != null && index >= 0 && index < stores.size()) {
            stores.remove(index);
            stores.add(index, state);
            flag = true;
        }
        return flag;
    }

	public boolean hasStates() {
		return stores != null && stores.size() > 0 ? true : false;
	}
	
	public void clear() {
		if (stores != null) {
			stores.clear();
		}
		index = -1;
	}
	
	public void release() {
		if (stores != null) {
			stores.clear();
			stores = null;
		}
		if (defaultState != null) {
			defaultState.release();
		}
		index = -1;
	}
}
