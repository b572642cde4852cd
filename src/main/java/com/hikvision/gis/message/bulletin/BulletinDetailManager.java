/*
 * Keeps one process-wide list of bulletin details in descending create-time order, and lets
 * callers replace it, merge entries by id, mark a type as checked, and read copies or either end
 * of it. Each method that walks or rewrites the list does so inside synchronized(details). That is
 * the same lock the synchronizedList wrapper takes for its own single calls, so compound updates
 * look atomic to other threads. Every add or replace ends with sortByCreateTime, so getFirst sees
 * the newest entry and getLastId the oldest.
 */
package com.hikvision.gis.message.bulletin;

import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.message.bulletin2.Bulletin;
import com.hikvision.gis.message.bulletin2.BulletinDetail;
import com.hikvision.gis.message.factory.BaseMsgDetailFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BulletinDetailManager {
    private static final String TAG = "BulletinDetailManager";


    /**
     * Created lazily by getInstance, which is synchronized on the class so that two concurrent
     * first calls cannot make two managers.
     */
    private static BulletinDetailManager instance=null;

    // 消息公告详情列表
    private List<BulletinDetail> details=null;

    private BulletinDetailManager()
    {
        details= Collections.synchronizedList(new ArrayList<BulletinDetail>());
    }

    public static synchronized BulletinDetailManager getInstance()
    {
        if (instance==null)
            instance=new BulletinDetailManager();
        return instance;
    }

    /**
     * Stores the caller's objects themselves, not copies. Null or empty input returns false and
     * leaves the current list as it is rather than emptying it; emptying goes through clear.
     */
    public boolean setBulletinDetailList(List<BulletinDetail> detailList)
    {
        boolean ret=true;
        //更新时，如果不要新的数据，则直接返回
        if (detailList==null||detailList.isEmpty())
        {
            Logger.debug(TAG,"setBulletinDetailList,no need try set,cause aleardy clear and no more data to set.");
            ret=false;
            return ret;
        }

        synchronized (details) {
            details.clear();
            for (BulletinDetail detail : detailList) {
                details.add(detail);
            }
            sortByCreateTime(details);
        }
        return ret;
    }

    /**
     * Hands out copies made by BaseMsgDetailFactory.createCopy, so callers can edit the result
     * without changing stored entries.
     */
    public List<BulletinDetail> getBulletinDetailList()
    {
        if (details==null)
            return null;

        List<BulletinDetail> list=new ArrayList<BulletinDetail> ();
        synchronized (details) {
            for (BulletinDetail detail : details) {
                list.add(BaseMsgDetailFactory.createCopy(detail));
            }
        }
        return list;
    }

    /**
     * Stores a copy unless an entry with the same id is already present; a duplicate is ignored
     * yet still returns true.
     */
    public  boolean addBulletinDetail(BulletinDetail bulletinDetail)
    {
        boolean ret=true;
        if (bulletinDetail==null||details==null)
        {
            Logger.error(TAG,"addBulletinDetail bulletinDetail == null");
            ret=false;
            return ret;
        }

        synchronized (details) {
            boolean isExist=false;
            for(BulletinDetail b: details)
            {
                if (b.getId().equals(bulletinDetail.getId())) {
                    isExist = true;
                    break;
                }
            }

            if (!isExist)
            {
                BulletinDetail temp= BaseMsgDetailFactory.createCopy(bulletinDetail);
                details.add(temp);
            }

            sortByCreateTime(details);
        }
        return ret;
    }

    /**
     * Skips ids already stored and later repeats inside the batch, so for batch ids [a, b, a] with
     * a already stored only b is added. Unlike addBulletinDetail, the batch objects themselves are
     * stored, not copies.
     */
    public  boolean addBulletinDetailList(List<BulletinDetail> bulletinDetailList)
    {
        boolean ret=true;

        if (bulletinDetailList==null||bulletinDetailList.isEmpty())
        {
            Logger.error(TAG,"addBulletinDetailList bulletinDetailList == null");
            ret=false;
            return ret;
        }

        List<BulletinDetail> temp;
        synchronized (details) {
            boolean isExist = false;
            temp = new ArrayList<BulletinDetail>();
            for(BulletinDetail srcBulletinDetail:bulletinDetailList)
            {
                isExist=false;
                for(BulletinDetail b: details)
                {
                    if (b.getId().equals(srcBulletinDetail.getId())) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    isExist=false;
                    for (BulletinDetail tempB : temp) {
                        if (tempB.getId().equals(srcBulletinDetail.getId())) {
                            isExist = true;
                            break;
                        }
                    }
                    if (!isExist) {
                        temp.add(srcBulletinDetail);
                    }
                }
            }

            for(BulletinDetail detail:temp)
            {
                details.add(detail);
            }

            sortByCreateTime(details);
        }
        return ret;
    }

    // 标记某一类型消息公告已被查看
    public  boolean markCheckedByType(String type)
    {
        boolean ret=false;
        if (type==null||type.length()==0)
            return ret;

        // Flags are set on the stored objects in place; any non-empty type returns true even when
        // nothing matched.
        synchronized (details) {
            for (BulletinDetail detail : details) {
                if (detail.getType().equals(type)) {
                    detail.setChecked(true);
                }
            }
            ret = true;
        }
        return ret;
    }

    /**
     * After sorting, the last index holds the entry with the smallest create time; an empty list
     * gives an empty string.
     */
    public String getLastId()
    {
        String id="";
        synchronized (details) {
            if (details.isEmpty())
                return id;
            id = details.get(details.size() - 1).getId();
        }
        return id;

    }

    /**
     * Returns the stored newest entry itself, so edits to it change the list.
     */
    public BulletinDetail getFirst()
    {
        synchronized (details)
        {
            if (details.isEmpty())
                return null;
            else return details.get(0);
        }
    }

    public void clear()
    {
        if (details!=null)
            details.clear();
    }

    /**
     * Sorts newest first. Each i is compared with every later j, and when i's create time is
     * smaller the two entries' field values are exchanged through the scratch object while the
     * references stay in place. For create times [1, 3, 2], i=0 swaps with j=1 giving [3, 1, 2],
     * then i=1 swaps with j=2 giving [3, 2, 1]. It takes no lock itself, so callers hold the
     * list's lock; null or empty input returns false.
     */
    public boolean sortByCreateTime(List<BulletinDetail> bulletinDetails)
    {
        boolean ret=false;
        if (bulletinDetails==null||bulletinDetails.isEmpty())
            return ret;

        BulletinDetail temp=new BulletinDetail();
        for(int i=0;i<bulletinDetails.size();i++)
        {
            for(int j=i+1;j<bulletinDetails.size();j++) {
                if (bulletinDetails.get(i).getCreateTime() < bulletinDetails.get(j).getCreateTime())
                {
                    BaseMsgDetailFactory.copyFields(bulletinDetails.get(j), temp);
                    BaseMsgDetailFactory.copyFields(bulletinDetails.get(i), bulletinDetails.get(j));
                    BaseMsgDetailFactory.copyFields(temp, bulletinDetails.get(i));

                }
            }
        }
        ret=true;
        return ret;
    }

    /**
     * Matches on id alone; other fields may differ.
     */
    public boolean containsBulletin(Bulletin bulletin)
    {
        if (bulletin!=null)
        {
            synchronized (details)
            {
                for(BulletinDetail detail: details)
                {
                    if (bulletin.getId().equals(detail.getId()))
                        return true;
                }
            }
        }
        return false;
    }

    public boolean isEmpty()
    {
        return details.isEmpty();
    }
}
