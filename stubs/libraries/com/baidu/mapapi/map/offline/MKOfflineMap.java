package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Baidu Map SDK's offline map manager (com.baidu.mapapi.map.offline.MKOfflineMap).
 * A small catalogue (the country package, Shanghai, and Zhejiang with Hangzhou, Ningbo and
 * Zhoushan) stands for Baidu's city list. A download or update runs on the main looper, 25 % of
 * the package every 500 ms, and each step is reported to the listener of every initialised
 * manager (TYPE_DOWNLOAD_UPDATE with the city id). What has been downloaded is kept for the
 * process, as the real SDK keeps it on disk, so every manager sees the same state. Nothing is
 * fetched.
 */
public class MKOfflineMap {

    public static final int TYPE_DOWNLOAD_UPDATE = 0;
    public static final int TYPE_NETWORK_ERROR = 2;
    public static final int TYPE_VER_UPDATE = 4;
    public static final int TYPE_NEW_OFFLINE = 6;

    private static final long STEP_MILLIS = 500L;
    private static final int STEP_RATIO = 25;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    /** Downloaded or downloading cities by id, in the order they were started. */
    private static final Map<Integer, MKOLUpdateElement> elements = new LinkedHashMap<>();
    private static final List<MKOfflineMap> managers = new ArrayList<>();
    private static final Map<Integer, Runnable> steps = new LinkedHashMap<>();

    private MKOfflineMapListener listener;

    public boolean init(MKOfflineMapListener listener) {
        this.listener = listener;
        if (!managers.contains(this)) {
            managers.add(this);
        }
        return true;
    }

    public void destroy() {
        managers.remove(this);
        listener = null;
    }

    public ArrayList<MKOLSearchRecord> getHotCityList() {
        ArrayList<MKOLSearchRecord> list = new ArrayList<>();
        list.add(city(289, "上海市", 24_117_248L));
        list.add(city(179, "杭州市", 13_631_488L));
        list.add(city(180, "宁波市", 10_485_760L));
        list.add(city(245, "舟山市", 3_670_016L));
        return list;
    }

    public ArrayList<MKOLSearchRecord> getOfflineCityList() {
        ArrayList<MKOLSearchRecord> list = new ArrayList<>();
        MKOLSearchRecord country = record(1, "全国基础包", 0, 4_194_304L);
        list.add(country);
        list.add(city(289, "上海市", 24_117_248L));
        MKOLSearchRecord province = record(34, "浙江省", 1, 0L);
        province.childCities = new ArrayList<>();
        province.childCities.add(city(179, "杭州市", 13_631_488L));
        province.childCities.add(city(180, "宁波市", 10_485_760L));
        province.childCities.add(city(245, "舟山市", 3_670_016L));
        for (MKOLSearchRecord child : province.childCities) {
            province.size += child.size;
        }
        province.dataSize = province.size;
        list.add(province);
        return list;
    }

    /** The catalogue's records whose name contains the text; null when none does. */
    public ArrayList<MKOLSearchRecord> searchCity(String name) {
        ArrayList<MKOLSearchRecord> found = new ArrayList<>();
        if (name != null && name.length() > 0) {
            for (MKOLSearchRecord record : getOfflineCityList()) {
                if (record.cityName.contains(name)) {
                    found.add(record);
                }
                if (record.childCities != null) {
                    for (MKOLSearchRecord child : record.childCities) {
                        if (child.cityName.contains(name)) {
                            found.add(child);
                        }
                    }
                }
            }
        }
        return found.isEmpty() ? null : found;
    }

    /**
     * Starts or resumes the download of a city or the country package. False for an unknown id, a
     * province, or a city already downloaded.
     */
    public boolean start(int cityId) {
        MKOLUpdateElement element = elements.get(cityId);
        if (element == null) {
            MKOLSearchRecord record = find(cityId);
            if (record == null || record.cityType == 1) {
                return false;
            }
            element = new MKOLUpdateElement();
            element.cityID = record.cityID;
            element.cityName = record.cityName;
            element.serversize = record.size;
            elements.put(cityId, element);
        } else if (element.status == MKOLUpdateElement.FINISHED
                || element.status == MKOLUpdateElement.DOWNLOADING) {
            return false;
        }
        element.status = MKOLUpdateElement.DOWNLOADING;
        scheduleStep(cityId);
        return true;
    }

    public boolean pause(int cityId) {
        MKOLUpdateElement element = elements.get(cityId);
        if (element == null || element.status != MKOLUpdateElement.DOWNLOADING) {
            return false;
        }
        cancelStep(cityId);
        element.status = MKOLUpdateElement.SUSPENDED;
        return true;
    }

    public boolean remove(int cityId) {
        cancelStep(cityId);
        return elements.remove(cityId) != null;
    }

    /** Downloads the newer data of a city that reports update; false otherwise. */
    public boolean update(int cityId) {
        MKOLUpdateElement element = elements.get(cityId);
        if (element == null || !element.update) {
            return false;
        }
        element.update = false;
        element.ratio = 0;
        element.size = 0;
        element.status = MKOLUpdateElement.DOWNLOADING;
        scheduleStep(cityId);
        return true;
    }

    /** Copies of the state of every started city; null when there is none, as in the real SDK. */
    public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
        if (elements.isEmpty()) {
            return null;
        }
        ArrayList<MKOLUpdateElement> list = new ArrayList<>();
        for (MKOLUpdateElement element : elements.values()) {
            list.add(element.copy());
        }
        return list;
    }

    public MKOLUpdateElement getUpdateInfo(int cityId) {
        MKOLUpdateElement element = elements.get(cityId);
        return element == null ? null : element.copy();
    }

    /**
     * Not in the real SDK: Baidu publishes newer data for a downloaded city. Its state then reports
     * update, with the new size, and the managers' listeners get TYPE_VER_UPDATE.
     */
    public static void publishNewVersion(int cityId, long newSize) {
        MKOLUpdateElement element = elements.get(cityId);
        if (element == null) {
            return;
        }
        element.update = true;
        element.serversize = newSize;
        notifyManagers(TYPE_VER_UPDATE, cityId);
    }

    /** Not in the real SDK: forgets every download, as a fresh install. */
    public static void reset() {
        handler.removeCallbacksAndMessages(null);
        steps.clear();
        elements.clear();
        managers.clear();
    }

    private static void scheduleStep(final int cityId) {
        cancelStep(cityId);
        Runnable step = new Runnable() {
            @Override
            public void run() {
                steps.remove(cityId);
                MKOLUpdateElement element = elements.get(cityId);
                if (element == null || element.status != MKOLUpdateElement.DOWNLOADING) {
                    return;
                }
                element.ratio = Math.min(100, element.ratio + STEP_RATIO);
                element.size = element.serversize * element.ratio / 100;
                if (element.ratio == 100) {
                    element.status = MKOLUpdateElement.FINISHED;
                } else {
                    scheduleStep(cityId);
                }
                notifyManagers(TYPE_DOWNLOAD_UPDATE, cityId);
                if (element.status == MKOLUpdateElement.FINISHED) {
                    notifyManagers(TYPE_NEW_OFFLINE, 1);
                }
            }
        };
        steps.put(cityId, step);
        handler.postDelayed(step, STEP_MILLIS);
    }

    private static void cancelStep(int cityId) {
        Runnable step = steps.remove(cityId);
        if (step != null) {
            handler.removeCallbacks(step);
        }
    }

    private static void notifyManagers(int type, int state) {
        for (MKOfflineMap manager : new ArrayList<>(managers)) {
            if (manager.listener != null) {
                manager.listener.onGetOfflineMapState(type, state);
            }
        }
    }

    private MKOLSearchRecord find(int cityId) {
        for (MKOLSearchRecord record : getOfflineCityList()) {
            if (record.cityID == cityId) {
                return record;
            }
            if (record.childCities != null) {
                for (MKOLSearchRecord child : record.childCities) {
                    if (child.cityID == cityId) {
                        return child;
                    }
                }
            }
        }
        return null;
    }

    private static MKOLSearchRecord city(int id, String name, long size) {
        return record(id, name, 2, size);
    }

    private static MKOLSearchRecord record(int id, String name, int type, long size) {
        MKOLSearchRecord record = new MKOLSearchRecord();
        record.cityID = id;
        record.cityName = name;
        record.cityType = type;
        record.size = size;
        record.dataSize = size;
        return record;
    }
}
