/*
 * Groups, under one class that cannot be instantiated, the result codes the SDK's callbacks report
 * and the lock states with their state bytes.
 */
package com.lanvatec.locksdk;

/**
 * The codes the SDK's callbacks report and the lock states its replies carry. The app side reads
 * the same two enums.
 */
public class LockResult {

    /**
     * The private constructor keeps LockResult a namespace for the two enums only.
     */
    private LockResult() {
    }

    /**
     * None is success; every other code names why an operation failed.
     */
    public enum ResultCode {
        None,
        Operating,
        Disconnected,
        Connect_TimeOut,
        Operate_TimeOut,
        NoSignal,
        DataFormatError,
        ParamError,
        Identify_Check_Failed,
        UnlockFailed,
        LockFailed,
        BLE_ERROR
    }

    /**
     * getValue is the state byte as LockManager.LockStatus holds it.
     */
    public enum LockState {
        Unknown((byte) 0x00),
        Unlock((byte) 0x01),
        Lock((byte) 0x02),
        UnlockFailed((byte) 0x03),
        LockFailed((byte) 0x04);

        /**
         * Each constant holds the byte given in its declaration. No lookup from a byte back to a
         * constant exists here, so a reply byte is matched by comparing it with getValue.
         */
        private final byte value;

        LockState(byte value) {
            this.value = value;
        }

        public byte getValue() {
            return value;
        }
    }
}
