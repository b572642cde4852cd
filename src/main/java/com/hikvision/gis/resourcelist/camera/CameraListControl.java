/*
 * Browses a tree of control units, regions and cameras through VMSNetSDK, one page of 20 records
 * at a time. One shared instance keeps its position in pageState: the display mode, the root id,
 * the loaded records of each level, and a page number and finished flag for each level. firstLoad,
 * loadCtrlUnitPage and loadRegionPage start a root from scratch and fetch levels in a fixed order:
 * control units, then regions, then cameras, moving on only once the previous level is finished.
 * loadMore then fetches one more page of whichever level is still open. Snapshots of pageState are
 * pushed onto history or replace its top entry, and restoring a snapshot copies it back into
 * pageState. Failures and empty results go to the listener, and every SDK request carries the ids
 * stored by setSessionInfo.
 */
package com.hikvision.gis.resourcelist.camera;

import android.content.Context;
import android.text.TextUtils;

import com.hikvision.gis.base.network.NetworkHelper;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.resourcelist.listener.IndexedIntListener;
import com.hikvision.gis.resourcelist.model.ResourceHistory;
import com.hikvision.gis.resourcelist.model.ResourceItem;
import com.hikvision.gis.resourcelist.model.ResourceListState;
import com.hikvision.vmsnetsdk.CameraInfo;
import com.hikvision.vmsnetsdk.ControlUnitInfo;
import com.hikvision.vmsnetsdk.RegionInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * Callers reach the single instance only through getInstance. firstLoad, the page loaders,
 * loadMore and loadNextPage run inside synchronized (this), so two of these calls never change
 * pageState or history at the same time.
 */
public class CameraListControl extends NetworkHelper {

    private static final String TAG = "CameraListControl";


    /**
     * Sent as the page size with every list request. A reply with exactly this many records means
     * more pages may follow, and a shorter reply closes that level.
     */
    private static final int PAGE_SIZE = 20;


    /**
     * Created eagerly and shared by all callers; the private constructor keeps it the only
     * instance.
     */
    private static CameraListControl INSTANCE = new CameraListControl();


    /**
     * Stack of pageState snapshots. The loaders push onto it or replace its top entry, the
     * getPrevious/Next/RefreshItems methods restore from it, and setSessionInfo clears it when the
     * session changes.
     */
    public ResourceHistory history = new ResourceHistory();


    /**
     * Filled in by getInstance. While it is null, most fetch methods return error 100 or do
     * nothing.
     */
    private VMSNetSDK sdk = null;


    /**
     * Together with userId, stored by setSessionInfo and passed with every SDK request.
     */
    private String sessionId = null;


    private String userId = null;


    /**
     * Live browsing state. It holds displayMode (1 for the control-unit tree, 2 for a region),
     * rootId, the three record lists, a per-level page and finished flag, and the modified flag
     * that isFinished reports.
     */
    private ResourceListState pageState = new ResourceListState();


    /**
     * Receives (code, errorCode) pairs from notifyError. While it is null, errors are dropped.
     */
    private IndexedIntListener listener = null;


    private int pageIndex = 1;

    public void setListener(IndexedIntListener listener) {

        this.listener = listener;
    }


    private CameraListControl() {

    }


    /**
     * Rebinds the shared instance to the current VMSNetSDK singleton on every call and returns it.
     */
    public static CameraListControl getInstance(Context context) {

        INSTANCE.sdk = VMSNetSDK.getInstance();
        return INSTANCE;
    }


    /**
     * Null arguments are ignored entirely. If either id differs from the stored one, ignoring
     * case, the loaded lists and history are cleared so rows from another session are not shown.
     * On the first call the stored ids are null, so the lists are always cleared once.
     */
    public void setSessionInfo(String sessionId, String userId) {

        if (sessionId != null && userId != null) {
            if (!sessionId.equalsIgnoreCase(this.sessionId)
                    || !userId.equalsIgnoreCase(this.userId)) {
                if (pageState != null && history != null) {
                    pageState.clearLists();
                    history.clear();
                }
            }
            this.sessionId = sessionId;
            this.userId = userId;
        }
    }


    /**
     * Fetches the current page of cameras under ctrlUnitId and appends them both as items and to
     * pageState.cameras. It returns 100 when the SDK, the session ids or the camera state is
     * missing, or either id is empty. It returns 0 for a non-empty page, 160 for an empty one, and
     * otherwise the SDK's last error code.
     */
    private int getCameraDataFromCtrlUnit(String ctrlUnitId, List<ResourceItem> itemDataList) {

        int errorCode = 100;

        List<CameraInfo> cameraList = new ArrayList<CameraInfo>();

        if (sdk == null || sessionId == null || userId == null
                || sessionId.equalsIgnoreCase("")
                || userId.equalsIgnoreCase("")) {
            return errorCode;
        }

        if (pageState != null) {
            if (pageState.cameraState == null) {
                return errorCode;
            }
            // The page number comes from cameraState, so loadMore continues where the previous
            // call stopped.
            boolean getCameraDone = sdk.getCameraListFromCtrlUnit(sessionId, userId,
                    ctrlUnitId, PAGE_SIZE, pageState.cameraState.page, cameraList);

            // 保存错误码
            errorCode = sdk.getLastErrorCode();
            if (getCameraDone) {
                int responses = 0;
                if (cameraList != null) {
                    responses = cameraList.size();
                }
                if (responses > 0) {
                    // 加 data.type 属性
                    convertToItems(cameraList, itemDataList);
                    // 更新缓存数据
                    pageState.cameras.addAll(cameraList);
                    // Example: with PAGE_SIZE 20, a reply of 20 cameras moves cameraState.page
                    // from 1 to 2 and keeps the level open for loadMore, while a reply of 13
                    // closes it.
                    if (responses == PAGE_SIZE) {
                        // 未读完
                        pageState.cameraState.page++;
                        pageState.cameraState.finished = false;
                    } else {
                        // 已读完
                        pageState.cameraState.finished = true;
                    }
                    errorCode = 0;
                } else {
                    // 已读完
                    pageState.cameraState.finished = true;
                    // An empty page is returned as 160, a code notifyError treats the same as
                    // success.
                    errorCode = 160;
                }
            } else if (160 == errorCode
                    || 161 == errorCode) {
                // 已读完
                pageState.cameraState.finished = true;
                // Any other failure leaves the page number and finished flag untouched, so the
                // same page is asked for again next time.
                Logger.debug(TAG, "getCameraDataFromCtrlUnit 11111" + " ：：" + "mVMSNetSDK.getLastErrorCode() is " + errorCode);
            }

        }
        return errorCode;
    }


    /**
     * Same paging rules as the camera variant, for regions directly under ctrlUnitId. Unlike it, a
     * successful call returns 0 even when the page is empty. It returns 100 if pageState.regions
     * is null, after the rows have already been added to itemDataList.
     */
    private int getRegionDataFromCtrlUnit(String ctrlUnitId, List<ResourceItem> itemDataList) {

        int errorCode = 100;
        List<RegionInfo> regionList = new ArrayList<RegionInfo>();
        if (sdk == null || sessionId == null || userId == null) {
            return errorCode;
        }

        if (pageState != null) {
            if (pageState.regionState == null) {
                return errorCode;
            }
            boolean getRegionDone = sdk.getRegionListFromCtrlUnit(sessionId, userId,
                    ctrlUnitId, PAGE_SIZE, pageState.regionState.page, regionList);

            // 保存错误码
            errorCode = sdk.getLastErrorCode();
            if (getRegionDone && regionList != null) {
                int responses = regionList.size();
                if (responses > 0) {
                    // 加 data.type 属性
                    convertToItems(regionList, itemDataList);
                    // 更新缓存数据
                    if (pageState.regions == null) {
                        return 100;
                    }
                    pageState.regions.addAll(regionList);
                    if (responses == PAGE_SIZE) {
                        // 未读完
                        pageState.regionState.page++;
                        pageState.regionState.finished = false;
                    } else {
                        // 已读完
                        pageState.regionState.finished = true;
                    }
                } else {
                    // 已读完
                    pageState.regionState.finished = true;
                }
                errorCode = 0;
            } else if (160 == errorCode
                    || 161 == errorCode) {
                // 已读完
                pageState.regionState.finished = true;
                Logger.debug(TAG, "getRegionListFromCtrlUnit 11111" + " ：：" + "mVMSNetSDK.getLastErrorCode() is " + errorCode);
            }
        }
        return errorCode;
    }


    /**
     * Fetches one page of child control units. When ctrlUnitId is "0" on an older or legacy-mode
     * platform, it first looks up the real root and uses its id. A non-null ctrlUnitIdBuffer
     * receives the id the later region and camera requests should use. It returns 0 on success,
     * 100 on missing state, and otherwise the SDK's last error code.
     */
    private int getCtrlUnitDataFromCtrlUnit(String ctrlUnitId,
                                            List<ResourceItem> itemDataList,
                                            StringBuffer ctrlUnitIdBuffer) {
        int errorCode;
        if (sdk == null) {
            return 100;
        }
        if (ctrlUnitIdBuffer != null) {
            // The buffer ends with "0" unless the root lookup below overwrites its whole content.
            ctrlUnitIdBuffer.append("0");
        }
        String newCtrlUnitId;
        // Precedence groups this as (new platform and not legacy mode) or id not "0". The id is
        // therefore used as given unless it is "0" on an older or legacy-mode platform.
        if (sdk.isPlatformNew() && !sdk.isPlatformOldWithMag()
                || !"0".equalsIgnoreCase(ctrlUnitId)) {
            newCtrlUnitId = ctrlUnitId;
        } else {
            List<ControlUnitInfo> ctrlList = new ArrayList<ControlUnitInfo>();
            // Asks for a single control unit, page 1, under "0". Exactly one result is taken as
            // the real root: it is stored in pageState.rootId and copied into the buffer.
            boolean getCtrlDone = sdk.getControlUnitList(sessionId, userId,
                    "0", 1, 1, ctrlList);
            if (getCtrlDone && ctrlList != null && ctrlList.size() == 1) {
                ControlUnitInfo controlUnitInfo = ctrlList.get(0);
                pageState.rootId = controlUnitInfo.getControlUnitID();
                newCtrlUnitId = pageState.rootId;
                if (ctrlUnitIdBuffer != null) {
                    ctrlUnitIdBuffer.replace(0, ctrlUnitIdBuffer.length(), newCtrlUnitId);
                }
            } else {
                // A 160 or 161 here marks the unit level finished, so firstLoad still goes on to
                // regions and cameras.
                if (160 == sdk.getLastErrorCode()
                        || 161 == sdk.getLastErrorCode()) {
                    pageState.unitState.finished = true;
                    Logger.debug(TAG, "getCtrlUnitDataFromCtrlUnit mVMSNetSDK.getLastErrorCode() is " + sdk.getLastErrorCode());
                }
                Logger.error(TAG, "getCtrlUnitDataFromCtrlUnit 11111" + " ：：" + "mVMSNetSDK.getLastErrorCode() is " + sdk.getLastErrorCode());
                // Children are not fetched when the root lookup fails; the SDK error is returned
                // as is.
                return sdk.getLastErrorCode();
            }
        }
        List<ControlUnitInfo> ctrlUnitList = new ArrayList<ControlUnitInfo>();
        ctrlUnitList.clear();
        if (pageState != null) {
            if (pageState.unitState == null) {
                return 100;
            }
            // The SDK fills ctrlUnitList with page unitState.page of the children of
            // newCtrlUnitId.
            boolean getCtrlDone = sdk.getControlUnitList(sessionId, userId,
                    newCtrlUnitId, PAGE_SIZE, pageState.unitState.page, ctrlUnitList);
            //返回的错误码
            errorCode = sdk.getLastErrorCode();
            if (getCtrlDone && ctrlUnitList != null) {
                int responses = ctrlUnitList.size();
                // Called even for an empty reply, where convertToItems adds nothing. Any reply
                // shorter than PAGE_SIZE, including zero, closes the unit level.
                convertToItems(ctrlUnitList, itemDataList);
                if (pageState != null) {
                    if (pageState.controlUnits == null) {
                        return 100;
                    }
                    pageState.controlUnits.addAll(ctrlUnitList);
                    if (responses == PAGE_SIZE) {
                        // 未读完
                        pageState.unitState.page++;
                        pageState.unitState.finished = false;
                    } else {
                        // 已读完
                        pageState.unitState.finished = true;
                    }
                    errorCode = 0;
                } else {
                    return 100;
                }
            } else if (160 == errorCode
                    || 161 == errorCode) {
                // 已读完
                pageState.unitState.finished = true;
                Logger.debug(TAG, "getCtrlUnitDataFromCtrlUnit mVMSNetSDK.getLastErrorCode() is " + errorCode);
            }
        } else {
            return 100;
        }
        return errorCode;
    }


    /**
     * Pushes a new ResourceListState built from pageState onto history, passing the cache flag,
     * and returns what push returns. It returns false when history is null, and the loaders then
     * return null.
     */
    private boolean commitCache(boolean cache) {

        boolean spaceLeft = false;
        if (history != null) {
            ResourceListState state = new ResourceListState(pageState);
            if (history.push(state, cache)) {
                spaceLeft = true;
            }
        }
        return spaceLeft;
    }


    /**
     * Appends one ResourceItem per record, with dataType 1 for a control unit, 2 for a region and
     * 3 for a camera; ids are turned into strings by concatenation. A null or empty data list, or
     * a null itemList, adds nothing. The first record of any other type ends the loop, and items
     * already added stay.
     */
    private void convertToItems(List<?> data, List<ResourceItem> itemList) {

        if (data == null || data.size() <= 0 || itemList == null) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            ResourceItem item = new ResourceItem();
            if (data.get(i) instanceof ControlUnitInfo) {
                ControlUnitInfo info = (ControlUnitInfo) data.get(i);
                item.dataType = 1;
                item.id = info.getControlUnitID() + "";
                Logger.debug(TAG, "addDataToItemList() CONTROL_UNIT i:" + i + " data.dataType:" + item.dataType);
                item.name = info.getName();

            } else if (data.get(i) instanceof RegionInfo) {
                RegionInfo info = (RegionInfo) data.get(i);
                item.dataType = 2;
                Logger.debug(TAG, "addDataToItemList() REGION i:" + i + " data.dataType:" + item.dataType);
                item.id = info.getRegionID() + "";
                item.name = info.getName();
            } else if (data.get(i) instanceof CameraInfo) {
                CameraInfo info = (CameraInfo) data.get(i);
                item.dataType = 3;
                Logger.debug(TAG, "addDataToItemList() CAMERA i:" + i + " data.dataType:" + item.dataType);
                item.id = info.getId() + "";
                item.name = info.getName();
                item.type = info.getType();
                item.online = info.isOnline();
                item.deviceId = info.getDeviceID();
                item.recordPos = info.getRecordPos();
                item.userCapability = info.getUserCapability();
                // A capability list containing 4 sets ptzControl; a null list leaves it false.
                if (item.userCapability != null && item.userCapability.contains(4)) {
                    item.ptzControl = true;
                } else {
                    item.ptzControl = false;
                }
                item.acsIp = info.getAcsIP();
                item.acsPort = info.getAcsPort();
                item.cascadeFlag = info.getCascadeFlag();
                item.collectedFlag = info.getCollectedFlag();
                item.groupId = info.getGroupID();
                item.guid = info.getGuid();

            } else {
                return;
            }
            itemList.add(item);
        }
    }


    /**
     * Region-mode counterpart of getCameraDataFromCtrlUnit with the same paging rules, but it
     * returns no code. A failure other than 160 or 161 leaves the page number and flag unchanged,
     * so loadMore asks for the same page again.
     */
    private void getCameraDataFromRegion(String regionId,
                                         List<ResourceItem> itemDataList) {

        List<CameraInfo> cameraList = new ArrayList<CameraInfo>();
        if (sdk == null || sessionId == null || userId == null) {
            return;
        }

        if (pageState != null) {
            if (pageState.cameraState == null) {
                return;
            }
            boolean getCameraDataFromRegionDone = sdk.getCameraListFromRegion(sessionId, userId,
                    regionId, PAGE_SIZE, pageState.cameraState.page, cameraList);

            if (getCameraDataFromRegionDone
                    && cameraList != null) {
                int responses = cameraList.size();
                if (responses > 0) {
                    // 加 data.type 属性
                    convertToItems(cameraList, itemDataList);

                    // 更新缓存数据
                    if (pageState.cameras == null) {
                        return;
                    }
                    pageState.cameras.addAll(cameraList);
                    if (responses == PAGE_SIZE) {
                        // 未读完
                        pageState.cameraState.page++;
                        pageState.cameraState.finished = false;
                    } else {
                        // 已读完
                        pageState.cameraState.finished = true;
                    }
                } else {
                    // 已读完
                    pageState.cameraState.finished = true;
                }
            } else {
                if (160 == sdk.getLastErrorCode() || 161 == sdk.getLastErrorCode()) {
                    // 已读完
                    pageState.cameraState.finished = true;
                    Logger.debug(TAG, "getCameraDataFromRegion 11111" + " ：：" + "mVMSNetSDK.getLastErrorCode() is " + sdk.getLastErrorCode());
                }
            }
        }

    }


    /**
     * Fetches a page of regions under regionId. It returns 0 for a non-empty page, 160 for an
     * empty one, 100 when ids, region state or the SDK is missing, and the SDK's last error code
     * on failure. If pageState.regions is null it returns 0 after the rows were already added to
     * itemDataList.
     */
    private int getRegionDataFromRegion(String regionId,
                                        List<ResourceItem> itemDataList) {

        int errorCode = 100;
        List<RegionInfo> regionList = new ArrayList<RegionInfo>();
        if (sessionId == null || userId == null) {
            return errorCode;
        }

        if (pageState != null) {
            if (pageState.regionState == null) {
                return 100;
            }
            if (sdk == null) {
                return 100;
            }
            boolean getRegionListFromRegionDone = sdk.getRegionListFromRegion(sessionId,
                    userId, regionId, PAGE_SIZE, pageState.regionState.page, regionList);

            // 保存错误码
            errorCode = sdk.getLastErrorCode();
            if (getRegionListFromRegionDone) {
                int responses = 0;
                if (regionList != null) {
                    responses = regionList.size();
                }
                if (responses > 0) {
                    // 加 data.type 属性
                    convertToItems(regionList, itemDataList);
                    // 更新缓存数据
                    if (pageState.regions == null) {
                        return 0;
                    }
                    pageState.regions.addAll(regionList);
                    if (responses == PAGE_SIZE) {
                        // 未读完
                        pageState.regionState.page++;
                        pageState.regionState.finished = false;
                    } else {
                        // 已读完
                        pageState.regionState.finished = true;
                    }
                    errorCode = 0;
                } else {
                    // 已读完
                    pageState.regionState.finished = true;
                    errorCode = 160;
                }
            } else {
                if (160 == sdk.getLastErrorCode() || 161 == sdk.getLastErrorCode()) {
                    // 已读完
                    pageState.regionState.finished = true;
                    Logger.debug(TAG, "getRegionDataFromRegion 11111" + " ：：" + "mVMSNetSDK.getLastErrorCode() is " + sdk.getLastErrorCode());
                }
            }
        }
        return errorCode;
    }


    /**
     * Opens the tree at its top in control-unit mode and returns the first page of rows. It
     * returns null if no history snapshot can be pushed. An empty result is also reported to the
     * listener.
     */
    public List<ResourceItem> firstLoad() {

        List<ResourceItem> itemDataList = null;

        Logger.debug(TAG, "enter firstLoad.");
        synchronized (this) {

            pageState.displayMode = 1;
            pageState.rootId = "0";

            List<ResourceItem> list = new ArrayList<ResourceItem>();
            pageState.clearLists();
            pageState.resetStates();
            int errorCode = 0;
            StringBuffer ctrlUnitIdBuffer = new StringBuffer();

            // Resolves the real root when needed and writes its id into ctrlUnitIdBuffer. The
            // region and camera requests below then use that id instead of "0".
            errorCode = getCtrlUnitDataFromCtrlUnit("0", list, ctrlUnitIdBuffer);

            Logger.error(TAG, "firstLoad() errorCode::" + errorCode);

            Logger.error(TAG, "firstLoad() itemDataList.size::" + list.size());

            // record this level in the history only when it lists more than one entry
            boolean committed = false;
            // With more than one control unit, the snapshot is pushed now and replaced at the end,
            // once regions and cameras are in. With zero or one entry, the single push happens at
            // the end instead. Either failed push returns null.
            if (list.size() > 1) {
                if (!commitCache(false)) {
                    return itemDataList;
                }
                committed = true;
                if (list == null || list.size() <= 0) {
                    notifyError(errorCode, false);
                }
            }

            Logger.debug(TAG, "firstLoad() getControl isEnd::" + pageState.unitState.finished);

            // Regions are requested only if the unit level closed on this first page. A full page
            // of 20 units leaves regions and cameras to loadMore.
            if (pageState.unitState.finished) {
                String ctrlUnitId = ctrlUnitIdBuffer.toString();
                Logger.debug(TAG, "firstLoad() ctrlUnitIdBuffer cantain ctrlUnitId::" + ctrlUnitId);
                errorCode = getRegionDataFromCtrlUnit(ctrlUnitId, list);

                Logger.debug(TAG, "firstLoad() getRegionDataFromCtrlUnit isEnd::" + pageState.unitState.finished);

                if (pageState.regionState.finished) {
                    errorCode = getCameraDataFromCtrlUnit(ctrlUnitId, list);

                    if (pageState.cameraState.finished) {
                        // modified becomes true only when the camera level also closed, which
                        // means every level fit in one page.
                        pageState.modified = true;
                    }
                }
            }

            if (committed) {
                history.replace(new ResourceListState(pageState));
            } else if (!commitCache(false)) {
                return itemDataList;
            }
            // firstLoad always reports with cache false. A failure code reaches the listener as
            // (1, code), while 0 or 160 arrive as (119, code).
            if (list == null || list.size() <= 0) {
                notifyError(errorCode, false);
            }
            itemDataList = list;

            return itemDataList;
        }
    }


    /**
     * Opens ctrlUnitId in control-unit mode with the same unit, region and camera cascade as
     * firstLoad. The id is used directly, since no buffer is passed, and one snapshot is pushed
     * with the caller's cache flag.
     */
    public List<ResourceItem> loadCtrlUnitPage(String ctrlUnitId, boolean cache) {

        List<ResourceItem> itemDataList = null;
        synchronized (this) {
            pageState.displayMode = 1;
            pageState.rootId = ctrlUnitId;
            List<ResourceItem> list = new ArrayList<ResourceItem>();
            pageState.clearLists();
            pageState.resetStates(); // reset page index and end flag of each
            // catalog.

            int errorCode = 0;
            errorCode = getCtrlUnitDataFromCtrlUnit(ctrlUnitId, list, null);
            Logger.debug(TAG, "ctrlUnitID is " + ctrlUnitId + "itemDataList is " + list.size());
            // The region step runs only after the unit level closed within this one page, and the
            // camera step only after the region level did.
            if (pageState.unitState.finished) {
                errorCode = getRegionDataFromCtrlUnit(ctrlUnitId, list);
                Logger.debug(TAG, "!!!!!!ctrlUnitID IS " + ctrlUnitId + "itemDataList IS " + list.size());
                if (pageState.regionState.finished) {
                    errorCode = getCameraDataFromCtrlUnit(ctrlUnitId, list);
                    if (pageState.cameraState.finished) {
                        pageState.modified = true;
                    }
                }
            }

            // A failed push returns null without notifying the listener. Otherwise an empty list
            // is reported with the error code of the last step that ran.
            if (!commitCache(cache)) {
                itemDataList = null;
            } else {
                itemDataList = list;
                if (itemDataList == null || itemDataList.size() <= 0) {
                    notifyError(errorCode, cache);
                }
            }
            return itemDataList;
        }
    }


    /**
     * Opens regionId in region mode. This mode has no control-unit level, so the unit state is set
     * to page 1 and finished before fetching; that also makes loadMore go straight to regions.
     */
    public List<ResourceItem> loadRegionPage(String regionId, boolean cache) {

        List<ResourceItem> itemDataList = null;
        synchronized (this) {
            pageState.displayMode = 2;
            pageState.rootId = regionId;
            List<ResourceItem> list = new ArrayList<ResourceItem>();
            pageState.clearLists();
            pageState.resetStates(); // reset page index and end flag of each
            // catalog.
            pageState.unitState.page = 1;
            pageState.unitState.finished = true;

            int errorCode = 0;
            errorCode = getRegionDataFromRegion(regionId, list);

            if (pageState.regionState.finished) {
                // getCameraDataFromRegion returns no code, so an empty list is reported below with
                // the region step's code.
                getCameraDataFromRegion(regionId, list);
                if (pageState.cameraState.finished) {
                    pageState.modified = true;
                }
            }

            if (!commitCache(cache)) {
                itemDataList = null;
            } else {
                itemDataList = list;
                if (itemDataList == null || itemDataList.size() <= 0) {
                    notifyError(errorCode, cache);
                }

            }

            return itemDataList;
        }
    }


    /**
     * Reloads the first page of the current root in the current mode. The nested loader pushes its
     * own snapshot, and a non-empty result then replaces the top entry with a fresh one. Java
     * monitors are reentrant, so the loader's own synchronized block does not block here. A mode
     * other than 1 or 2 returns null.
     */
    public List<ResourceItem> loadNextPage(boolean cache) {

        synchronized (this) {
            pageState.clearLists();
            pageState.resetStates(); // reset page index and end flag of each
            // catalog.

            List<ResourceItem> itemDataList;

            itemDataList = null;

            if (pageState.displayMode == 1) {
                itemDataList = loadCtrlUnitPage(pageState.rootId, cache);
            } else if (pageState.displayMode == 2) {
                itemDataList = loadRegionPage(pageState.rootId, cache);
            }
            if (itemDataList != null && itemDataList.size() > 0) {
                ResourceListState curPageState = new ResourceListState(pageState);
                history.replace(curPageState);
            }
            return itemDataList;
        }
    }


    /**
     * Gathers every page of collected cameras and maps them into camera items (dataType 3). It
     * returns null when the SDK is missing or the first page fails. Nothing is stored in pageState
     * or history.
     */
    public List<ResourceItem> getFavoriteCameraList() {
        Logger.debug(TAG, "enter getFavorityCameraList.");
        if (sdk != null) {
            List<CameraInfo> listTemp = new ArrayList<CameraInfo>();
            List<CameraInfo> cameraList = new ArrayList<CameraInfo>();
            List<ResourceItem> listItem = new ArrayList<ResourceItem>();
            boolean rej;

            int curPage = 1;

            // The loop repeats while a reply holds 20 records. Example: replies of 20, 20 and 5
            // take three requests and give 45 cameras. Later pages are not checked for failure;
            // only the reply size decides whether to go on.
            do {
                listTemp.clear();
                rej = sdk.getCollectedCameraList(sessionId, userId, PAGE_SIZE,
                        curPage, listTemp, "1"
                );
                if (rej == false && curPage == 1) {
                    Logger.debug(TAG, "rej=" + rej + " curPage=" + curPage);
                    Logger.debug(TAG, "leave getFavorityCameraList.");
                    return null;
                }

                curPage++;
                cameraList.addAll(listTemp);
            } while (listTemp.size() > PAGE_SIZE - 1);

            for (int i = 0; i < cameraList.size(); i++) {
                ResourceItem item = new ResourceItem();
                item.acsIp = cameraList.get(i).getAcsIP();
                item.acsPort = cameraList.get(i).getAcsPort();
                item.type = cameraList.get(i).getType();
                item.channelNo = cameraList.get(i).getChannelNo();
                item.dataType = 3;
                Logger.debug(TAG, "getFavorityCameraList() data.dataType:" + item.dataType);
                item.deviceId = cameraList.get(i).getDeviceID();
                item.online = cameraList.get(i).isOnline();
                // Here ptzControl comes from the record's own flag rather than the capability list
                // used by convertToItems, and channelNo is copied as well.
                item.ptzControl = cameraList.get(i).isPTZControl();
                item.name = cameraList.get(i).getName();
                item.groupId = cameraList.get(i).getGroupID();
                item.cascadeFlag = cameraList.get(i).getCascadeFlag();
                item.collectedFlag = cameraList.get(i).getCollectedFlag();
                item.recordPos = cameraList.get(i).getRecordPos();
                item.userCapability = cameraList.get(i).getUserCapability();

                item.id = cameraList.get(i).getId();

                listItem.add(item);
            }

            Logger.debug(TAG, "listItem size=" + listItem.size());
            Logger.debug(TAG, "leave getFavorityCameraList.");
            return listItem;
        }
        Logger.debug(TAG, "leave getFavorityCameraList.");
        return null;
    }


    /**
     * Fetches one further page for the current root, from the first level still open: control
     * units (mode 1 only), then regions, then cameras. Closing a level here does not start the
     * next one; the following call moves on.
     */
    public List<ResourceItem> loadMore() {

        synchronized (this) {
            List<ResourceItem> itemDataList = new ArrayList<ResourceItem>();
            if (!pageState.unitState.finished) {
                if (pageState.displayMode == 1) {
                    getCtrlUnitDataFromCtrlUnit(pageState.rootId, itemDataList, null);
                }
            } else {
                // skip the region level on the new platform unless it runs in legacy mode
                if (VMSNetSDK.getInstance().isPlatformNew() && !VMSNetSDK.getInstance().isPlatformOldWithMag()) {
                    pageState.regionState.finished = true;
                }

                if (!pageState.regionState.finished) {
                    if (pageState.displayMode == 1) {
                        getRegionDataFromCtrlUnit(pageState.rootId, itemDataList);
                    } else if (pageState.displayMode == 2) {
                        getRegionDataFromRegion(pageState.rootId, itemDataList);
                    }
                } else if (!pageState.cameraState.finished) {
                    if (pageState.displayMode == 1) {
                        getCameraDataFromCtrlUnit(pageState.rootId, itemDataList);
                    } else if (pageState.displayMode == 2) {
                        getCameraDataFromRegion(pageState.rootId, itemDataList);
                    }
                } else {
                    // With every level closed, nothing is fetched and modified is set; the empty
                    // result then turns into null.
                    pageState.modified = true;
                }
            }
            // Fetched records are appended to pageState's lists, so the replaced top entry holds
            // every page loaded so far, while the returned list holds only the new page.
            if (itemDataList.size() > 0) {
                ResourceListState curPageState = new ResourceListState(pageState);
                history.replace(curPageState);
            } else {
                itemDataList = null;
            }
            return itemDataList;
        }
    }


    /**
     * Restores the state returned by history.rewind(). Its lists are rebuilt into rows in the
     * order control units, regions, cameras, and the state is copied into pageState so later
     * loadMore calls continue that level's paging. It returns null when there is no such state.
     */
    public List<ResourceItem> getPreviousItems() {
        List<ResourceItem> itemDataList = null;
        if (history != null) {
            itemDataList = new ArrayList<ResourceItem>();
            ResourceListState state = history.rewind();
            if (state != null) {
                convertToItems(state.controlUnits, itemDataList);
                convertToItems(state.regions, itemDataList);
                convertToItems(state.cameras, itemDataList);

                pageState.copyFrom(state);
            } else {
                itemDataList = null;
            }
        }
        return itemDataList;
    }


    /**
     * Rebuilds rows from pageState's own accumulated lists, with no SDK call and no history
     * change; it returns an empty list when nothing is loaded.
     */
    public List<ResourceItem> getCachedItems() {
        List<ResourceItem> itemDataList;
        if (pageState != null) {
            itemDataList = new ArrayList<ResourceItem>();
            convertToItems(pageState.controlUnits, itemDataList);
            convertToItems(pageState.regions, itemDataList);
            convertToItems(pageState.cameras, itemDataList);
        } else {
            itemDataList = null;
        }
        return itemDataList;
    }


    /**
     * Same rebuild and copy into pageState as getPreviousItems, using the state from
     * history.back().
     */
    public List<ResourceItem> getNextItems() {

        List<ResourceItem> itemDataList = null;
        if (history != null) {
            itemDataList = new ArrayList<ResourceItem>();
            ResourceListState state = history.back();
            if (state != null) {
                convertToItems(state.controlUnits, itemDataList);
                convertToItems(state.regions, itemDataList);
                convertToItems(state.cameras, itemDataList);

                pageState.copyFrom(state);
            } else {
                itemDataList = null;
            }
        }
        return itemDataList;
    }


    /**
     * Same rebuild and copy into pageState, using history.current().
     */
    public List<ResourceItem> getRefreshItems() {

        List<ResourceItem> itemDataList = null;
        if (history != null) {
            itemDataList = new ArrayList<ResourceItem>();
            ResourceListState state = history.current();
            if (state != null) {
                convertToItems(state.controlUnits, itemDataList);
                convertToItems(state.regions, itemDataList);
                convertToItems(state.cameras, itemDataList);
                pageState.copyFrom(state);
            } else {
                itemDataList = null;
            }
        }
        return itemDataList;
    }


    /**
     * Maps an SDK code to a listener event: 0 and 160 give 119 either way. Any other code gives
     * 109 when cache is true and 1 when it is false. Example: 161 with cache false gives
     * listener.accept(1, 161).
     */
    private void notifyError(int errorcode, boolean cache) {

        if (listener != null) {
            if (cache) {
                if(errorcode ==0||errorcode == 160 ) {
                    listener.accept(119,errorcode);
                } else{
                    listener.accept(109, errorcode);
                }
            } else {
                if(errorcode ==0||errorcode == 160 ){
                    listener.accept(119, errorcode);
                } else {
                    listener.accept(1, errorcode);
                }
            }
        }

    }

    /**
     * True when any of pageState's three record lists holds at least one record.
     */
    public boolean hasData() {
        if (pageState != null) {
            return !(pageState.controlUnits.size() <= 0
                    && pageState.regions.size() <= 0
                    && pageState.cameras.size() <= 0);
        } else {
            return false;
        }
    }

    /**
     * Reports history.hasEntries(), or false when there is no history.
     */
    public boolean hasPending() {
        return (history == null) ? false : history.hasEntries();
    }

    /**
     * Returns modified. The loaders set it once the camera level of the current root closes, and
     * loadMore sets it when no level is left open.
     */
    public boolean isFinished() {
        return pageState.modified;
    }

    /**
     * Resets only history; pageState keeps its lists, so getCachedItems still returns them.
     */
    public void clearCache() {
        if (history != null) {
            history.reset();
        }
    }


    /**
     * Searches cameras by keyword, one page of up to 20 at the given page number. A null or empty
     * keyword returns null without an SDK call. On failure the SDK's last error is reported with
     * the cache flag and null is returned.
     */
    public List<ResourceItem> searchCameras(
            String keyWord, boolean cache, int page) {
        List<ResourceItem> resultList = null;
        if (TextUtils.isEmpty(keyWord)) {
            return null;
        }

        resultList = new ArrayList<ResourceItem>();
        List<CameraInfo> cameraList = new ArrayList<CameraInfo>();
        boolean searchCamera = sdk.searchCamera(sessionId, userId,
                keyWord, PAGE_SIZE, page, cameraList);
        // A successful search returns its rows, possibly none, without notifying the listener. The
        // results go into neither pageState nor history.
        if (searchCamera) {
            convertToItems(cameraList, resultList);
        } else {
            int errCode = sdk.getLastErrorCode();
            Logger.debug(TAG, "searchCamera() description:" + sdk.getLastErrorDesc() + "  errCode:" + errCode);
            notifyError(errCode, cache);
            resultList = null;
        }
        return resultList;
    }


}
