/*
 * Starts an update for each downloaded city that has a newer version and records the city ids
 * whose update call succeeded. Download callbacks remove ids as cities finish. The service stops
 * itself when the set is empty, or at once when the wifi-disconnected broadcast pauses every
 * pending city. The engine and the receiver are set up in onCreate and released in onDestroy.
 */
package com.hikvision.park.setting.offlinemap;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * 离线地图自动更新服务。ConnectionChangeReceiver 在连上 WiFi 且开启了"仅在 WiFi 下自动更新"时启动：
 * 更新所有有新版本的已下载城市，全部完成后停止；收到 WiFi 断开广播时暂停更新并停止。
 */
public class OfflineMapUpdateService extends Service implements MKOfflineMapListener {

    private static final Logger logger = Logger.getLogger(OfflineMapUpdateService.class);

    private MKOfflineMap offlineMap;

    /**
     * 正在更新的城市 id
     */
    private final Set<Integer> updatingCityIds = new HashSet<>();

    /**
     * Reacts only to the app's own disconnect action, registered in onCreate.
     */
    private final BroadcastReceiver wifiDisconnectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            logger.debug("Wifi disconnected, pause offline map update");
            for (Integer cityId : updatingCityIds) {
                offlineMap.pause(cityId);
            }
            // Cleared after pausing, so no later progress callback can act on these cities.
            updatingCityIds.clear();
            stopSelf();
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        offlineMap = new MKOfflineMap();
        offlineMap.init(this);
        IntentFilter filter = new IntentFilter("com.hikvision.park.wifi.disconnected");
        // From API 33 the export flag must be given. Not exported means only this app and the
        // system can deliver to it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(wifiDisconnectedReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(wifiDisconnectedReceiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        List<MKOLUpdateElement> elements = offlineMap.getAllUpdateInfo();
        if (elements == null) {
            elements = new ArrayList<>();
        }
        for (MKOLUpdateElement element : elements) {
            // update() runs only for maps flagged update, and a city is tracked only when that
            // call returns true.
            if (element.update && offlineMap.update(element.cityID)) {
                updatingCityIds.add(element.cityID);
            }
        }
        logger.debug("Offline map update started, city count: " + updatingCityIds.size());
        // With nothing started, for example when no map has an update, the service stops at once.
        if (updatingCityIds.isEmpty()) {
            stopSelf();
        }
        // Not restarted after being killed. The next connection change has to start it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onGetOfflineMapState(int type, int state) {
        // For download updates, state carries the city id. Ids this service didn't start are
        // ignored.
        if (type != MKOfflineMap.TYPE_DOWNLOAD_UPDATE || !updatingCityIds.contains(state)) {
            return;
        }
        MKOLUpdateElement element = offlineMap.getUpdateInfo(state);
        // A city whose record is gone also counts as done, so a deleted map can't keep the service
        // running.
        if (element == null || element.status == MKOLUpdateElement.FINISHED) {
            updatingCityIds.remove(state);
            if (updatingCityIds.isEmpty()) {
                logger.debug("Offline map update finished");
                stopSelf();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered here because it was registered in onCreate.
        unregisterReceiver(wifiDisconnectedReceiver);
        offlineMap.destroy();
    }
}
