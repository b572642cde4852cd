/*
 * Holds one process-wide list of bulletins kept ordered by the comparator a fresh Bulletin
 * supplies, with SM, PM and AM types getting special handling. It offers replace, merge, insert,
 * remove, mark-checked and lookup operations on that list. Multi-step work runs inside
 * synchronized(bulletins), the lock the synchronizedList wrapper also uses, so readers never see
 * the list mid-update. getBulletinList and getBulletinListByKey build the views given to callers.
 * Separate per-type counters hand out sequence numbers and are reset only through resetCounters,
 * which clearAll calls.
 */
package com.hikvision.gis.message.bulletin;

import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.message.bulletin2.Bulletin;
import com.hikvision.gis.message.bulletin2.BulletinDetail;
import com.hikvision.gis.message.factory.MsgFactory;
import com.hikvision.gis.util.AlarmTextChecker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class BulletinManager {
    private static final String TAG = "BullentinManager";

    private static BulletinManager instance = null;

    private List<Bulletin> bulletins = null; //消息公告列表

    /**
     * Per-type counters for nextTypeSequence; they are guarded by the manager's own monitor rather
     * than the list's lock, and they do not follow how many entries the list holds.
     */
    private int smCount = 0;
    private int pmCount = 0;
    private int amCount = 0;

    /*构造函数，初始化消息公告列表*/
    private BulletinManager() {
        bulletins = Collections.synchronizedList(new ArrayList<Bulletin>());
    }

    public static synchronized BulletinManager getInstance() {
        if (instance == null)
            instance = new BulletinManager();
        return instance;
    }

    /**
     * 获取消息公告列表的副本：第一条闪屏、第一条个人消息以及全部公告
     */
    public List<Bulletin> getBulletinList() {

        if (bulletins == null) {
            return null;
        }

        // Both an unset and an empty store give null rather than an empty list, so callers must
        // handle null.
        List<Bulletin> list = new ArrayList<>();

        synchronized (bulletins) {
            if (bulletins.isEmpty())
                return null;

            //闪屏
            for (Bulletin bulletin : bulletins) {

                // Only the first SM in list order is considered. If its title is an alarm message,
                // nothing is added for SM and later SMs are not tried.
                if (bulletin != null && bulletin.getType() != null
                        && bulletin.getType().equals("SM")) {

                    Bulletin tempBltn = new Bulletin();
                    MsgFactory.copyMsg(bulletin, tempBltn);
                    Logger.debug(TAG, "getBulletinList,SM tempBltn:" + tempBltn);
                    if (! AlarmTextChecker.isAlarmMessage(tempBltn.getTitle())) {
                        list.add(tempBltn);
                    }
                    break;
                }
            }
                //在SM之后，添加固定个人信息
            for (Bulletin bulletin : bulletins) {
                // The first PM follows the SM entry, copied with no alarm-title check.
                if (bulletin.getType().equals("PM")) {
                    Bulletin tempBl = new Bulletin();
                    bulletin.copyTo(tempBl);
                    Logger.debug(TAG, "getBulletinList PM bullentin, Id:" + bulletin.getId() +
                            " typeDescribe:" + bulletin.getTypeDescribe() + " title:" + bulletin.getTitle() +
                            " isChecked:" + bulletin.isChecked()
                            + " createTime:" + bulletin.getCreateTime());

                    list.add(tempBl);
                    break;
                }
            }

            //公告
            for (Bulletin bulletin : bulletins) {
                // Every AM follows in list order as a copy, except those whose titles are alarm
                // messages.
                if (bulletin.getType().equals("AM")) {
                    Bulletin tempBl = new Bulletin();
                    bulletin.copyTo(tempBl);
                    Logger.debug(TAG, "getBulletinList AM bullentin, Id:" + bulletin.getId() +
                            " typeDescribe:" + bulletin.getTypeDescribe() + " title:" + bulletin.getTitle() +
                            " isChecked:" + bulletin.isChecked()
                            + " createTime:" + bulletin.getCreateTime());
                    if (! AlarmTextChecker.isAlarmMessage(tempBl.getTitle())) {
                        list.add(tempBl);
                    }
                }
            }
        }

        return list;
    }

    /**
     * 根据辅助数据过滤消息公告
     *
     * @param key 辅助数据
     */
    public List<Bulletin> getBulletinListByKey(String key) {

        List<Bulletin> list;
        // A null or empty key gives the default view, with its SM/PM limits and copies. Any other
        // key returns the matching stored objects themselves and includes alarm entries.
        if (key == null || key.equals(""))
            return getBulletinList();


        list = new ArrayList<>();

        synchronized (bulletins) {
            if (bulletins.isEmpty())
                return null;

            for (Bulletin bulletin : bulletins) {
                String title = bulletin.getTitle();
                // Alarm titles are split on '#': field 0 is the camera name and field 2 a level,
                // where 1, 2, 3 and -1 map to text labels. Any other level leaves an empty label,
                // which a non-empty key never matches. For a title "CamA#x#2" and key "Cam", the
                // camera name contains the key, so the entry is kept.
                if (AlarmTextChecker.isAlarmMessage(title)) {
                    try {
                        String[] params = title.split("#");
                        String cameraName = params[0];
                        String alarmLevel = "";
                        // A title with fewer than three fields or a non-numeric level throws here,
                        // and the catch skips that entry silently.
                        int level = Integer.valueOf(params[2]);
                        if (level == 1)
                            alarmLevel = "一级";
                        else if (level == 2)
                            alarmLevel = "二级";
                        else if (level == 3)
                            alarmLevel = "三级";
                        else if (level == -1)
                            alarmLevel = "未确认";

                        String messageLabel = "火情报警";

                        // The key matches as a substring of the fixed alarm label, the camera name
                        // or the level label.
                        if (messageLabel.contains(key) || cameraName.contains(key) || alarmLevel.contains(key)) {
                            list.add(bulletin);
                        }
                    } catch (Exception e) {
                    }
                }
                    else if (bulletin.getTypeDescribe() != null&&bulletin.getTypeDescribe().contains(key))
                    {
                        // Non-alarm entries match when the type description contains the key, or
                        // failing that the title; either way an entry is added at most once.
                        list.add(bulletin);
                        //当key包含子串比较
                    }
                    else  if(bulletin.getTitle()!= null&&  bulletin.getTitle().contains(key))
                    {
                        list.add(bulletin);
                    }
                Logger.debug(TAG, "getBulletinListBykey bullentin, Id:" + bulletin.getId() +
                        " typeDescribe:" + bulletin.getTypeDescribe() + " title:" + bulletin.getTitle() +
                        " isChecked:" + bulletin.isChecked()
                        + " createTime:" + bulletin.getCreateTime());

            }
        }

        return list;
    }

    /**
     * Replaces the list with the caller's objects, not copies, then sorts; null or empty input is
     * ignored rather than clearing the list.
     */
    public void setBulletinList(List<Bulletin> bulletinList) {
        if (bulletinList == null || bulletinList.isEmpty()) {
            return;
        }
        synchronized (bulletins) {
            bulletins.clear();
            for (Bulletin bulletin : bulletinList) {
                bulletins.add(bulletin);
            }
            Collections.sort(bulletins, new Bulletin());
        }
    }


    /**
     * Removes every entry whose type equals the given one, then adds one Bulletin built by
     * MsgFactory.create per detail and sorts. The details' own types and ids are not compared
     * here. An invalid list or type returns false before the list is touched.
     */
    public boolean replaceBulletinsByType(List<BulletinDetail> bulletinDetailList, String type) {
        boolean ret = false;
        if (bulletinDetailList == null || bulletinDetailList.isEmpty()) {
            Logger.error(TAG, "setBulletinList bullentinDetailList == null");
            return ret;
        }

        if (type == null || type.equals("")) {
            Logger.error(TAG, "setBulletinList type == null");
            return ret;
        }

        synchronized (bulletins) {

            // Iterator.remove lets entries be dropped during the walk without
            // ConcurrentModificationException; the lock must be held while iterating the wrapper.
            Iterator<Bulletin> iter = bulletins.iterator();
            while (iter.hasNext()) {
                Bulletin bulletin = iter.next();
                if (type.equals(bulletin.getType())) {
                    iter.remove();
                }
            }

            for (BulletinDetail bulletinDetail : bulletinDetailList) {
                Bulletin bulletin = MsgFactory.create(bulletinDetail);
                bulletins.add(bulletin);
            }
            Collections.sort(bulletins, new Bulletin());
        }
        ret = true;
        return ret;
    }

    /**
     * 插入消息
     *
     * @param bull 消息
     */
    public boolean insertBulletin(Bulletin bull) {

        if (bull == null) {
            Logger.error(TAG, "insertBullentin bullentin == null");
            return false;
        }

        // The copy is made before taking the lock and is what gets stored, so later changes to the
        // argument do not reach the list. A duplicate id is ignored but still returns true.
        Bulletin bulletin = new Bulletin();
        bull.copyTo(bulletin);


        synchronized (bulletins) {
            boolean isExited = false;

            for (Bulletin bullentinTemp : bulletins) {
                if (bullentinTemp.getId().equals(bulletin.getId())) {
                    isExited = true;
                    break;
                }
            }

            if (!isExited) {
                    bulletins.add(bulletin);
                    Collections.sort(bulletins, new Bulletin());
            }
        }
        return true;
    }

    /**
     * 向消息列表内插入消息
     *
     * @param srcList 消息列表
     * @return 操作结果
     */
    public boolean addBulletinList(List<Bulletin> srcList) {
        boolean result;

        if (bulletins == null) {
            Logger.error(TAG, "addBulletinList,fail to add,cause no dirlist find to add.");
            result = false;
            return result;
        }

        // An empty batch counts as success.
        if ((srcList == null) || srcList.isEmpty()) {
            Logger.debug(TAG, "addBulletinList,no more msg to add,cause srcList null or empty.");
            result = true;
            return result;
        } else {
            synchronized (bulletins) {

                boolean isExited = false;
                // Collects ids new to both the store and the batch so far, keeping the first of
                // any repeated id. Null entries and null ids are skipped on both sides. These
                // original objects are appended and the list is sorted once.
                List<Bulletin> temp = new ArrayList<Bulletin>();

                for (Bulletin srcBull : srcList) {
                    if (srcBull == null || srcBull.getId() == null)
                        continue;

                    isExited = false;
                    for (Bulletin bltnTemp : bulletins) {
                        if (bltnTemp == null || bltnTemp.getId() == null)
                            continue;

                        if (srcBull.getId().equals(bltnTemp.getId())) {
                            isExited = true;
                            break;
                        }
                    }

                    if (!isExited) {
                        isExited = false;
                        for (Bulletin bltnTemp : temp) {
                            if (srcBull.getId().equals(bltnTemp.getId())) {
                                isExited = true;
                                break;
                            }
                        }
                        if (!isExited)
                            temp.add(srcBull);
                    }
                }
                for (Bulletin bltnTemp : temp) {
                    bulletins.add(bltnTemp);
                }
                result = true;

                Collections.sort(bulletins, new Bulletin());
            }
        }
        return result;
    }

    /**
     * Walks from the end, so the answer is the last AM in sort order, matched case-insensitively;
     * an empty string means no AM is stored.
     */
    public String getLastAmId() {
        String id = "";

        synchronized (bulletins) {
            if (bulletins.isEmpty())
                return id;

            //倒序查找
            for (int i = bulletins.size() - 1; i >= 0; i--) {
                Bulletin bulletin = bulletins.get(i);
                if (bulletin != null && bulletin.getType().equalsIgnoreCase("AM")) {
                    id = bulletin.getId();
                    return id;
                }
            }
            return id;
        }
    }

    /**
     * 删除指定ID消息
     *
     * @param bullentinId 消息ID
     */
    public boolean removeBulletinById(String bullentinId) {
        boolean ret = false;
        if (bullentinId == null || bullentinId.equals("")) {
            Logger.error(TAG, "insertBullentin bullentinId == null");
            return ret;
        }

        synchronized (bulletins) {

            // The size is read once; breaking right after the single removal keeps the index from
            // running past the shrunken list. Ids match case-insensitively, and any non-empty id
            // returns true even if nothing was removed.
            for (int i = 0, size = bulletins.size(); i < size; i++) {
                Bulletin bltn = bulletins.get(i);
                if (bltn.getId().equalsIgnoreCase(bullentinId)) {
                    bulletins.remove(bltn);
                    break;
                }
            }
        }
        ret = true;
        return ret;
    }

    /**
     * 删除指定类型的消息
     *
     * @param type 消息类型
     * @return 操作结果
     */
    public boolean deleteBulletinByType(String type) {
        boolean hr = false;
        if (null == type || type.equals("")) {
            hr = false;
            Logger.error(TAG, "deleteBulletinByType type == null");
        } else {
            synchronized (bulletins) {
                boolean findOver = false;
                // 每删除一条后重新遍历，直到没有该类型的消息
                search:
                while (!findOver) {
                    // Removing inside a for-each invalidates its iterator, so after each removal
                    // the labelled continue starts a fresh walk. The loop ends once a full pass
                    // finds no entry of the type, matched case-insensitively.
                    for (Bulletin bltn : bulletins) {
                        if (bltn.getType().equalsIgnoreCase(type)) {
                            bulletins.remove(bltn);
                            continue search;
                        }
                    }
                    findOver = true;
                }
            }
            hr = true;
        }
        return hr;
    }

    public void clearAll() {
        if (bulletins != null) {
            synchronized (bulletins) {
                bulletins.clear();
            }
        }
        // Counters restart too, so the next nextTypeSequence call for each type returns 1.
        resetCounters();
    }


    public boolean checkBulletinById(String bullentinId) {
        boolean ret;
        if (bullentinId == null || bullentinId.equals("")) {
            ret = false;
            Logger.error(TAG, "checkBullentin bullentinId == null");
        } else {
            synchronized (bulletins) {

                // Marks every entry with exactly this id, compared case-sensitively; returns true
                // even when none matched.
                for (Bulletin bltn : bulletins) {
                    if (bltn.getId().equals(bullentinId)) {
                        bltn.setChecked(true);
                    }
                }
            }
            ret = true;
        }
        return ret;
    }

    // 根据公告类型标记公告为已读

    public boolean checkBulletinByType(String type) {
        boolean ret;
        if (type == null || type.equals("")) {
            ret = false;
            Logger.error(TAG, "checkBullentin bullentinId == null");
        } else {
            synchronized (bulletins) {
                // Type is compared case-sensitively here, while deleteBulletinByType and
                // nextTypeSequence ignore case.
                for (Bulletin bltn : bulletins) {
                    if (bltn.getType().equals(type)) {
                        bltn.setChecked(true);
                    }
                }
            }
            ret = true;
        }
        return ret;

    }

    /**
     * 是否包含公告（id相同）
     */
    public boolean containsBulletin(Bulletin bulletin) {
        if (bulletin != null) {
            synchronized (bulletins) {
                for (Bulletin temp : bulletins) {
                    if (bulletin.getId().equals(temp.getId())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 获取公告数量
     */
    public synchronized int getCount() {
        // The method locks the manager, but size itself is guarded by the wrapper's own lock.
        return bulletins.size();
    }

    /**
     * 获取指定ID的bulletin
     *
     * @param id bulletin的id
     */
    public Bulletin findBulletinById(String id) {
        // Returns the stored object itself, so changing it changes the list's entry.
        if (id == null)
            return null;
        synchronized (bulletins) {
            for (Bulletin b : bulletins) {
                if (b.getId().equals(id)) {
                    return b;
                }
            }
        }
        return null;
    }

    public boolean isEmpty() {
        return (bulletins == null || bulletins.isEmpty());
    }

    /**
     * Increments and returns the counter for the message's type, compared case-insensitively, so
     * after a reset the first SM gets 1 and the second 2. A null message or any other type returns
     * 0 and changes no counter.
     */
    public synchronized int nextTypeSequence(Bulletin msg) {
        int sequence = 0;
        if (msg == null) {
            return sequence;
        }

        if (msg.getType().equalsIgnoreCase("SM")) {
            smCount++;
            sequence = smCount;
        } else if (msg.getType().equalsIgnoreCase("PM")) {
            pmCount++;
            sequence = pmCount;
        } else if (msg.getType().equalsIgnoreCase("AM")) {
            amCount++;
            sequence = amCount;
        }

        return sequence;
    }

    public synchronized void resetCounters() {
        smCount = pmCount = amCount = 0;
    }
}
