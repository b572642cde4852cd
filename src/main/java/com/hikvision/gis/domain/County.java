/*
 * Holds one COUNTY row: its id, its city's id and its name.
 */
package com.hikvision.gis.domain;

/**
 * Entity mapped to table "COUNTY" of the area database, read by CountyDao.
 */
public class County {
    private int id;
    /**
     * CountyDao's schema declares no foreign key, so this id is not checked against CITY.
     */
    private int city_id;
    private String name;

    /**
     * The argument order matches the cursor offsets 0, 1 and 2 used by CountyDao.readEntity.
     */
    public County(int id, int city_id, String name) {
        this.id = id;
        this.city_id = city_id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCity_id() {
        return city_id;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
