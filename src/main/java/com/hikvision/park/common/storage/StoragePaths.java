/*
 * Fixed directory tree under the SD card root, built once when the class loads. Every constant
 * ends with a file separator, so callers can add a file name directly, as CrashHandler does with
 * CRASH_DIR.
 */
package com.hikvision.park.common.storage;

import com.hikvision.common.util.SDCardUtils;

import java.io.File;

/**
 * 存储路径
 */

public class StoragePaths {

    /**
     * Every other path here builds on this root.
     */
    public static final String ROOT_DIR = SDCardUtils.getSDCardPath() + "ZhoushanPark" + File.separator;

    /**
     * 升级文件夹
     */
    public static final String UPGRADE_DIR = ROOT_DIR + "Upgrade" + File.separator;

    /**
     * 资源文件夹
     */
    public static final String RESOURCES_DIR = ROOT_DIR + "Resources" + File.separator;

    /**
     * 推送资源文件夹
     */
    public static final String PUSH_DIR = RESOURCES_DIR + "Push" + File.separator;

    /**
     * 头像目录
     */
    public static final String AVATAR_DIR = RESOURCES_DIR + "Avatar" + File.separator;

    /**
     * 日志文件夹
     */
    public static final String LOG_DIR = ROOT_DIR + "Log" + File.separator;

    /**
     * 崩溃日志文件夹
     */
    public static final String CRASH_DIR = LOG_DIR + "crash" + File.separator;
}
