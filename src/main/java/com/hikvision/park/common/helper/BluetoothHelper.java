/*
 * Answers one question from the platform's default adapter: can Bluetooth be used right now?
 */
package com.hikvision.park.common.helper;

import android.bluetooth.BluetoothAdapter;

/**
 * 蓝牙状态
 */
public class BluetoothHelper {

    /**
     * False when the device has no Bluetooth or it is switched off.
     */
    public static boolean isEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }
}
