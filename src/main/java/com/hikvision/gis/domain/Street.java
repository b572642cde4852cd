/*
 * Holds one STREET row: its id, its county's id and its name.
 */
package com.hikvision.gis.domain;

/**
 * Entity mapped to table "STREET" of the area database, read by StreetDao.
 */
public class Street {
    private int id;
    /**
     * No foreign key is shown for this column, so the id is not checked against COUNTY.
     */
    private int county_id;
    private String name;

    /**
     * The argument order follows the id, county id, name column order of the STREET table.
     */
    public Street(int id, int county_id, String name) {
        this.id = id;
        this.county_id = county_id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCounty_id() {
        return county_id;
    }

    public void setCounty_id(int county_id) {
        this.county_id = county_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
