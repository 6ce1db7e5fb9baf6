/*
 * Drives one Bluetooth LE lock connection: setDeviceAddress picks the target, connect binds
 * BtSmartService, and the service's connection callbacks and MessageHandler move connectionState
 * from 1 (after disconnect) to 2 (while binding) to 3 (once notifications are enabled). Only one
 * operation runs at a time: beginOperation stores its callback in pendingCallback and arms
 * timeoutTask, and completeOperation clears that slot, the timeout and any partial frame before
 * reporting. writeData splits outgoing bytes into 20-byte characteristic writes. Incoming
 * notification chunks are reassembled in onDataReceived, parsed as Frame objects and counted
 * against pendingAcks.
 */
package com.lanvatec.locksdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.ParcelUuid;
import android.util.Log;

import com.lanvatec.locksdk.csr.BtSmartService;
import com.lanvatec.locksdk.frame.Frame;

import java.util.UUID;

public class BleLockClient {

    /**
     * Per-operation timeout: beginOperation re-arms timeoutTask with this delay, so each connect
     * or write gets 12 000 ms to finish.
     */
    protected long timeoutMillis = 12 * 1000;

    /**
     * UUIDs used when deviceType is 1; for any other type, the secondary set below replaces the
     * service, notify and write UUIDs.
     */
    private static final UUID primaryServiceUuid = UUID.fromString("");
    private static final UUID primaryNotifyUuid = UUID.fromString("");
    private static final UUID primaryWriteUuid = UUID.fromString("");
    private static final UUID statusUuid = UUID.fromString("");
    private static final UUID controlUuid = UUID.fromString("");

    private static final UUID secondaryServiceUuid = UUID.fromString("");
    private static final UUID secondaryNotifyUuid = UUID.fromString("");
    private static final UUID secondaryWriteUuid = UUID.fromString("");

    private BluetoothAdapter bluetoothAdapter;

    private BluetoothDevice targetDevice = null;
    private BtSmartService service = null;

    /**
     * 1 after disconnect, 2 after connect binds the service, 3 once notifications are enabled;
     * isConnected and writeData both require 3.
     */
    private int connectionState = 1;

    /**
     * Sequence counter passed to the status queries that bracket each type-1 write; it grows by
     * one per writeData call on such devices.
     */
    private int frameIndex = 1;
    /**
     * Set in setDeviceAddress; 1 selects the primary UUID set and the extra status-query steps,
     * and any other value selects the secondary set.
     */
    private int deviceType = 1;
    /**
     * Number of parsed frames still expected for the current write; each frame decrements it, and
     * reaching 0 completes the operation.
     */
    private int pendingAcks;
    /**
     * Single slot for the in-flight operation; non-null means busy, so beginOperation rejects new
     * work until completeOperation clears it.
     */
    private OperationCallback pendingCallback;

    /**
     * Partial incoming frame sized from its length byte, with receivedLength counting the bytes
     * filled so far; null when no frame is being assembled.
     */
    private byte[] receiveBuffer;
    private int receivedLength;

    /**
     * Created without a Looper argument, so it posts to the thread that constructed the client;
     * delayed completions and timeoutTask run there.
     */
    private Handler handler = new Handler();
    private Context context;

    public interface ScanListener {

        void onAddressFound(String deviceAddress);

    }

    /**
     * Notified by scanCallback; while null, scan results are ignored.
     */
    ScanListener scanListener;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder serv) {
            // Binding only yields the service; the device connection starts here, using the device
            // chosen earlier in setDeviceAddress.
            service = ((BtSmartService.LocalBinder) serv).getService();
            if (service != null) {
                service.connect(targetDevice, serviceListener);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Losing the bound service resets the state and fails any pending operation with
            // Disconnected.
            disconnect();
        }
    };

    private BtSmartService.ConnectionListener serviceListener = new BtSmartService.ConnectionListener() {
        @Override
        public void onConnected() {
            if (service != null) {

                // The notification request uses client request id 4, which MessageHandler checks
                // when the acknowledgement or failure comes back.
                if (deviceType == 1) {
                    service.enableNotification(4,
                            primaryServiceUuid, primaryNotifyUuid, messageHandler);
                } else {
                    service.enableNotification(4,
                            secondaryServiceUuid, secondaryNotifyUuid, messageHandler);
                }
            }
        }

        @Override
        public void onDisconnected() {
            Log.e("LanvatecLib", "蓝牙断开连接");
            // Only an established link (state 3) is torn down here; a drop during connecting is
            // left to timeoutTask, which reports Connect_TimeOut.
            if (connectionState == 3) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        disconnect();
                    }
                });
            }
        }

        @Override
        public void onError() {
            Log.e("LanvatecLib", "");
            // The pending operation fails with BLE_ERROR before disconnect runs, so its callback
            // sees that code rather than Disconnected.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    completeOperation(false, LockResult.ResultCode.BLE_ERROR, null);
                    disconnect();
                }
            });
        }
    };

    private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Only addresses beginning with "64" are reported, and colons are removed to give the
            // 12-character form that setDeviceAddress accepts.
            if (scanListener != null && device.getAddress().startsWith("64")) {
                scanListener.onAddressFound(device.getAddress().replace(":", ""));
            }
        }
    };

    Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // A timeout on an established link fails only the operation and keeps the connection;
            // during connecting it also tears the attempt down.
            if (isConnected()) {
                completeOperation(false, LockResult.ResultCode.Operate_TimeOut, null);
            } else {
                completeOperation(false, LockResult.ResultCode.Connect_TimeOut, null);
                disconnect();
            }
        }
    };

    /**
     * 处理BLE返回的消息
     */
    private final MessageHandler messageHandler = new MessageHandler();

    private class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message message) {
            // Request ids are the first arguments this class passes to the service: 4 for the
            // notification request, 5 for data writes, 6 for the status read and 7 for the control
            // write.
            switch (message.what) {
                case 9: {
                    if (service == null) {
                        return;
                    }
                    int clientRequestId = message.getData().getInt("CLIENTREQUESTID");
                    // Any code-9 completion other than a type-1 notification request finishes a
                    // pending connect: state 2 moves to 3 and success is reported 500 ms later.
                    // For type-1 devices, the notification acknowledgement first triggers a status
                    // read.
                    if (clientRequestId != 4 || deviceType != 1) {
                        if (connectionState == 2) {
                            Log.e("LanvatecLib", "蓝牙服务连接上");
                            connectionState = 3;
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    completeOperation(true, LockResult.ResultCode.None, null);
                                }
                            }, 500);
                        }
                        return;
                    }
                    service.readCharacteristic(6, primaryServiceUuid, statusUuid, this);
                    break;
                }
                case 5: {
                    if (service == null) {
                        return;
                    }
                    // For code 5, a failed notification request (id 4) is reissued for the current
                    // device type; any other request id leads to a status read.
                    if (message.getData().getInt("CLIENTREQUESTID") == 4) {
                        // retry enabling notifications
                        if (deviceType == 1) {
                            service.enableNotification(4, primaryServiceUuid, primaryNotifyUuid, this);
                        } else {
                            service.enableNotification(4, secondaryServiceUuid, secondaryNotifyUuid, this);
                        }
                        return;
                    }
                    service.readCharacteristic(6, primaryServiceUuid, statusUuid, this);
                    break;
                }
                case 3: {
                    Bundle data2 = message.getData();
                    byte[] bytes = data2.getByteArray("CVALUE");
                    UUID uuid1 = data2.<ParcelUuid>getParcelable("CHARUUID").getUuid();
                    // Notification data on either device type's notify characteristic goes to
                    // frame reassembly, whichever type is selected.
                    if ((uuid1.compareTo(primaryNotifyUuid) == 0)
                            || (uuid1.compareTo(secondaryNotifyUuid) == 0)) {
                        onDataReceived(bytes);
                    }
                    if ((uuid1.compareTo(statusUuid) == 0)
                            && 5 == bytes.length) {
                        // The 5-byte status value holds two little-endian 16-bit numbers around a
                        // status byte: {0x34,0x12,s,0x78,0x56} gives 0x1234, 0x5678 and s.
                        int first1 = (bytes[1] & 0xFF) << 8 | bytes[0] & 0xFF;
                        int first3 = (bytes[4] & 0xFF) << 8 | bytes[3] & 0xFF;
                        onStatusReceived(first1, first3, bytes[2]);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    private void sendStatusQuery(final int index, final int length, byte marker) {
        byte[] command = new byte[]{
        };
        if (service != null) {
            service.writeCharacteristic(7, primaryServiceUuid,
                    controlUuid, command, messageHandler);
        }
    }

    private void onStatusReceived(final int index, final int value, final byte status) {
    }

    private void onDataReceived(byte[] data) {
        // Notifications arriving when no operation is pending are discarded without touching the
        // reassembly buffer.
        if (pendingCallback == null || data == null)
            return;
        Log.i("", "");
        if (this.receiveBuffer == null) {
            // byte 1 holds the frame length minus its 4 framing bytes
            int expectedLength = data.length > 1 ? (data[1] & 0xFF) + 4 : 0;
            // A first chunk shorter than its declared length starts a buffer and waits. For
            // example, a 28-byte frame (length byte 24) sent as 20 + 8 bytes stores the first 20
            // and returns. A chunk at least as long as declared is parsed as is.
            if (expectedLength > data.length) {
                this.receiveBuffer = new byte[expectedLength];
                System.arraycopy(data, 0, this.receiveBuffer, 0, data.length);
                this.receivedLength = data.length;
                return;
            }
        } else {
            // Continuation chunks fill only the remaining space, so bytes beyond the declared
            // length are discarded; in the example, the 8-byte chunk brings receivedLength to 28
            // and the frame is parsed.
            int copyLength = Math.min(data.length, this.receiveBuffer.length - this.receivedLength);
            System.arraycopy(data, 0, this.receiveBuffer, this.receivedLength, copyLength);
            this.receivedLength += copyLength;
            if (this.receivedLength < this.receiveBuffer.length) {
                return;
            }
            data = this.receiveBuffer;
            this.receiveBuffer = null;
        }
        final Frame frame = Frame.parse(data);
        // Handling is delayed 50 ms on the handler. Frames before the last are passed to the
        // callback as interim results without ending the operation, and a frame that Frame.parse
        // rejects fails the operation with DataFormatError.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // an earlier frame may have completed the operation already
                if (pendingCallback == null) {
                    return;
                }
                if (frame != null) {
                    pendingAcks = (pendingAcks - 1);
                    if (pendingAcks == 0) {
                        completeOperation(true, LockResult.ResultCode.None, frame);
                    } else {
                        pendingCallback.onResult(true, LockResult.ResultCode.None, frame);
                    }
                } else {
                    completeOperation(false, LockResult.ResultCode.DataFormatError, null);
                }
            }
        }, 50L);
    }

    public BleLockClient(Context context) {
        this.context = context;
        // "bluetooth" is the value of Context.BLUETOOTH_SERVICE; the adapter is switched on right
        // away if it is off.
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService("bluetooth");
        this.bluetoothAdapter = bluetoothManager.getAdapter();
        ensureBluetoothEnabled();
    }

    private boolean beginOperation(OperationCallback callback) {
        // A busy client reports Operating to the new callback at once and leaves the existing
        // operation and its timeout untouched.
        if (this.pendingCallback != null) {
            callback.onResult(false, LockResult.ResultCode.Operating, null);
            return false;
        }
        pendingCallback = callback;
        // Removing before posting keeps at most one timeout queued.
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, timeoutMillis);
        return true;
    }

    public void ensureBluetoothEnabled() {
        if (!this.bluetoothAdapter.isEnabled())
            this.bluetoothAdapter.enable();
    }

    public void connect(final ResultCallback resultCallback) {
        // Any earlier link is torn down first, which also fails any pending operation with
        // Disconnected, so beginOperation below finds the slot empty.
        disconnect();
        // setDeviceAddress must have succeeded beforehand; otherwise NoSignal is reported without
        // starting an operation.
        if (this.targetDevice == null) {
            resultCallback.onComplete(false, LockResult.ResultCode.NoSignal, null);
            return;
        }

        Log.i("LanvatecLib", "");
        if (beginOperation(new OperationCallback() {
            @Override
            public void onResult(boolean success, LockResult.ResultCode resultCode, Frame frame) {
                if (success) {
                    resultCallback.onComplete(true, LockResult.ResultCode.None, null);
                    return;
                }
                resultCallback.onComplete(false, resultCode, null);
            }
        })) {
            // Flag 1 is Context.BIND_AUTO_CREATE; the operation then waits in state 2 until
            // MessageHandler sees notifications enabled or timeoutTask fires.
            this.context.bindService(new Intent(context, BtSmartService.class), serviceConnection, 1);
            this.connectionState = 2;
        }
    }

    public void completeOperation(boolean success, LockResult.ResultCode resultCode, Frame frame) {
        // State is cleared before the callback runs, so a callback may start the next operation
        // straight away; with nothing pending, the call only resets state.
        OperationCallback callback = this.pendingCallback;
        this.pendingAcks = 0;
        this.pendingCallback = null;
        this.receiveBuffer = null;
        this.handler.removeCallbacks(this.timeoutTask);
        if (callback != null)
            callback.onResult(success, resultCode, frame);
    }

    protected void writeData(byte[] data, OperationCallback callback, int expectedAcks) {
        // Writes need the ready state 3; otherwise Disconnected is reported without touching
        // pendingCallback.
        if (this.connectionState != 3) {
            if (callback != null)
                callback.onResult(false, LockResult.ResultCode.Disconnected, null);
            return;
        }
        if (!beginOperation(callback))
            return;
        // expectedAcks is how many parsed frames onDataReceived must count down before completing;
        // if fewer arrive, timeoutTask ends the operation.
        pendingAcks = expectedAcks;
        int length = data.length;
        if (deviceType == 1)
            sendStatusQuery(this.frameIndex, length, (byte) 34);
        int offset = 0;
        // BLE writes are sent in chunks of at most 20 bytes
        while (length > offset) {
            // For example, 45 bytes go out as 20, 20 and 5, each as its own write request with id
            // 5.
            int chunkSize = Math.min(length - offset, 20);
            byte[] chunk = new byte[chunkSize];
            System.arraycopy(data, offset, chunk, 0, chunkSize);
            if (deviceType == 1) {
                service.writeCharacteristic(5, primaryServiceUuid,
                        primaryWriteUuid, chunk, messageHandler);
            } else {
                service.writeCharacteristic(5, secondaryServiceUuid,
                        secondaryWriteUuid, chunk, messageHandler);
            }
            offset += chunkSize;
        }

        // Type-1 writes are bracketed by status queries carrying marker 34 before and 51 after,
        // and then frameIndex advances for the next write.
        if (deviceType == 1) {
            sendStatusQuery(this.frameIndex, length, (byte) 51);
            this.frameIndex = (1 + this.frameIndex);
        }

    }

    public boolean setDeviceAddress(String deviceAddress) {
        // Accepts only the 12-character form without separators; anything else returns false and
        // leaves the current target unchanged.
        if ((deviceAddress == null) || (deviceAddress.length() != 12)) {
            return false;
        }
        if (deviceAddress.startsWith("")) {
            deviceType = 1;
        } else {
            deviceType = 2;
        }
        // insert colons between the hex pairs of the MAC address
        String address = deviceAddress.substring(0, 2);
        // "AABBCCDDEEFF" becomes "AA:BB:CC:DD:EE:FF"; getRemoteDevice then throws
        // IllegalArgumentException if the result is not a valid hex address.
        for (int i = 1; i < 6; i++) {
            StringBuilder builder = new StringBuilder(String.valueOf(address)).append(":");
            int start = i * 2;
            address = builder.append(deviceAddress.subSequence(start, start + 2)).toString();
        }
        this.targetDevice = this.bluetoothAdapter.getRemoteDevice(address);

        return true;
    }

    public boolean isConnected() {
        return connectionState == 3;
    }

    public void disconnect() {
        // With nothing bound, only the state reset and completion run. The service is unbound
        // before its reference is dropped, so the next connect can bind serviceConnection again.
        connectionState = 1;
        if (service != null) {
            service.disconnect();
            context.unbindService(serviceConnection);
            service = null;
        }
        completeOperation(false, LockResult.ResultCode.Disconnected, null);
    }

    /**
     * True while a write still expects frames; completeOperation resets the count to 0.
     */
    public boolean isWaitingAck() {
        return pendingAcks > 0;
    }

    /**
     * Internal per-operation callback; unlike ResultCallback, it may fire several times for one
     * write: once per interim frame and once on completion.
     */
    public interface OperationCallback {
        void onResult(boolean success, LockResult.ResultCode resultCode, Frame frame);
    }
}
