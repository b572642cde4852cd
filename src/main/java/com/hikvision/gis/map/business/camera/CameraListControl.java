/*
 * Pages a tree of control units, regions and cameras out of VMSNetSDK and turns each page into
 * ResourceItem rows, with one shared instance for the whole app. Paging progress lives in
 * listState: each level has a page index and a flag, and flag true means that level is finished.
 * The fetch methods reset that state and load control units first, then regions, then cameras,
 * moving to a level only once the one before it is finished. loadNextPage then carries on with the
 * first unfinished level, one page per call. Snapshots of listState go to pageStore, and the
 * restore methods rebuild rows from them and copy them back into listState.
 */
package com.hikvision.gis.map.business.camera;

import android.content.Context;

import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.map.business.state.ListState;
import com.hikvision.gis.map.business.state.PageStore;
import com.hikvision.gis.map.net.GisNetClient;
import com.hikvision.gis.map.net.bean.pointlist.PointListInfo;
import com.hikvision.gis.resourcelist.model.ResourceItem;
import com.hikvision.vmsnetsdk.CameraInfo;
import com.hikvision.vmsnetsdk.ControlUnitInfo;
import com.hikvision.vmsnetsdk.RegionInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;

import java.util.ArrayList;
import java.util.List;

public class CameraListControl {
	private static final String LOG_TAG = "CameraListControl";
	/**
	 * A page holding exactly 20 items means more may follow. A shorter page means the level is
	 * done. Example: 45 cameras arrive as pages of 20, 20 and 5, so the index goes up twice and
	 * the third page sets the flag.
	 */
	private static final int PAGE_SIZE = 20;

	/**
	 * getInstance ignores its Context and always returns this one object, so every caller shares
	 * listState, pageStore and the listener.
	 */
	private static CameraListControl INSTANCE = new CameraListControl();

	public PageStore pageStore = new PageStore();

	public interface StatusListener {
		public void onStatus(int status, int errorCode);
	}

	private String host = null;
	private String account = null;
	/**
	 * Holds the live view: showType (1 for the control-unit tree, 2 for the region tree),
	 * filterType (the parent id that was fetched), the accumulated lists, and the per-level page
	 * index and flag.
	 */
	private ListState listState = new ListState();
	private StatusListener listener = null;
	private VMSNetSDK sdk = VMSNetSDK.getInstance();

	public void setListener(StatusListener listener) {
		this.listener = listener;
	}

	public static CameraListControl getInstance(Context context) {

		return INSTANCE;
	}

	/**
	 * Null arguments are ignored. A change of server or account, compared without case, clears
	 * both the live state and the snapshot store, so lists from another login are not shown.
	 * Passing the same values again keeps them.
	 */
	public void setServer(String server, String account) {
		if (server == null || account == null) {

			return;
		}

		if (!server.equalsIgnoreCase(host) || !account.equalsIgnoreCase(this.account)) {
			if (listState != null && pageStore != null) {
				listState.clear();
				pageStore.clear();
			}
		}

		this.host = server;
		this.account = account;
	}
	/**
	 * Returns 100 without calling the SDK when host or account is null or empty. Otherwise it
	 * returns the SDK's last error code, which is replaced by 0 when the call succeeds, even if
	 * the page is empty.
	 */
	private int loadCamerasFromCtrlUnit(String parentId, List<ResourceItem> items) {
		int errorCode = 100;
		List<CameraInfo> cameras = new ArrayList<CameraInfo>();

		if (sdk != null && host != null && account != null && !host.equalsIgnoreCase("") && !account.equalsIgnoreCase("")) {
			boolean bResult = sdk.getCameraListFromCtrlUnit(host, account, parentId, PAGE_SIZE, listState.cameraPage.index,
					cameras);

			errorCode = sdk.getLastErrorCode();
			if (bResult && cameras != null) {
				int cameraSize = cameras.size();
				if (cameraSize > 0) {
					appendItems(cameras, items);
					// Rows are kept in listState as well, so getCachedItems and the restore
					// methods can rebuild them later.
					listState.cameras.addAll(cameras);

					if (cameraSize == PAGE_SIZE) {
						listState.cameraPage.index++;
						listState.cameraPage.flag = false;
					} else {
						listState.cameraPage.flag = true;
					}
				} else {
					listState.cameraPage.flag = true;
				}
				errorCode = 0;
			} else if((160 == errorCode) || (161 == errorCode)) {

				// Codes 160 and 161 mark the level finished, so the fetch chain moves on and
				// loadNextPage stops asking for it. Any other failure leaves the flag as it was.
				listState.cameraPage.flag = true;
				Logger.error(LOG_TAG, "getCameraDataFromCtrlUnit 11111 ：：mVMSNetSDK.getLastErrorCode() is " + errorCode);
			}
		}

		return errorCode;
	}
	/**
	 * Unlike the camera loader, this does not reject empty host or account strings, but it does
	 * require listState and its regionPage.
	 */
	private int loadRegionsFromCtrlUnit(String parentId, List<ResourceItem> items) {
		int errorCode;
		List<RegionInfo> regions = new ArrayList<RegionInfo>();

		if (sdk != null && host != null && account != null && listState != null && listState.regionPage != null) {
			boolean bResult = sdk.getRegionListFromCtrlUnit(host, account, parentId, PAGE_SIZE, listState.regionPage.index,
					regions);

			errorCode = sdk.getLastErrorCode();
			if (bResult && regions != null) {
				int regionSize = regions.size();
				if (regionSize > 0) {
					appendItems(regions, items);
					listState.regions.addAll(regions);

					if (regionSize == PAGE_SIZE) {
						listState.regionPage.index++;
						listState.regionPage.flag = false;
					} else {
						listState.regionPage.flag = true;
					}
				} else {
					listState.regionPage.flag = true;
				}
				errorCode = 0;

			} else if((160 == errorCode) || (161 == errorCode)) {

				listState.regionPage.flag = true;
				Logger.error(LOG_TAG, "getRegionListFromCtrlUnit 11111 ：：mVMSNetSDK.getLastErrorCode() is " + errorCode);
			}
		} else {
			errorCode = 100;
		}

		return errorCode;
	}
	/**
	 * When parentId is empty and the platform test below does not pass, it first asks for one
	 * control unit under "0" and uses that unit's ID as the parent. If that lookup does not return
	 * exactly one unit, the SDK error code is returned at once. Unlike the other loaders, a
	 * successful empty page still reaches appendItems, and its size of 0 counts as a short page
	 * that finishes the level.
	 */
	private int loadControlUnits(String parentId, List<ResourceItem> items) {
		int errorCode = 100;

		if (sdk == null) {
			return errorCode;
		}
		boolean bResult = false;

		String pId = parentId;
		if ((sdk.isPlatformNew() && !sdk.isPlatformOldWithMag()) || !"".equalsIgnoreCase(pId)) {
			// the given parent id is used as is
		} else {
			// older platforms: look up the root control unit first
			List<ControlUnitInfo> controlUnits = new ArrayList<ControlUnitInfo>();
			// Page size 1 and page 1 fetch only the first unit at the root.
			bResult = sdk.getControlUnitList(host, account, "0", 1, 1, controlUnits);
			if (bResult && controlUnits != null && controlUnits.size() == 1) {

				pId = controlUnits.get(0).getControlUnitID();
			} else {

				Logger.error(LOG_TAG, "getCtrlUnitDataFromCtrlUnit 11111 ：：mVMSNetSDK.getLastErrorCode() is "
						+ sdk.getLastErrorCode());
				return sdk.getLastErrorCode();
			}
		}

		List<ControlUnitInfo> controlUnits = new ArrayList<ControlUnitInfo>();
		controlUnits.clear();
		// Uses pId, which may be the looked-up root ID, not parentId. loadNextPage passes
		// filterType again, so later pages resolve the same way.
		bResult = sdk.getControlUnitList(host, account, pId, PAGE_SIZE, listState.controlUnitPage.index, controlUnits);

		errorCode = sdk.getLastErrorCode();
		if (bResult && controlUnits != null) {
			int contrlUnitSize = controlUnits.size();

			appendItems(controlUnits, items);
			listState.controlUnits.addAll(controlUnits);

			if (contrlUnitSize == PAGE_SIZE) {
				listState.controlUnitPage.index++;
				listState.controlUnitPage.flag = false;
			} else {
				listState.controlUnitPage.flag = true;
			}
			errorCode = 0;
		} else if((160 == errorCode) || (161 == errorCode)) {

			listState.controlUnitPage.flag = true;
			Logger.debug(LOG_TAG, "getCtrlUnitDataFromCtrlUnit mVMSNetSDK.getLastErrorCode() is " + errorCode);
		}

		return errorCode;
	}
	/**
	 * Copies listState into a new ListState before pushing, so the live object is not the one held
	 * by the store. Returns false when there is no store, and the fetch methods then return null.
	 */
	private boolean saveCache(boolean cacheFlag) {
		boolean bResult = false;
		if (pageStore != null) {
			ListState saveState = new ListState(listState);
			bResult = pageStore.push(saveState, cacheFlag);
		}

		return bResult;
	}
	/**
	 * Each element is mapped by its runtime type: control unit to dataType 1, region to 2, camera
	 * to 3. Cameras also carry device, record, capability, access, cascade, favourite and group
	 * fields. An element of any other type ends the loop, so it and the elements after it are not
	 * added. A null or empty source adds nothing.
	 */
	private void appendItems(List<?> source, List<ResourceItem> target) {
		if (source == null || source.size() <= 0 || target == null) {
			return;
		}

		for (int i = 0; i < source.size(); i++) {
			ResourceItem data = new ResourceItem();
			Object object = source.get(i);
			if (object instanceof ControlUnitInfo) {
				ControlUnitInfo controlUnit = (ControlUnitInfo) object;
				data.dataType = 1;
				Logger.debug(LOG_TAG, "addDataToItemList() CONTROL_UNIT data.dataType:" + data.dataType);
				data.id = "" + controlUnit.getControlUnitID();
				data.name = controlUnit.getName();
			}
else if (object instanceof RegionInfo) {
				RegionInfo region = (RegionInfo) object;
				data.dataType = 2;
				Logger.debug(LOG_TAG, "addDataToItemList() REGION data.dataType:" + data.dataType);
				data.id = "" + region.getRegionID();
				data.name = region.getName();
			}
else if (object instanceof CameraInfo) {
				CameraInfo camera = (CameraInfo) object;
				data.dataType = 3;
				Logger.debug(LOG_TAG, "addDataToItemList() CAMERA data.dataType:" + data.dataType);
				data.id = "" + camera.getId();
				data.name = camera.getName();
				data.type = camera.getType();
				data.ptzControl = camera.isPTZControl();
				data.online = camera.isOnline();


				data.deviceId = camera.getDeviceID();
				data.recordPos = camera.getRecordPos();
				data.userCapability = camera.getUserCapability();
				data.acsIp = camera.getAcsIP();
				data.acsPort = camera.getAcsPort();
				data.cascadeFlag = camera.getCascadeFlag();
				data.collectedFlag = camera.getCollectedFlag();
				data.groupId = camera.getGroupID();
			} else {
				return;
			}

			target.add(data);
		}

	}
	/**
	 * Same paging rules as the control-unit camera loader, but the parent is a region, and
	 * listState and cameraPage must be non-null instead of the strings being non-empty.
	 */
	private int loadCamerasFromRegion(String parentId, List<ResourceItem> items) {
		List<CameraInfo> cameras = new ArrayList<CameraInfo>();
		int errorCode = 100;
		if (sdk != null && host != null && account != null && listState != null && listState.cameraPage != null) {
			boolean bResult = sdk.getCameraListFromRegion(host, account, parentId, PAGE_SIZE, listState.cameraPage.index,
					cameras);

			errorCode = sdk.getLastErrorCode();
			if (bResult && cameras != null) {
				int cameraSize = cameras.size();

				if (cameraSize > 0) {
					appendItems(cameras, items);

					listState.cameras.addAll(cameras);
					if (cameraSize == PAGE_SIZE) {
						listState.cameraPage.index++;
						listState.cameraPage.flag = false;
					} else {
						listState.cameraPage.flag = true;
					}
				} else {
					listState.cameraPage.flag = true;
				}
				errorCode = 0;
			} else if((160 == errorCode) || (161 == errorCode)) {

				listState.cameraPage.flag = true;
				Logger.error(LOG_TAG, "getCameraDataFromRegion 11111 ：：mVMSNetSDK.getLastErrorCode() is " + errorCode);
			}
		}

		return errorCode;
	}
	private int loadRegionsFromRegion(String parentId, List<ResourceItem> items) {
		List<RegionInfo> regions = new ArrayList<RegionInfo>();
		int errorCode = 100;
		// Returns 100 when the session or paging state is missing, before the SDK is checked.
		if (host == null || account == null || listState == null || listState.regionPage == null ) {
			return errorCode;
		}
		if(sdk == null){
			return errorCode;
		}
		boolean bResult = sdk.getRegionListFromRegion(host, account, parentId, PAGE_SIZE, listState.regionPage.index, regions);

		errorCode = sdk.getLastErrorCode();
		if (bResult && regions != null) {
			int regionSize = regions.size();

			if (regionSize > 0) {
				appendItems(regions, items);
				listState.regions.addAll(regions);

				if (regionSize == PAGE_SIZE) {
					listState.regionPage.index++;
					listState.regionPage.flag = false;
				} else {
					listState.regionPage.flag = true;
				}
			} else {
				listState.regionPage.flag = true;
			}
			errorCode = 0;

		} else if((160 == errorCode) || (161 == errorCode)) {
			listState.regionPage.flag = true;
			Logger.error(LOG_TAG, "getRegionDataFromRegion 11111 ：：mVMSNetSDK.getLastErrorCode() is " + errorCode);
		}
		return errorCode;
	}
	/**
	 * Sets the view to the control-unit tree and records parentId as the filter, so fetchCurrent
	 * and loadNextPage can repeat it. The reported errorCode belongs to the last level attempted.
	 * isDefault is set only when all three levels finish in this single call. The rows are
	 * returned only if the snapshot is saved, and the listener is told only when no rows came
	 * back.
	 */
	public List<ResourceItem> fetchResources(String parentId, boolean cacheFlag) {
		synchronized (this) {
			List<ResourceItem> results = null;
			listState.showType = 1;
			listState.filterType = parentId;
			listState.clear();
			listState.resetPages();

			List<ResourceItem> items = new ArrayList<ResourceItem>();
			int errorCode = loadControlUnits(parentId, items);

			// Regions are asked for only after the control units are finished, so a full page of
			// 20 units defers regions to loadNextPage.
			if (listState.controlUnitPage.flag) {

				errorCode = loadRegionsFromCtrlUnit(parentId, items);

				if (listState.regionPage.flag) {
					errorCode = loadCamerasFromCtrlUnit(parentId, items);
					if (listState.cameraPage.flag) {
						listState.isDefault = true;
					}
				}
			}

			boolean bResult = saveCache(cacheFlag);
			if (bResult) {
				results = items;
				if (results == null || results.size() <= 0) {
					notifyError(errorCode, cacheFlag);
				}
			}

			return results;
		}
	}
	/**
	 * Same chain as fetchResources with parent "0" and without cacheFlag. If more than one root
	 * control unit arrived, it saves and returns at once without loading regions or cameras.
	 */
	public List<ResourceItem> fetchRootResources() {
		synchronized (this) {
			List<ResourceItem> results = null;
			listState.showType = 1;

			listState.filterType = "0";
			listState.clear();
			listState.resetPages();

			List<ResourceItem> items = new ArrayList<ResourceItem>();

			int errorCode = loadControlUnits("0", items);

			if (items.size() > 1) {
				boolean bResult = saveCache(false);
				if (bResult) {
					results = items;
					if (results == null || results.size() <= 0) {
						notifyError(errorCode, false);
					}
				}

				return results;
			}

			if (listState.controlUnitPage.flag) {
				errorCode = loadRegionsFromCtrlUnit("0", items);

				if (listState.regionPage.flag) {
					errorCode = loadCamerasFromCtrlUnit("0", items);
					if (listState.cameraPage.flag) {
						listState.isDefault = true;
					}
				}
			}

			boolean bResult = saveCache(false);
			if (bResult) {
				results = items;
				if (results == null || results.size() <= 0) {
					notifyError(errorCode, false);
				}
			}

			return results;
		}
	}
	/**
	 * The region tree has no control-unit level, so that level is marked finished here, and
	 * loadNextPage starts at regions.
	 */
	public List<ResourceItem> fetchRegionResources(String parentId, boolean cacheFlag) {
		synchronized (this) {
			List<ResourceItem> results = null;
			listState.showType = 2;
			listState.filterType = parentId;
			listState.clear();
			listState.resetPages();
			listState.controlUnitPage.index = 1;
			listState.controlUnitPage.flag = true;

			List<ResourceItem> items = new ArrayList<ResourceItem>();

			int errorCode = loadRegionsFromRegion(parentId, items);

			if (listState.regionPage.flag) {
				errorCode = loadCamerasFromRegion(parentId, items);
				if (listState.cameraPage.flag) {
					listState.isDefault = true;
				}
			}
			boolean bResult = saveCache(cacheFlag);
			if (bResult) {
				results = items;
				if (results == null || results.size() <= 0) {
					notifyError(errorCode, cacheFlag);
				}
			}

			return results;
		}
	}
	/**
	 * Runs the last fetch again from the stored showType and filterType. The nested fetch takes
	 * the same lock again, which Java allows. The nested fetch saves its own snapshot; after that,
	 * non-empty results are also passed to replaceCurrent. Any other showType returns null.
	 */
	public List<ResourceItem> fetchCurrent(boolean cacheFlag) {
		synchronized (this) {
			List<ResourceItem> results = null;
			listState.clear();
			listState.resetPages();

			if (listState.showType == 1) {
				results = fetchResources(listState.filterType, cacheFlag);
			} else if (listState.showType == 2) {
				results = fetchRegionResources(listState.filterType, cacheFlag);
			}

			if (results != null && results.size() > 0) {
				ListState saveState = new ListState(listState);
				pageStore.replaceCurrent(saveState);
			}

			return results;
		}
	}

	/**
	 * Does not take the lock or touch listState. It asks for favourite cameras page by page from
	 * page 1 until a page comes back empty. Example: 25 favourites take three calls (20, 5, 0). A
	 * failed first page returns null. Rows are built here directly: id comes straight from getId
	 * and channelNo is filled, which appendItems does not do.
	 */
	public List<ResourceItem> getFavoriteCameras() {

		List<CameraInfo> cameraInfoList = null;
		int page = 1;
		if (null != sdk) {
			cameraInfoList = new ArrayList<CameraInfo>();
			List<CameraInfo> temInoList = new ArrayList<CameraInfo>();
			List<ResourceItem> resList = new ArrayList<ResourceItem>();
			while (true) {
				cameraInfoList.clear();
				boolean result = sdk.getCollectedCameraList(host, account, PAGE_SIZE, page, cameraInfoList, "1");
				if (!result && page == 1) {
					return null;
				}
				page++;
				temInoList.addAll(cameraInfoList);
				if (cameraInfoList.size() <= 0) {
					break;
				}
			}

			for (int i = 0; i < temInoList.size(); i++) {
				ResourceItem data = new ResourceItem();
				data.acsIp = temInoList.get(i).getAcsIP();
				data.acsPort = temInoList.get(i).getAcsPort();
				data.type = temInoList.get(i).getType();
				data.channelNo = temInoList.get(i).getChannelNo();
				data.dataType = 3;
				Logger.debug(LOG_TAG, "getFavorityCameraList() data.dataType:" + data.dataType);
				data.deviceId = temInoList.get(i).getDeviceID();
				data.online = temInoList.get(i).isOnline();
				data.ptzControl = temInoList.get(i).isPTZControl();
				data.name = temInoList.get(i).getName();
				data.groupId = temInoList.get(i).getGroupID();
				data.cascadeFlag = temInoList.get(i).getCascadeFlag();
				data.collectedFlag = temInoList.get(i).getCollectedFlag();
				data.recordPos = temInoList.get(i).getRecordPos();
				data.userCapability = temInoList.get(i).getUserCapability();
				data.id = temInoList.get(i).getId();
				resList.add(data);
			}
			return resList;
		}

		return null;
	}
	/**
	 * Loads exactly one page from the first unfinished level, in the order control units, regions,
	 * cameras. Error codes are discarded. When every level is already finished, it only sets
	 * isDefault. It returns null when the page added no rows, and the snapshot is replaced only
	 * when rows were added.
	 */
	public List<ResourceItem> loadNextPage() {
		synchronized (this) {
			List<ResourceItem> results = null;
			List<ResourceItem> items = new ArrayList<ResourceItem>();
			if (!listState.controlUnitPage.flag) {

				if (listState.showType == 1) {
					loadControlUnits(listState.filterType, items);
				}
			} else if (!listState.regionPage.flag) {

				if (listState.showType == 1) {
					loadRegionsFromCtrlUnit(listState.filterType, items);
				} else if (listState.showType == 2) {
					loadRegionsFromRegion(listState.filterType, items);
				}
			} else if (!listState.cameraPage.flag) {

				if (listState.showType == 1) {
					loadCamerasFromCtrlUnit(listState.filterType, items);
				} else if (listState.showType == 2) {
					loadCamerasFromRegion(listState.filterType, items);
				}
			} else {
				listState.isDefault = true;
			}

			if (items.size() > 0) {
				ListState saveState = new ListState(listState);
				pageStore.replaceCurrent(saveState);
				results = items;
			}

			return results;
		}
	}

	/**
	 * Rebuilds rows from the store's first snapshot in the order control units, regions, cameras,
	 * and makes it the live state. Returns null if the store has no snapshot.
	 */
	public List<ResourceItem> restorePrimary() {
		List<ResourceItem> results = null;
		if (pageStore != null) {
			ArrayList<ResourceItem> items = new ArrayList<ResourceItem>();
			ListState snapshot = pageStore.getFirst();

			if (snapshot != null) {
				appendItems(snapshot.controlUnits, items);
				appendItems(snapshot.regions, items);
				appendItems(snapshot.cameras, items);

				listState.copyFrom(snapshot);
				results = items;
			}
		}

		return results;
	}
	/**
	 * Rebuilds rows from the live state without any network call, in the same order as the restore
	 * methods.
	 */
	public List<ResourceItem> getCachedItems() {
		List<ResourceItem> items = null;
		if (listState != null) {
			items = new ArrayList<ResourceItem>();

			appendItems(listState.controlUnits, items);
			appendItems(listState.regions, items);
			appendItems(listState.cameras, items);
		}

		return items;
	}

	/**
	 * Same as restorePrimary but takes its snapshot from pageStore.back().
	 */
	public List<ResourceItem> restoreSecondary() {
		List<ResourceItem> results = null;
		if (pageStore != null) {
			ArrayList<ResourceItem> items = new ArrayList<ResourceItem>();
			ListState snapshot = pageStore.back();
			if (snapshot != null) {
				appendItems(snapshot.controlUnits, items);
				appendItems(snapshot.regions, items);
				appendItems(snapshot.cameras, items);

				listState.copyFrom(snapshot);
				results = items;
			}
		}

		return results;
	}
	/**
	 * Same rebuild, using pageStore.current().
	 */
	public List<ResourceItem> restoreTertiary() {
		List<ResourceItem> results = null;
		if (pageStore != null) {

			ArrayList<ResourceItem> items = new ArrayList<ResourceItem>();
			ListState snapshot = pageStore.current();

			if (snapshot != null) {
				appendItems(snapshot.controlUnits, items);
				appendItems(snapshot.regions, items);
				appendItems(snapshot.cameras, items);

				listState.copyFrom(snapshot);
				results = items;
			}

		}

		return results;
	}

	/**
	 * Codes 0 and 160 give status 119, and only when cacheFlag is set. Other codes give 109 with
	 * cacheFlag, or 1 without it. Example: code 161 with cacheFlag false gives onStatus(1, 161).
	 * Paging treats 161 like 160, but here it counts as an error.
	 */
	private void notifyError(int errorCode, boolean cacheFlag) {
		if (listener != null) {
			if (errorCode == 0 || errorCode == 160) {
				if (cacheFlag) {

					listener.onStatus(119, errorCode);
				}
			} else {
				if (cacheFlag) {
					listener.onStatus(109, errorCode);
				} else {
					listener.onStatus(1, errorCode);
				}
			}
		}
	}

	public boolean hasCachedItems() {
		return (listState.controlUnits.size() > 0 || listState.regions.size() > 0 || listState.cameras.size() > 0);
	}

	/**
	 * Reports what the store says about its snapshots, and false when there is no store.
	 */
	public boolean hasMore() {
		if (pageStore == null) {
			return false;
		}
		return pageStore.hasStates();
	}

	/**
	 * True once a fetch or loadNextPage has found all three levels finished.
	 */
	public boolean isFinished() {

		return listState.isDefault;
	}

	public void releaseStore() {
		if (pageStore != null) {
			pageStore.release();
		}
	}

	public void clearStore() {
		pageStore.clear();
	}
	/**
	 * Builds a new client for each call and queries with the current host and account, using fixed
	 * arguments "10000" and three empty strings. The result replaces the PointListInfo made above.
	 */
	public PointListInfo getPointList() {
		PointListInfo pointListInfo = new PointListInfo();

		GisNetClient gisClient = new GisNetClient();
		pointListInfo = gisClient.queryPointListAsync(host, account, "10000", "", "", "");

		return pointListInfo;
	}
}
