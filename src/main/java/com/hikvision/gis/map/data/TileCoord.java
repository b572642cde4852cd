/*
 * Serializable column and row index of one map tile. The no-argument constructor leaves both at 0,
 * and no range check is applied, so negative values are stored as given.
 */
package com.hikvision.gis.map.data;

import java.io.Serializable;

/**
 * 瓦片坐标
 * 
 */
public class TileCoord implements Serializable {

    private static final long serialVersionUID = 1L;
    private int               column;
    private int               row;

    public TileCoord(int column, int row) {
        this.column = column;
        this.row = row;
    }

    public TileCoord() {

    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }
}
