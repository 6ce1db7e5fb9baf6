/*
 * Tracks connectivity broadcasts, keeps the application's network-connected flag up to date and
 * re-broadcasts app-specific actions. When the connection is lost it marks the app disconnected
 * and sends network.unavailable. When the connection returns it sends network.available, but only
 * on the change from disconnected. While the active network is connected, and only when the
 * UPDATE_OFFLINE_MAP_UNDER_WIFI preference is true, it starts the offline map update service on
 * Wi-Fi or sends wifi.disconnected on other network types. Every send and start call is wrapped so
 * that a runtime failure is logged instead of thrown.
 */
package com.hikvision.park.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.hikvision.common.logging.Log4J;
import com.hikvision.common.util.AppUtils;
import com.hikvision.common.util.SPUtils;
import com.hikvision.park.common.GlobalApplication;
import com.hikvision.park.setting.offlinemap.OfflineMapUpdateService;

import org.apache.log4j.Logger;

/**
 * 网络状态监听
 * 
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

    private static final Logger logger = Logger.getLogger(ConnectionChangeReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        GlobalApplication application = (GlobalApplication) context.getApplicationContext();
        ConnectivityManager conMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active; that case leads to the disconnected branch below.
        NetworkInfo networkinfo = conMgr.getActiveNetworkInfo();

        Bundle extras = intent.getExtras();
        // Without extras the broadcast's own network info cannot be read, so the event is dropped
        // and the connected flag is left unchanged.
        if (extras == null) {
            logger.warn("Connectivity broadcast receiver get intent which has no extras!!!");
            return;
        }
        NetworkInfo netInfo = (NetworkInfo) extras.get(ConnectivityManager.EXTRA_NETWORK_INFO);
        logger.debug("networkInfo state : " + netInfo.getState() + ", active info type : " +
                (networkinfo == null ? -1 : networkinfo.getType()) +
                ", net info type : " + (networkinfo == null ? -1 : netInfo.getType()));

        // 已连接的网络不是当前活跃网络时忽略，只处理活跃网络
        if (NetworkInfo.State.CONNECTED == netInfo.getState() && networkinfo != null &&
               networkinfo.getType() != netInfo.getType()) {
            // For example, a CONNECTED event for Wi-Fi while mobile data is still the active
            // network ends here, with no state change.
            return;
        }

        if (networkinfo != null && networkinfo.isAvailable() && networkinfo.isConnected()) {
            // 网络恢复时发送网络可用广播
            if (!application.isNetworkConnected()) {
                // The flag is set before broadcasting, so repeated connect events send
                // network.available only once until a disconnect resets the flag.
                application.setNetworkConnected(true);
                try {
                    Intent broadcast = new Intent();
                    broadcast.setAction("com.hikvision.park.network.available");
                    context.sendBroadcast(broadcast);
                } catch (RuntimeException e) {
                    logger.fatal(Log4J.getErrorInfoFromException(e));
                }
            }

            // 自动更新离线地图
            boolean isUpdateOfflineMapUnderWIFi = (boolean) SPUtils.get(context, "UPDATE_OFFLINE_MAP_UNDER_WIFI", false);
            // Decides using the active network's type, not the type in the broadcast. The
            // preference read above defaults to false, so a missing preference disables both
            // branches.
            boolean isWifi = ConnectivityManager.TYPE_WIFI == networkinfo.getType();
            if (isWifi) {
                // 自动更新离线地图，且离线地图更新服务没有启动
                if (isUpdateOfflineMapUnderWIFi && !AppUtils.isServiceRunning(context.getApplicationContext(),
                        OfflineMapUpdateService.class.getName())) {
                    // The running check skips startService when the update service is already
                    // running.
                    try {
                        context.startService(new Intent(context, OfflineMapUpdateService.class));
                    } catch (RuntimeException e) {
                        logger.fatal(Log4J.getErrorInfoFromException(e));
                    }
                }
            } else {
                // 非 wifi 网络且离线地图更新服务正在运行时，发送 wifi 断开广播
                if (isUpdateOfflineMapUnderWIFi && AppUtils.isServiceRunning(context.getApplicationContext(),
                        OfflineMapUpdateService.class.getName())) {
                    // Sent only while the update service is running, so the service can react to
                    // leaving Wi-Fi.
                    try {
                        Intent broadcast = new Intent();
                        broadcast.setAction("com.hikvision.park.wifi.disconnected");
                        context.sendBroadcast(broadcast);
                    } catch (RuntimeException e) {
                        logger.fatal(Log4J.getErrorInfoFromException(e));
                    }
                }
            }
        } else { // Disconnected to the Internet
            // Unlike network.available, this is sent on every non-connected event, so receivers
            // may get it several times in a row.
            application.setNetworkConnected(false);
            try {
                Intent broadcast = new Intent();
                broadcast.setAction("com.hikvision.park.network.unavailable");
                context.sendBroadcast(broadcast);
            } catch (RuntimeException e) {
                logger.fatal(Log4J.getErrorInfoFromException(e));
            }
        }
    }

}
