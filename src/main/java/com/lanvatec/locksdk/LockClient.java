/*
 * Declares how the app drives one parking lock, and gives it a public LockStatus that copies the
 * state and flags from LockManager's status.
 */
package com.lanvatec.locksdk;

/**
 * One parking lock as the app drives it. connect only names the lock (its MAC address without
 * colons and its 8-character key); queryState, lock and unlock open the link when needed and
 * answer through the callback, with a LockStatus when the lock replied.
 */
public interface LockClient {

    void connect(String mac, String key);

    void disconnect();

    void queryState(ResultCallback callback);

    void lock(ResultCallback callback);

    void unlock(ResultCallback callback);

    /**
     * The state and flags LockManager holds after the lock's last reply.
     */
    class LockStatus extends LockManager.LockStatus {

        /**
         * Copies state and flags from the given status, so a null status throws
         * NullPointerException at the field read.
         */
        public LockStatus(LockManager.LockStatus status) {
            super(status.state, status.flags);
        }
    }
}
