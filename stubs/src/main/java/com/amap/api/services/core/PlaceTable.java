package com.amap.api.services.core;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Data of the Gaode stand-ins (no Gaode counterpart): the place table that GeocodeSearch, PoiSearch and the
 * location client answer from, and the location setting, read from amap-stand-in.txt on the class path.
 * The system property amap.location ("lat,lng", or "none") overrides the file's location line.
 */
public final class PlaceTable {
    private static final String FILE = "amap-stand-in.txt";
    private static List<Place> places;
    private static double[] fileLocation;

    private PlaceTable() {
    }

    /** One row of the table. */
    public static final class Place {
        public final String name, address, province, city, district, cityCode;
        public final double latitude, longitude;

        Place(String[] f) {
            name = f[0];
            address = f[1];
            province = f[2];
            city = f[3];
            district = f[4];
            cityCode = f[5];
            latitude = Double.parseDouble(f[6]);
            longitude = Double.parseDouble(f[7]);
        }

        public String formatAddress() {
            return province + city + district + address;
        }

        public LatLonPoint point() {
            return new LatLonPoint(latitude, longitude);
        }

        /** Metres from the given point. */
        public float distanceTo(double lat, double lng) {
            return AMapUtils.calculateLineDistance(new LatLng(lat, lng), new LatLng(latitude, longitude));
        }

        /** True when city is this place's city name or city code. */
        public boolean inCity(String c) {
            return city.startsWith(c) || c.startsWith(city) || cityCode.equals(c);
        }

        public PoiItem toPoiItem() {
            PoiItem item = new PoiItem(cityCode + ":" + name, point(), name, address);
            item.setCityName(city);
            item.setCityCode(cityCode);
            return item;
        }
    }

    public static synchronized List<Place> places() {
        if (places == null) {
            load();
        }
        return places;
    }

    /** The fix the setting gives as {lat, lng}, or null when none is set. */
    public static double[] location() {
        String value = System.getProperty("amap.location");
        if (value == null) {
            places();
            return fileLocation;
        }
        return parseLocation(value);
    }

    /** The nearest place to the point, or null when the table is empty. */
    public static Place nearest(double lat, double lng) {
        Place best = null;
        for (Place p : places()) {
            if (best == null || p.distanceTo(lat, lng) < best.distanceTo(lat, lng)) {
                best = p;
            }
        }
        return best;
    }

    private static double[] parseLocation(String value) {
        String[] f = value.trim().split(",");
        if (f.length != 2) {
            return null;
        }
        return new double[] {Double.parseDouble(f[0].trim()), Double.parseDouble(f[1].trim())};
    }

    private static void load() {
        List<Place> list = new ArrayList<>();
        InputStream in = PlaceTable.class.getClassLoader().getResourceAsStream(FILE);
        if (in != null) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    if (line.startsWith("location=")) {
                        fileLocation = parseLocation(line.substring(9));
                    } else if (line.startsWith("place=")) {
                        list.add(new Place(line.substring(6).split("\\|")));
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(FILE, e);
            }
        }
        places = Collections.unmodifiableList(list);
    }
}
