package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

/**
 * Stand-in for the Baidu Map SDK's offline city record
 * (com.baidu.mapapi.map.offline.MKOLSearchRecord): a city, a province or the country package.
 */
public class MKOLSearchRecord {

    public int cityID;
    public String cityName;
    /** 0 the country, 1 a province (its cities in childCities), 2 a city. */
    public int cityType;
    /** Package size in bytes. */
    public long size;
    public long dataSize;
    public ArrayList<MKOLSearchRecord> childCities;
}
