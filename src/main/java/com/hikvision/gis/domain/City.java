/*
 * Holds one CITY row: its id, its province's id and its name.
 */
package com.hikvision.gis.domain;

/**
 * Entity mapped to table "CITY" of the area database, read by CityDao.
 */
public class City {
    private int id;
    /**
     * CityDao's schema declares no foreign key, so this id is not checked against PROVINCE.
     */
    private int province_id;
    private String name;

    /**
     * The argument order matches the cursor offsets 0, 1 and 2 used by CityDao.readEntity.
     */
    public City(int id, int province_id, String name) {
        this.id = id;
        this.province_id = province_id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getProvince_id() {
        return province_id;
    }

    public void setProvince_id(int province_id) {
        this.province_id = province_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
