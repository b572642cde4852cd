/*
 * Holds one snapshot of a resource list: the control units, regions and cameras loaded so far, a
 * page counter for each of the three lists, and the show type, filter type and default flag. The
 * copy constructor and copyFrom take over another snapshot field by field. They fill this
 * snapshot's own lists with the same element objects, so a change to an element is seen by both
 * snapshots, but adding or removing one is not. clear empties the lists, resetPages rewinds the
 * pages, and release leaves the list fields null.
 */
package com.hikvision.gis.map.business.state;

import com.hikvision.vmsnetsdk.CameraInfo;
import com.hikvision.vmsnetsdk.ControlUnitInfo;
import com.hikvision.vmsnetsdk.RegionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表状态类（保存列表刷新时的状态信息）
 * 
 */
public class ListState {

	// 控制单元，分域，摄像机三类资源信息结构体列表
	public List<ControlUnitInfo> controlUnits = new ArrayList<ControlUnitInfo>();
	public List<RegionInfo> regions = new ArrayList<RegionInfo>();
	public List<CameraInfo> cameras = new ArrayList<CameraInfo>();
	public Page controlUnitPage = new Page();
	public Page regionPage = new Page();
	public Page cameraPage = new Page();
	public int showType = 1; // 当前列表显示类型

	public String filterType = "0"; // 当前列表的类型过滤类型

	// 标识是默认状态的
	public boolean isDefault = false;

	public ListState() {
	}

	/**
	 * state and its three Page fields must be non-null. A null or empty list in state leaves the
	 * matching list here empty.
	 */
	public ListState(ListState state) {
		int count;
		int i;
		if (state.controlUnits != null && state.controlUnits.size() > 0) {
			count = state.controlUnits.size();
			for (i = 0; i < count; i++) {
				ControlUnitInfo ci = state.controlUnits.get(i);
				controlUnits.add(ci);
			}
		}
		if (state.regions != null && state.regions.size() > 0) {
			count = state.regions.size();
			for (i = 0; i < count; i++) {
				RegionInfo ri = state.regions.get(i);
				regions.add(ri);
			}
		}
		if (state.cameras != null && state.cameras.size() > 0) {
			count = state.cameras.size();
			for (i = 0; i < count; i++) {
				CameraInfo ci = state.cameras.get(i);
				cameras.add(ci);
			}
		}
		controlUnitPage.index = state.controlUnitPage.index;
		controlUnitPage.flag = state.controlUnitPage.flag;
		regionPage.index = state.regionPage.index;
		regionPage.flag = state.regionPage.flag;
		cameraPage.index = state.cameraPage.index;
		cameraPage.flag = state.cameraPage.flag;

		this.showType = state.showType;
		this.filterType = state.filterType;
		this.isDefault = state.isDefault;
	}

	/**
	 * Unlike the constructor, this clears each list first so that old entries do not remain. Page
	 * values are copied, so the two snapshots keep separate Page objects.
	 */
	public void copyFrom(ListState state) {
		controlUnits.clear();
		if (state.controlUnits != null && state.controlUnits.size() > 0) {
			int count = state.controlUnits.size();
			for (int i = 0; i < count; i++) {
				ControlUnitInfo ci = state.controlUnits.get(i);
				controlUnits.add(ci);
			}
		}
		regions.clear();
		if (state.regions != null && state.regions.size() > 0) {
			int count = state.regions.size();
			for (int i = 0; i < count; i++) {
				RegionInfo ri = state.regions.get(i);
				regions.add(ri);
			}
		}
		cameras.clear();
		if (state.cameras != null && state.cameras.size() > 0) {
			int count = state.cameras.size();
			for (int j = 0; j < count; j++) {
				CameraInfo ci = state.cameras.get(j);
				cameras.add(ci);
			}
		}
		controlUnitPage.index = state.controlUnitPage.index;
		controlUnitPage.flag = state.controlUnitPage.flag;
		regionPage.index = state.regionPage.index;
		regionPage.flag = state.regionPage.flag;
		cameraPage.index = state.cameraPage.index;
		cameraPage.flag = state.cameraPage.flag;

		this.showType = state.showType;
		this.filterType = state.filterType;
		this.isDefault = state.isDefault;
	}

	/**
	 * Leaves the pages, showType, filterType and isDefault as they are. The null checks cover a
	 * snapshot whose lists release has set to null.
	 */
	public void clear() {
		if (controlUnits != null) {
			controlUnits.clear();
		}
		if (regions != null) {
			regions.clear();
		}
		if (cameras != null) {
			cameras.clear();
		}
	}

	/**
	 * Besides rewinding each page to index 1 and flag false, this also marks the snapshot as not
	 * the default.
	 */
	public void resetPages() {
		if (controlUnitPage != null) {
			controlUnitPage.reset();
		}
		if (regionPage != null) {
			regionPage.reset();
		}
		if (cameraPage != null) {
			cameraPage.reset();
		}
		isDefault = false;
	}

	/**
	 * Of the methods here, only clear and resetPages guard against the null lists left by this
	 * call.
	 */
	public void release() {
		clear();
		controlUnits = null;
		regions = null;
		cameras = null;
	}

	/**
	 * Holds the paging position for one list. index starts at 1, and reset returns index and flag
	 * to their first values.
	 */
	public static class Page {
		public int index = 1;
		public boolean flag = false;

		public void reset() {
			index = 1;
			flag = false;
		}
	}
}
