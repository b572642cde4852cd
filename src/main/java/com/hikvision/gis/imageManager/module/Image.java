/*
 * Describes one image entry with a type code, a name, a day string and two file paths, and carries
 * it between components through a Parcel or through Java serialization. The parcel constructor
 * reads the fields in exactly the order writeToParcel writes them, so the two must change
 * together. As a Comparator it orders images by a numeric prefix taken from the thumbnail file
 * name, largest first, and places entries without such a prefix last.
 */
package com.hikvision.gis.imageManager.module;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Comparator is implemented raw, so compare casts both arguments and throws ClassCastException for
 * non-Image elements.
 */
public class Image implements Parcelable, Serializable, Comparator {
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    private static final long serialVersionUID = 1L;
    private int type = TYPE_ONE;
    private String name = "";
    private String thumbnailsPath = "";
    private String bigImagePath = "";
    private String day = "";

    @Override
    public int compare(Object arg0, Object arg1) {
        // The receiving instance's own fields play no part, so any Image can serve as the
        // comparator.
        return compareByTime((Image) arg0, (Image) arg1);
    }

    public Image() {
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getThumbnailsPath() {
        return thumbnailsPath;
    }

    public void setThumbnailsPath(String thumbnailsPath) {
        this.thumbnailsPath = thumbnailsPath;
    }

    public String getBigImagePath() {
        return bigImagePath;
    }

    public void setBigImagePath(String bigImagePath) {
        this.bigImagePath = bigImagePath;
    }

    private Image(Parcel in) {
        type = in.readInt();
        name = in.readString();
        thumbnailsPath = in.readString();
        bigImagePath = in.readString();
        day = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(thumbnailsPath);
        dest.writeString(bigImagePath);
        dest.writeString(day);
    }

    public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "Image [mType=" + type + ", mName=" + name + ", mThumbnailsPath=" + thumbnailsPath + ", mBigImagePath="
                + bigImagePath + ", mDay=" + day + "]";
    }

    /**
     * Takes the text after the last slash and drops everything from its last dot on, so
     * "/a/b/photo.v1.jpg" gives "photo.v1". A name without a dot makes substring(0, -1) throw
     * StringIndexOutOfBoundsException.
     */
    private String getFileNameWithoutExtension(String str) {
        int beginIndex = str.lastIndexOf("/") + 1;
        int endIndex = str.length();
        String name = str.substring(beginIndex, endIndex);
        String result = name.substring(0, name.lastIndexOf("."));
        return result.trim();
    }

    /**
     * StringIndexOutOfBoundsException is a subclass of IndexOutOfBoundsException, so a failure in
     * either substring step ends in null here.
     */
    private String getTimePrefix(String path) {
        try {
            return getFileNameWithoutExtension(path).substring(0, 17);
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Accepts anything Long.parseLong accepts, including a leading sign. Null throws
     * NumberFormatException and so counts as not a prefix.
     */
    private boolean isTimePrefix(String prefix) {
        try {
            Long.parseLong(prefix);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Sorts in descending order: with prefixes 10000000000000002 for arg0 and 10000000000000001
     * for arg1, Long.compare(sec, first) returns -1, so arg0 comes first. If an exception is
     * caught, the result stays 0.
     */
    public int compareByTime(Image arg0, Image arg1) {
        int result = 0;
        String one = null;
        String sec = null;
        if (null != arg0 && null != arg0.getThumbnailsPath() && null != getTimePrefix(arg0
                .getThumbnailsPath().trim())) {
            // A thumbnail name without an extension or shorter than 17 characters before it
            // gives a null prefix.
            one = getTimePrefix(arg0.getThumbnailsPath().trim());
        }
        if (null != arg1 && null != arg1.getThumbnailsPath() && null != arg1.getThumbnailsPath().trim()) {
            sec = getTimePrefix(arg1.getThumbnailsPath().trim());
        }
        try {
            // An image whose prefix is null or not numeric sorts after all others; two such
            // images compare as equal.
            if (!isTimePrefix(one) || !isTimePrefix(sec)) {
                return Boolean.compare(!isTimePrefix(one), !isTimePrefix(sec));
            }
            long first = Long.parseLong(one);
            // compared as longs: the timestamp difference does not fit into an int
            result = Long.compare(Long.parseLong(sec), first);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
