/*
 * Runs one GATT link as a bound Android service and passes notification enables, reads and writes
 * through a FIFO queue. enqueue adds a Request and starts it only when none is current. The GATT
 * callbacks call finish, which reports to that Request's handler and pulls the next one through
 * startNext. The fields current, requests and notifications are shared between the callers'
 * threads and the GATT callback, and they are guarded by the service's monitor. connect must come
 * first; a request started with no link, or before its service is found, fails at once.
 */
package com.lanvatec.locksdk.csr;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.ParcelUuid;
import android.util.Log;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;

/**
 * Bound service holding one GATT connection. Requests (enable a notification, read, write) run
 * one at a time, as GATT allows, in the order they came; each one ends with a message to the
 * requester's handler: the value (MESSAGE_CHARACTERISTIC_VALUE) and then MESSAGE_REQUEST_DONE for
 * a read, MESSAGE_REQUEST_DONE for a write or an enabled notification, MESSAGE_REQUEST_FAILED
 * otherwise. A notified value comes as MESSAGE_CHARACTERISTIC_VALUE under the id of the request
 * that enabled it. Every message carries its request id under EXTRA_CLIENT_REQUEST_ID.
 */
public class BtSmartService extends Service {

    /**
     * Handlers switch on these what-codes, so the three values must stay distinct.
     */
    public static final int MESSAGE_CHARACTERISTIC_VALUE = 3;
    public static final int MESSAGE_REQUEST_FAILED = 5;
    public static final int MESSAGE_REQUEST_DONE = 9;

    /**
     * EXTRA_VALUE is put only when a value exists, and EXTRA_CHARACTERISTIC_UUID only when a
     * characteristic UUID was given.
     */
    public static final String EXTRA_CLIENT_REQUEST_ID = "CLIENTREQUESTID";
    public static final String EXTRA_VALUE = "CVALUE";
    public static final String EXTRA_CHARACTERISTIC_UUID = "CHARUUID";

    /**
     * The Bluetooth SIG's client characteristic configuration descriptor (0x2902).
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * start treats any type other than read or write as a notification enable, through its default
     * branch.
     */
    private static final int REQUEST_NOTIFY = 1;
    private static final int REQUEST_READ = 2;
    private static final int REQUEST_WRITE = 3;

    /**
     * onConnected comes only after service discovery succeeds. onError comes for any non-success
     * status or a failed start. All of these are called from the GATT callback, not from the
     * caller's thread.
     */
    public interface ConnectionListener {

        void onConnected();

        void onDisconnected();

        void onError();
    }

    /**
     * A client in the same process gets this service object directly once it binds.
     */
    public class LocalBinder extends Binder {

        public BtSmartService getService() {
            return BtSmartService.this;
        }
    }

    /**
     * value is used only by writes. handler may be null, and then send drops every message for the
     * request.
     */
    private static class Request {
        final int type;
        final int requestId;
        final UUID service;
        final UUID characteristic;
        final byte[] value;
        final Handler handler;

        Request(int type, int requestId, UUID service, UUID characteristic, byte[] value, Handler handler) {
            this.type = type;
            this.requestId = requestId;
            this.service = service;
            this.characteristic = characteristic;
            this.value = value;
            this.handler = handler;
        }
    }

    private final IBinder binder = new LocalBinder();
    /**
     * current is the operation that awaits its callback, or null when the queue is idle.
     * notifications maps a characteristic UUID to the request that enabled it.
     */
    private final LinkedList<Request> requests = new LinkedList<>();
    private final Map<UUID, Request> notifications = new HashMap<>();
    private Request current;
    private BluetoothGatt gatt;
    private ConnectionListener listener;

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            ConnectionListener l = listener;
            // Callbacks from a gatt that was replaced or closed, or that come after disconnect
            // cleared the listener, are ignored. The listener is read once into l so that a
            // concurrent disconnect cannot null it between the check and the call.
            if (g != gatt || l == null) {
                return;
            }
            // A successful connect only starts discovery, and onConnected waits for
            // onServicesDiscovered. A success status with any other state is a plain disconnect. A
            // non-success status is an error whatever the new state is.
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                if (!g.discoverServices()) {
                    l.onError();
                }
            } else if (status == BluetoothGatt.GATT_SUCCESS) {
                l.onDisconnected();
            } else {
                l.onError();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            ConnectionListener l = listener;
            if (g != gatt || l == null) {
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                l.onConnected();
            } else {
                l.onError();
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            // Read, write and descriptor-write completions all end the current request. The UUID
            // passed on is the one the callback reports.
            finish(status, characteristic.getUuid(), characteristic.getValue());
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            finish(status, characteristic.getUuid(), null);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            finish(status, descriptor.getCharacteristic().getUuid(), null);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            // Notifications stay outside the queue: they never touch current, and a notification
            // for a characteristic that no request enabled is dropped.
            Request request;
            synchronized (BtSmartService.this) {
                request = notifications.get(characteristic.getUuid());
            }
            if (request != null) {
                send(request, MESSAGE_CHARACTERISTIC_VALUE, characteristic.getUuid(), characteristic.getValue());
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Unbinding closes the link. Returning false means onRebind is not called when a client
        // binds again.
        disconnect();
        return false;
    }

    /**
     * Drops any earlier connection first. The listener hears of the link once its services are
     * known.
     */
    public void connect(BluetoothDevice device, ConnectionListener listener) {
        // Clearing first also nulls the old listener, so late callbacks from the old gatt fail the
        // g != gatt check.
        disconnect();
        if (device == null) {
            // A null device is reported synchronously, on the caller's thread.
            listener.onError();
            return;
        }
        synchronized (this) {
            this.listener = listener;
            // With autoConnect false a direct connection attempt is made, and its outcome arrives
            // through gattCallback.
            gatt = device.connectGatt(this, false, gattCallback);
        }
        if (gatt == null) {
            listener.onError();
        }
    }

    /**
     * Closes the link without telling the listener, and forgets every pending request.
     */
    public synchronized void disconnect() {
        // Pending requests are dropped without a failure message, so their handlers never hear
        // back. connect and onUnbind both go through here.
        requests.clear();
        notifications.clear();
        current = null;
        listener = null;
        if (gatt != null) {
            // close follows disconnect to release the client. Because gatt is set to null, any
            // callback still coming for the old client is ignored.
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
    }

    public void enableNotification(int requestId, UUID service, UUID characteristic, Handler handler) {
        enqueue(new Request(REQUEST_NOTIFY, requestId, service, characteristic, null, handler));
    }

    public void readCharacteristic(int requestId, UUID service, UUID characteristic, Handler handler) {
        enqueue(new Request(REQUEST_READ, requestId, service, characteristic, null, handler));
    }

    public void writeCharacteristic(int requestId, UUID service, UUID characteristic, byte[] value, Handler handler) {
        enqueue(new Request(REQUEST_WRITE, requestId, service, characteristic, value, handler));
    }

    /**
     * Only a caller that finds no request current drives startNext. Otherwise the pending
     * callback's finish starts the new request later.
     */
    private void enqueue(Request request) {
        synchronized (this) {
            requests.add(request);
            if (current != null) {
                return;
            }
        }
        startNext();
    }

    /**
     * Starts queued requests until one is under way; those that cannot start fail at once.
     */
    private void startNext() {
        // The loop fails each request that cannot start and tries the next one. For example, with
        // no gatt, every queued request gets MESSAGE_REQUEST_FAILED in turn, and the loop returns
        // when the queue is empty.
        while (true) {
            Request request;
            synchronized (this) {
                if (current != null || requests.isEmpty()) {
                    return;
                }
                request = requests.poll();
                // current is set before start so that a callback firing during start finds it. It
                // is cleared again when start fails.
                current = request;
                if (start(request)) {
                    return;
                }
                current = null;
            }
            // The failure is sent outside the lock, so queued work on the handler's thread never
            // waits on the monitor.
            send(request, MESSAGE_REQUEST_FAILED, request.characteristic, null);
        }
    }

    /**
     * Must be called under the monitor. It returns true only when the platform accepted the
     * operation, which means a callback will end the request.
     */
    private boolean start(Request request) {
        if (gatt == null) {
            return false;
        }
        BluetoothGattService service = gatt.getService(request.service);
        if (service == null) {
            return false;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(request.characteristic);
        if (characteristic == null) {
            return false;
        }
        switch (request.type) {
            case REQUEST_READ:
                return gatt.readCharacteristic(characteristic);
            case REQUEST_WRITE:
                // The value is set on the characteristic object just before writeCharacteristic,
                // which sends whatever value that object holds.
                characteristic.setValue(request.value);
                return gatt.writeCharacteristic(characteristic);
            default:
                // Enabling takes two steps. setCharacteristicNotification routes notifications
                // locally, and writing ENABLE_NOTIFICATION_VALUE to the configuration descriptor
                // asks the peripheral to send them.
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
                if (descriptor == null || !gatt.setCharacteristicNotification(characteristic, true)) {
                    return false;
                }
                // The entry is registered before the descriptor write so that a notification
                // arriving right after the write is routed. finish removes it if the write's
                // callback reports failure.
                notifications.put(request.characteristic, request);
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                return gatt.writeDescriptor(descriptor);
        }
    }

    /**
     * Ends the request under way, tells its handler, and starts the next.
     */
    private void finish(int status, UUID characteristic, byte[] value) {
        Request request;
        synchronized (this) {
            request = current;
            current = null;
            // A failed enable forgets the routing. A successful one keeps it until disconnect.
            if (request != null && request.type == REQUEST_NOTIFY && status != BluetoothGatt.GATT_SUCCESS) {
                notifications.remove(request.characteristic);
            }
        }
        // A callback that finds no current request, as after disconnect, sends nothing but still
        // calls startNext.
        if (request != null) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // For a read the value is sent before DONE, so the handler holds the value when it
                // sees the request end.
                if (request.type == REQUEST_READ) {
                    send(request, MESSAGE_CHARACTERISTIC_VALUE, characteristic, value);
                }
                send(request, MESSAGE_REQUEST_DONE, characteristic, null);
            } else {
                Log.w("LanvatecLib", "GATT request " + request.requestId + " failed: " + status);
                send(request, MESSAGE_REQUEST_FAILED, characteristic, null);
            }
        }
        startNext();
    }

    /**
     * Message.obtain binds the message to the handler, so sendToTarget posts it to that handler's
     * looper thread.
     */
    private static void send(Request request, int what, UUID characteristic, byte[] value) {
        if (request.handler == null) {
            return;
        }
        Message message = Message.obtain(request.handler, what);
        Bundle data = new Bundle();
        data.putInt(EXTRA_CLIENT_REQUEST_ID, request.requestId);
        if (characteristic != null) {
            data.putParcelable(EXTRA_CHARACTERISTIC_UUID, new ParcelUuid(characteristic));
        }
        if (value != null) {
            data.putByteArray(EXTRA_VALUE, value);
        }
        message.setData(data);
        message.sendToTarget();
    }
}
