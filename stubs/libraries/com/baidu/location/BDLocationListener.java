package com.baidu.location;

/**
 * Stand-in for the Baidu Location SDK's location listener; called on the main thread.
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
