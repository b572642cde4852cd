/*
 * Serializable pair of a current count and a total, used as the progress type of PointListTask.
 * Nothing checks that current stays within total, and the no-argument constructor leaves both at
 * 0.
 */
package com.hikvision.gis.map.data;

import java.io.Serializable;

/**
 * 进度信息
 * 
 */
public class ProgressInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private int               current;
    private int               total;

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ProgressInfo(int current, int total) {
        this.current = current;
        this.total = total;
    }

    public ProgressInfo() {

    }

}
