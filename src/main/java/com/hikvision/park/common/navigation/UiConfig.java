/*
 * Holds feature switches in a static Properties loaded once per process and exposes them as typed
 * getters and setters. load must run before any other method, since properties stays null until
 * then. It reads the app-private file written by save when it exists, and the bundled raw resource
 * otherwise. Setters change only the in-memory values, and save persists them so the next load
 * picks them up. Flags are stored as "1" or "0" and read back through getFlag.
 */
package com.hikvision.park.common.navigation;

import android.content.Context;
import android.text.TextUtils;

import com.hikvision.common.logging.Log4J;
import com.hikvision.park.zhoushan.R;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

public class UiConfig {

    static Logger logger = Logger.getLogger(UiConfig.class);
    private static Properties properties;
    private static final String SAVED_FILE = "ui_config.properties";


    public static synchronized void load(Context context) {

        // Loads only while properties is null, so later calls do nothing, and synchronized keeps
        // two threads from both loading. If reading fails, the empty Properties object stays,
        // every flag reads false and no retry happens.
        if (properties == null) {
            properties = new Properties();
            InputStream is = null;
            try {
                // 调试设置中保存过的UI配置优先于内置配置
                is = context.getFileStreamPath(SAVED_FILE).exists() ? context.openFileInput(SAVED_FILE)
                        : context.getResources().openRawResource(R.raw.ui_config);
                properties.load(is);
                logAllProperties();
            } catch (IOException e) {
                logger.fatal(Log4J.getErrorInfoFromException(e));
            } finally {
                // is stays null when opening throws, so close runs only on a stream that was
                // actually opened.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        logger.fatal(Log4J.getErrorInfoFromException(e));
                    }
                }
            }
        }
    }

    public static void setParkingType(String parkingType) {
        properties.setProperty("parking.type", parkingType);
    }

    public static boolean isTypeThree() {
        // True only when parking.type is exactly "3"; a missing key or any other value gives
        // false.
        return TextUtils.equals("3", properties.getProperty("parking.type"));
    }

    public static void setBookable(boolean isBookable) {
        properties.setProperty("parking.bookable", isBookable ? "1" : "0");
    }

    public static boolean isBookable() {
        return getFlag("parking.bookable");
    }

    public static void setCoupon(boolean isCoupon) {
        properties.setProperty("parking.coupon", isCoupon ? "1" : "0");
    }

    public static boolean isCoupon() {
        return getFlag("parking.coupon");
    }

    public static boolean isCouponOrLock() {
        // True if either the coupon or the lock flag is "1".
        return getFlag("parking.coupon") || getFlag("parking.lock");
    }

    public static void setLock(boolean isLock) {
        properties.setProperty("parking.lock", isLock ? "1" : "0");
    }

    public static boolean isLock() {
        return getFlag("parking.lock");
    }

    public static void setInvoice(boolean isInvoice) {
        properties.setProperty("parking.invoice", isInvoice ? "1" : "0");
    }

    public static boolean isInvoice() {
        return getFlag("parking.invoice");
    }

    public static void setCharging(boolean isCharging) {
        properties.setProperty("parking.charging", isCharging ? "1" : "0");
    }

    public static boolean isCharging() {
        return getFlag("parking.charging");
    }

    public static void setRegisterParking(boolean isRegister) {
        properties.setProperty("register.parking", isRegister ? "1" : "0");
    }

    public static boolean isRegisterParking() {
        return getFlag("register.parking");
    }


    public static boolean isBagable(){
        return getFlag("parking.bagable");
    }

    public static void setBagable(boolean isBagable) {
        properties.setProperty("parking.bagable", isBagable ? "1" : "0");
    }

    public static void setAutoDeduction(boolean isAutoDeduction) {
        properties.setProperty("auto.deduction", isAutoDeduction ? "1" : "0");
    }

    public static boolean isAutoDeduction() {
        return getFlag("auto.deduction");
    }

    private static boolean getFlag(String name) {
        // Only "1" counts as set; a missing key, "0", "true" or any other text reads as false. For
        // example, setLock(true) stores "1", so isLock returns true.
        return TextUtils.equals("1", properties.getProperty(name));
    }

    /**
     * Writes to the app-private file ui_config.properties, which load reads at the next start
     * instead of the bundled raw resource. Any IO failure returns false.
     */
    public static boolean save(Context context) {
        boolean isSuccess = false;
        try {
            // Uses the same name as SAVED_FILE, and MODE_PRIVATE replaces any earlier copy.
            FileOutputStream fos = context.openFileOutput("ui_config.properties", Context
                    .MODE_PRIVATE);
            // Writes every property, including values load took from the raw resource, so the
            // saved file replaces the defaults as a whole on the next load.
            properties.store(fos, null);
            isSuccess = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    private static void logAllProperties() {
        // Logs each key and value at debug level after a successful load.
        Set names = properties.stringPropertyNames();
        Iterator i = names.iterator();
        while (i.hasNext()) {
            String key = (String) i.next();
            logger.debug(key + "=" + properties.getProperty(key));
        }
    }
}
