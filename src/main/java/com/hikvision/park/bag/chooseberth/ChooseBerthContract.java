/*
 * Declares the berth picker's view interface, which has no callbacks.
 */
package com.hikvision.park.bag.chooseberth;

/**
 * 选择泊位页面
 */
public class ChooseBerthContract {
    interface ChooseBerthView {

    }
}
