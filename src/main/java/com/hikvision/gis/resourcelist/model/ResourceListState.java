/*
 * Captures one level of the resource list: the control units, regions and cameras loaded so far, a
 * paging state for each kind, and displayMode, rootId and a modified flag. The copy constructor
 * and copyFrom give this state its own lists that hold the same element objects. Adds and removes
 * on one copy therefore do not touch the other, while the elements themselves stay shared.
 */
package com.hikvision.gis.resourcelist.model;

import com.hikvision.vmsnetsdk.CameraInfo;
import com.hikvision.vmsnetsdk.ControlUnitInfo;
import com.hikvision.vmsnetsdk.RegionInfo;

import java.util.ArrayList;
import java.util.List;

public class ResourceListState
{

	// SUB CLASSES BEGIN========================================================
	public static class SelectionState
	{

		/**
		 * The constructor and reset() both set page to 1 and finished to false, so keep the two in
		 * step.
		 */
		public int page;
		public boolean finished;

		public SelectionState() {
			page = 1;
			finished = false;
		}

		public void reset() {
			page = 1;
			finished = false;
		}
	}
	// SUB CLASSES END==========================================================

	// MEMBERS==================================================================
	public List<ControlUnitInfo> controlUnits;
	public List<RegionInfo> regions;
	public List<CameraInfo> cameras;
	public SelectionState unitState;
	public SelectionState regionState;
	public SelectionState cameraState;

	/**
	 * Both constructors start these at displayMode 1, rootId "0" and modified false before any
	 * copying.
	 */
	public int displayMode;
	public String rootId;
	public boolean modified;

	// METHODS==================================================================
	public ResourceListState() {
		controlUnits = new ArrayList<ControlUnitInfo>();
		regions = new ArrayList<RegionInfo>();
		cameras = new ArrayList<CameraInfo>();
		unitState = new SelectionState();
		regionState = new SelectionState();
		cameraState = new SelectionState();
		displayMode = 1;
		rootId = "0";
		modified = false;
	}

	/**
	 * param and its three selection states must be non-null; a null list in param leaves the
	 * matching new list empty.
	 */
	public ResourceListState(ResourceListState param) {
		controlUnits = new ArrayList<ControlUnitInfo>();
		regions = new ArrayList<RegionInfo>();
		cameras = new ArrayList<CameraInfo>();
		unitState = new SelectionState();
		regionState = new SelectionState();
		cameraState = new SelectionState();
		displayMode = 1;
		rootId = "0";
		modified = false;
		if (param.controlUnits != null && param.controlUnits.size() > 0) {
			int count = param.controlUnits.size();
			for (int i = 0; i < count; i++) {
				ControlUnitInfo info = param.controlUnits.get(i);
				controlUnits.add(info);
			}
		}
		if (param.regions != null && param.regions.size() > 0) {
			int count = param.regions.size();
			for (int i = 0; i < count; i++) {
				RegionInfo info = param.regions.get(i);
				regions.add(info);
			}
		}
		if (param.cameras != null && param.cameras.size() > 0) {
			int count = param.cameras.size();
			for (int i = 0; i < count; i++) {
				CameraInfo info = param.cameras.get(i);
				cameras.add(info);
			}
		}
		// Paging values are copied field by field, so the two states never share a SelectionState
		// object.
		unitState.page = param.unitState.page;
		unitState.finished = param.unitState.finished;
		regionState.page = param.regionState.page;
		regionState.finished = param.regionState.finished;
		cameraState.page = param.cameraState.page;
		cameraState.finished = param.cameraState.finished;
		displayMode = param.displayMode;
		rootId = param.rootId;
		modified = param.modified;
	}

	/**
	 * Performs the same copy as the copy constructor, but into the existing lists, which are
	 * cleared first. param and its selection states must be non-null.
	 */
	public void copyFrom(ResourceListState param) {
		controlUnits.clear();
		if (param.controlUnits != null && param.controlUnits.size() > 0) {
			int count = param.controlUnits.size();
			for (int i = 0; i < count; i++) {
				ControlUnitInfo info = param.controlUnits.get(i);
				controlUnits.add(info);
			}
		}
		regions.clear();
		if (param.regions != null && param.regions.size() > 0) {
			int count = param.regions.size();
			for (int i = 0; i < count; i++) {
				RegionInfo info = param.regions.get(i);
				regions.add(info);
			}
		}
		cameras.clear();
		if (param.cameras != null && param.cameras.size() > 0) {
			int count = param.cameras.size();
			for (int i = 0; i < count; i++) {
				CameraInfo info = param.cameras.get(i);
				cameras.add(info);
			}
		}
		unitState.page = param.unitState.page;
		unitState.finished = param.unitState.finished;
		regionState.page = param.regionState.page;
		regionState.finished = param.regionState.finished;
		cameraState.page = param.cameraState.page;
		cameraState.finished = param.cameraState.finished;
		displayMode = param.displayMode;
		rootId = param.rootId;
		modified = param.modified;
	}

	/**
	 * The lists are public, so each is checked for null before clearing.
	 */
	public void clearLists() {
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
	 * Paging restarts at page 1 and unfinished, and modified becomes false; the lists are left as
	 * they are.
	 */
	public void resetStates() {
		if (unitState != null) {
			unitState.reset();
		}
		if (regionState != null) {
			regionState.reset();
		}
		if (cameraState != null) {
			cameraState.reset();
		}
		modified = false;
	}

	/**
	 * Clears only the lists; paging and modified keep their values.
	 */
	public void clear() {
		clearLists();
	}
}
