package com.baidu.mapapi.map.offline;

/**
 * Stand-in for the Baidu Map SDK's offline map listener
 * (com.baidu.mapapi.map.offline.MKOfflineMapListener).
 */
public interface MKOfflineMapListener {

    /**
     * @param type  MKOfflineMap.TYPE_DOWNLOAD_UPDATE (state: the city id), TYPE_NEW_OFFLINE (state:
     *              the number of packages installed), TYPE_VER_UPDATE (state: the city id) or
     *              TYPE_NETWORK_ERROR
     */
    void onGetOfflineMapState(int type, int state);
}
