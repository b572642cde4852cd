/*
 * Holds a response made of a FireResult header and a list of FireDescrible records. FireDescrible
 * implements Android's Parcelable, so single records can be written into and rebuilt from a
 * Parcel; its Parcel constructor and writeToParcel must keep the same field order. The outer class
 * and FireResult have no parcel support and only get and set values. Every value except the
 * selection flag is kept as a String, and getHandleStatus is the only accessor that converts one
 * to a number.
 */
package com.hikvision.gis.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FireMessageResult {
    private FireResult result;
    private List<FireDescrible> row;

    public List<FireDescrible> getRow() {
        return row;
    }

    public void setRow(List<FireDescrible> row) {
        this.row = row;
    }

    public FireResult getResult() {
        return result;
    }

    public void setResult(FireResult result) {
        this.result = result;
    }

    @Override
    public String toString() {
        // Calls result.toString() explicitly, so a null result throws NullPointerException here,
        // while a null row is printed as "null" by string concatenation.
        return "FireMessageResult{" +
                "result=" + result.toString() +
                ", row=" + row +
                '}';
    }

    /**
     * Response header in which every field is a String, so counts and page values such as total,
     * page_no and page_size arrive unparsed and must be converted by any code that needs numbers.
     */
    public static class FireResult {
        private String total;
        private String size;
        private String result_code;
        private String page_no;
        private String message;
        private String unreadTotal;
        private String page_size;

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getResult_code() {
            return result_code;
        }

        public void setResult_code(String result_code) {
            this.result_code = result_code;
        }


        public String getPage_no() {
            return page_no;
        }

        public void setPage_no(String page_no) {
            this.page_no = page_no;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getUnreadTotal() {
            return unreadTotal;
        }

        public void setUnreadTotal(String unreadTotal) {
            this.unreadTotal = unreadTotal;
        }

        public String getPage_size() {
            return page_size;
        }

        public void setPage_size(String page_size) {
            this.page_size = page_size;
        }

        @Override
        public String toString() {
            return "FireResult{" +
                    "total='" + total + '\'' +
                    ", size='" + size + '\'' +
                    ", result_code='" + result_code + '\'' +
                    ", page_no='" + page_no + '\'' +
                    ", message='" + message + '\'' +
                    ", unreadTotal='" + unreadTotal + '\'' +
                    ", page_size='" + page_size + '\'' +
                    '}';
        }
    }

    /**
     * One record of the row list. The order in which the Parcel constructor reads and
     * writeToParcel writes the fields is the whole wire format, because a Parcel stores no field
     * names; an added field must go into both methods at the same position.
     */
    public static class FireDescrible implements Parcelable {
        String createTime;
        String isRead;
        String logId;
        String title;
        /**
         * Starts false and is the only boolean field; it travels through the Parcel as a single
         * byte.
         */
        boolean isSelect = false;
        String id;
        String idSuffix;
        String eventSource;
        String eventName;
        String longitude;
        String latitude;
        String addressDetail;
        String platformCode;
        String hasFeedback;
        String fireLevel;
        String handleStatus;
        String status;
        String type;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public FireDescrible() {
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them; one mismatch would
         * shift every later value into the wrong field. A string written as null is read back as
         * null.
         */
        protected FireDescrible(Parcel in) {
            createTime = in.readString();
            isRead = in.readString();
            logId = in.readString();
            title = in.readString();
            // Turns the byte written by writeToParcel back into a boolean: 1 gives true, 0 gives
            // false.
            isSelect = in.readByte() != 0;
            id = in.readString();
            idSuffix = in.readString();
            eventSource = in.readString();
            eventName = in.readString();
            longitude = in.readString();
            latitude = in.readString();
            addressDetail = in.readString();
            platformCode = in.readString();
            hasFeedback = in.readString();
            fireLevel = in.readString();
            handleStatus = in.readString();
            status = in.readString();
            type = in.readString();
        }

        /**
         * Factory the Parcelable contract needs for rebuilding records; createFromParcel delegates
         * to the Parcel constructor, and newArray returns an array of the requested size filled
         * with nulls.
         */
        public static final Creator<FireDescrible> CREATOR = new Creator<FireDescrible>() {
            @Override
            public FireDescrible createFromParcel(Parcel in) {
                return new FireDescrible(in);
            }

            @Override
            public FireDescrible[] newArray(int size) {
                return new FireDescrible[size];
            }
        };

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getIsRead() {
            return isRead;
        }

        public void setIsRead(String isRead) {
            this.isRead = isRead;
        }

        public String getLogId() {
            return logId;
        }

        public void setLogId(String logId) {
            this.logId = logId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Returns 0 because no value in the record is a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        public String getEventSource() {
            return eventSource;
        }

        public void setEventSource(String eventSource) {
            this.eventSource = eventSource;
        }

        public String getIdSuffix() {
            return idSuffix;
        }

        public void setIdSuffix(String idSuffix) {
            this.idSuffix = idSuffix;
        }

        public String getEventName() {
            return eventName;
        }

        public void setEventName(String eventName) {
            this.eventName = eventName;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getAddressDetail() {
            return addressDetail;
        }

        public void setAddressDetail(String addressDetail) {
            this.addressDetail = addressDetail;
        }

        public String getPlatformCode() {
            return platformCode;
        }

        public void setPlatformCode(String platformCode) {
            this.platformCode = platformCode;
        }

        public String getHasFeedback() {
            return hasFeedback;
        }

        public void setHasFeedback(String hasFeedback) {
            this.hasFeedback = hasFeedback;
        }

        public String getFireLevel() {
            return fireLevel;
        }

        public void setFireLevel(String fireLevel) {
            this.fireLevel = fireLevel;
        }

        /**
         * Parses the stored string on every call, so "2" gives 2; a null, empty or non-numeric
         * value makes Integer.parseInt throw NumberFormatException. The setter takes a String, so
         * the getter and setter types differ.
         */
        public int getHandleStatus() {
            return Integer.parseInt(handleStatus);
        }

        public void setHandleStatus(String handleStatus) {
            this.handleStatus = handleStatus;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * Writes the fields in the same order the Parcel constructor reads them; flags is not
         * used.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(createTime);
            dest.writeString(isRead);
            dest.writeString(logId);
            dest.writeString(title);
            // Encodes the boolean as one byte, 1 for true and 0 for false, to match the readByte
            // in the constructor.
            dest.writeByte((byte) (isSelect ? 1 : 0));
            dest.writeString(id);
            dest.writeString(idSuffix);
            dest.writeString(eventSource);
            dest.writeString(eventName);
            dest.writeString(longitude);
            dest.writeString(latitude);
            dest.writeString(addressDetail);
            dest.writeString(platformCode);
            dest.writeString(hasFeedback);
            dest.writeString(fireLevel);
            dest.writeString(handleStatus);
            dest.writeString(status);
            dest.writeString(type);
        }

        /**
         * Lists every field for logging; its order does not follow the Parcel order and can change
         * freely.
         */
        @Override
        public String toString() {
            return "FireDescrible{" +
                    "createTime='" + createTime + '\'' +
                    ", isRead='" + isRead + '\'' +
                    ", logId='" + logId + '\'' +
                    ", title='" + title + '\'' +
                    ", id='" + id + '\'' +
                    ", isSelect=" + isSelect +
                    ", idSuffix='" + idSuffix + '\'' +
                    ", eventSource='" + eventSource + '\'' +
                    ", eventName='" + eventName + '\'' +
                    ", longitude='" + longitude + '\'' +
                    ", latitude='" + latitude + '\'' +
                    ", addressDetail='" + addressDetail + '\'' +
                    ", platformCode='" + platformCode + '\'' +
                    ", hasFeedback='" + hasFeedback + '\'' +
                    ", fireLevel='" + fireLevel + '\'' +
                    ", handleStatus='" + handleStatus + '\'' +
                    ", status='" + status + '\'' +
                    ", type='" + type + '\'' +
                    '}';
        }
    }
}
