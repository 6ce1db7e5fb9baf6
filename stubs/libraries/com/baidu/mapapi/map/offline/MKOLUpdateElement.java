package com.baidu.mapapi.map.offline;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu Map SDK's state of one downloaded or downloading city
 * (com.baidu.mapapi.map.offline.MKOLUpdateElement).
 */
public class MKOLUpdateElement {

    public static final int UNDEFINED = 0;
    public static final int DOWNLOADING = 1;
    public static final int WAITING = 2;
    public static final int SUSPENDED = 3;
    public static final int FINISHED = 4;
    public static final int eOLDSMissData = 5;
    public static final int eOLDSNetError = 6;
    public static final int eOLDSIOError = 7;
    public static final int eOLDSWifiError = 8;
    public static final int eOLDSFormatError = 9;
    public static final int eOLDSInstalling = 10;

    public int cityID;
    public String cityName;
    public LatLng geoPt;
    public int level;
    /** Downloaded share, 0 to 100. */
    public int ratio;
    /** Bytes downloaded. */
    public long size;
    /** Size on the server, in bytes. */
    public long serversize;
    public int status;
    /** Whether the server holds newer data for this city. */
    public boolean update;

    MKOLUpdateElement copy() {
        MKOLUpdateElement copy = new MKOLUpdateElement();
        copy.cityID = cityID;
        copy.cityName = cityName;
        copy.geoPt = geoPt;
        copy.level = level;
        copy.ratio = ratio;
        copy.size = size;
        copy.serversize = serversize;
        copy.status = status;
        copy.update = update;
        return copy;
    }
}
