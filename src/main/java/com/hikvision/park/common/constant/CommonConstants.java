package com.hikvision.park.common.constant;

/**
 * These fields are static but not final, so they can be reassigned at runtime.
 */
public class CommonConstants {

    /**
     * the number 1
     */
    public static int TYPE_ONE=1;
    /**
     * the number 2
     */
    public static int TYPE_TWO=2;
}
