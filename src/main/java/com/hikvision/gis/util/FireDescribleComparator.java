/*
 * Orders fire records so that those with handle status 1 come first. Between two status-1 records,
 * the earlier creation time sorts first. Every other pair compares equal. The raw Comparator casts
 * both arguments to FireDescrible, so sorting any other element type throws ClassCastException.
 */
package com.hikvision.gis.util;

import com.hikvision.gis.domain.FireMessageResult.FireDescrible;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class FireDescribleComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        FireDescrible d1 = (FireDescrible) o1;
        FireDescrible d2 = (FireDescrible) o2;
        int ret = compareByStatus(d1, d2);
        return ret;
    }

    public int compareByStatus(FireDescrible f1, FireDescrible f2) {
        // Stays 0 when neither record has status 1, so a stable sort keeps such records in their
        // original relative order.
        int ret = 0;
        int fs1 = f1.getHandleStatus();
        int fs2 = f2.getHandleStatus();
        if (fs1 == 1) {
            ret = -1;
            if (fs2 == 1) {
                String createtime1 = f1.getCreateTime();
                String createtime2 = f2.getCreateTime();
                // createTime must match "yyyy-MM-dd HH:mm:ss". Times that fail to parse sort after
                // those that parse, and compare equal to each other.
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                try {
                    Date date1 = sdf.parse(createtime1);
                    Date date2 = sdf.parse(createtime2);
                    // Ascending order: a record created at 08:00 sorts before one created at 09:00
                    // on the same day.
                    ret = Long.compare(date1.getTime(), date2.getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                    // Parses each time again to find which one failed; false sorts before true, so
                    // if only the second fails, Boolean.compare(false, true) gives -1 and the
                    // parsable record stays first.
                    ret = Boolean.compare(!parses(sdf, createtime1), !parses(sdf, createtime2));
                }
            }

        } else if (fs2 == 1) {
            ret = 1;
        }
        return ret;
    }

    private static boolean parses(SimpleDateFormat sdf, String time) {
        try {
            sdf.parse(time);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

}
