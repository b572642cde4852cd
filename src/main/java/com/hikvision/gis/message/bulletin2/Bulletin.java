/*
 * Bulletin entry built on the SDK bulletin type, with extra display fields and a comparator that
 * sorts newest first by creation time. copyTo copies only the SDK fields (id, type, type
 * description, title, checked flag, creation time); label, selected and position are not copied.
 */
package com.hikvision.gis.message.bulletin2;

import com.hikvision.vmsnetsdk.SDKBulletin;

import java.io.Serializable;
import java.util.Comparator;

public class Bulletin extends SDKBulletin implements Serializable, Comparator {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    public String label;

    public boolean selected;

    public static final String EXTRA_BULLETIN_ID = "bulletinId";

    public int position;

    /**
     * Raw Comparator: both arguments are cast to Bulletin, so any other type throws
     * ClassCastException.
     */
    @Override
    public int compare(Object arg0, Object arg1) {
        return compareByCreateTime((Bulletin) arg0, (Bulletin) arg1);
    }

    /**
     * Copies this bulletin's fields into target.
     */
    public void copyTo(final Bulletin target) {
        if (null == target) {
            return;
        }
        target.setId(this.getId());
        target.setType(this.getType());
        target.setTypeDescribe(this.getTypeDescribe());
        target.setTitle(this.getTitle());
        target.setChecked(this.isChecked());
        target.setCreateTime(this.getCreateTime());
    }

    /**
     * Orders bulletins by creation time, newest first.
     *
     * @return 0 if either is null
     */
    public int compareByCreateTime(Bulletin lhs, Bulletin rhs) {
        if (null == lhs || null == rhs) {
            return 0;
        }
        // Subtracting lhs from rhs sorts later times first: rhs at 2000 and lhs at 1000 gives
        // 1000, which places lhs after rhs. The long difference is narrowed to int.
        return (int) (rhs.getCreateTime() - lhs.getCreateTime());
    }

}
