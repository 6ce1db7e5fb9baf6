/*
 * Turns any uncaught exception in the process into a crash text file, then ends the process. init
 * stores the Context and puts this singleton in place of the previous default handler. On a crash,
 * uncaughtException runs handleException, which fills deviceInfo with the app version and Build
 * fields, shows a toast from a helper thread, prunes old files and writes the report. It then
 * logs, waits three seconds and kills the process. init must run before a crash, because
 * handleException reads the stored context. deviceInfo lives across calls, so a later collection
 * overwrites entries by key.
 */
package com.hikvision.park.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.widget.Toast;

import com.hikvision.park.common.storage.StoragePaths;
import com.hikvision.park.zhoushan.R;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 捕获未能捕获的Exception
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    // Pruning starts once at least this many .txt files exist and then removes the older half. For
    // example, 10 files lose 5, and 13 files lose 13/2 = 6.
    private static final Integer MAX_FILE_COUNT = 10;
    private static final String CRASH_DIR = StoragePaths.CRASH_DIR;

    // Built eagerly when the class loads; the constructor is private, so this is the only
    // instance.
    private static CrashHandler INSTANCE = new CrashHandler();

    Logger logger = Logger.getLogger(CrashHandler.class);
    // Set only by init; both the toast thread and collectDeviceInfo2 use it.
    private Context context;

    // 系统默认的Thread.UncaughtExceptionHandler
    private Thread.UncaughtExceptionHandler defaultHandler;
    // 用来存储设备信息和异常信息
    private Map<String, String> deviceInfo = new HashMap<>();
    // 用于格式化日期,作为日志文件名的一部分
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    /**
     * 私有化构造函数
     */
    private CrashHandler() {
    }

    /**
     * 获取CrashHandler实例
     */
    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * 自定义错误处理, 收集错误信息并保存到文件.
     *
     * @param ex 异常
     * @return true: 如果处理了该异常信息;否则返回false
     */
    private boolean handleException(Throwable ex) {
        // Only a null throwable gives false here, and that sends uncaughtException to the saved
        // default handler if there is one.
        if (ex == null) {
            return false;
        }
        // 收集设备参数信息
        collectDeviceInfo2(this.context);
        // 使用Toast显示崩溃提示
        new Thread() {
            @Override
            public void run() {
                // A Toast needs a Looper on the thread that shows it. This fresh thread gets its
                // own Looper, so the message can appear while the crashing thread sleeps.
                Looper.prepare();
                Toast.makeText(context, R.string.app_crash_tip, Toast.LENGTH_SHORT).show();
                // Nothing here quits the loop, so the thread keeps running until the process is
                // killed.
                Looper.loop();
            }
        }.start();
        // 删除旧日志 保存日志文件
        deleteOldCrashFiles();
        // Pruning runs first, so the file written here is never counted or deleted by the same
        // crash. The returned name is not used.
        saveCrashInfo2File(ex);
        return true;
    }

    /**
     * 保存错误信息到文件中
     *
     * @return 文件名称, 写入出错时返回null
     */
    private String saveCrashInfo2File(Throwable ex) {
        // The report is one "key=value" line per deviceInfo entry, followed by the stack traces.
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            sb.append(entry.getKey() + "=" + entry.getValue() + "\n");
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        Throwable cause = ex;
        // Walks the cause chain. Each nested cause gets its own printed trace after the traces of
        // the throwables that wrap it.
        do {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        } while (cause != null);
        printWriter.close();
        String result = writer.toString();
        sb.append(result);
        FileOutputStream fos = null;
        try {
            long timestamp = System.currentTimeMillis();
            String time = dateFormat.format(new Date());
            // The name joins the formatted local time with the epoch milliseconds, so two crashes
            // in the same second still get different names.
            String fileName = "crash-" + time + "-" + timestamp + ".txt";
            // Without mounted external storage nothing is written, yet the file name is still
            // returned.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File dir = new File(CRASH_DIR);
                // If the directory is missing and cannot be created, the name is returned without
                // writing a file.
                if (!dir.exists() && !dir.mkdirs()) {
                    return fileName;
                }
                // CRASH_DIR ends with a separator, so plain concatenation gives a path inside it.
                // getBytes uses the platform default charset.
                fos = new FileOutputStream(CRASH_DIR + fileName);
                fos.write(sb.toString().getBytes());
            }
            return fileName;
        } catch (Exception e) {
            // Any failure while naming or writing is logged, and control falls through to return
            // null.
            logger.fatal("saveCatchInfo2File() an error occurred while writing file... Exception:", e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 删除旧的CrashFiles
     */
    private void deleteOldCrashFiles() {
        File crashFileDir = new File(CRASH_DIR);
        if (!crashFileDir.exists()) {
            return;
        }
        // Only names ending in ".txt" count, in any letter case, so other files in the directory
        // are never pruned.
        File[] crashFiles = crashFileDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.getName().toLowerCase().endsWith(".txt");
            }
        });
        if (crashFiles != null && crashFiles.length > 0) {
            // Arrays.asList wraps the array, so sorting reorders it in place. After sorting, index
            // 0 holds the least recently modified file.
            List<File> files = Arrays.asList(crashFiles);
            if (files.size() >= MAX_FILE_COUNT) {
                Collections.sort(files, new LastModifiedComparator());
                // Integer division picks how many of the oldest files to delete; single delete
                // failures are ignored.
                for (int i = 0; i < files.size() / 2; i++) {
                    files.get(i).delete();
                }
            }
        }
    }

    /**
     * 初始化
     *
     * @param context Context对象
     */
    public void init(Context context) {
        this.context = context;
        // The previous handler is saved before replacing it, so uncaughtException can still hand
        // off to it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 收集设备参数信息
     *
     * @param context Context对象
     */
    public void collectDeviceInfo2(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A missing versionName is stored as the literal text "null". versionCode becomes
                // its decimal string.
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            logger.fatal("collectDeviceInfo() an error occured when collect package info NameNotFoundException:", e);
        }
        // Reflects over every declared field of Build and stores it under its field name. Any
        // field that cannot be read, or whose value is null, throws; that field is logged and
        // skipped.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
                logger.fatal("collectDeviceInfo() an error occured when collect crash info Exception:", e);
            }
        }
    }

    /**
     * 未捕获异常处理
     *
     * @param thread    当前线程
     * @param throwable 未捕获Throwable
     */
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Delegation happens only when handleException returns false and a default handler exists.
        // Every other case, including a null throwable with no default handler, logs, waits three
        // seconds for the toast, then kills the process.
        if (!handleException(throwable) && defaultHandler != null) {
            // 如果用户没有处理则让系统默认的异常处理器来处理
            defaultHandler.uncaughtException(thread, throwable);
        } else {
            logger.fatal("uncaughtException:", throwable);
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                logger.fatal("uncaughtException() InterruptedException:", e);
            }
            // 退出程序
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    /**
     * 最后修改时间比较
     */
    private class LastModifiedComparator implements Comparator {
        /**
         * 比较两个文件的最后修改时间
         */
        public int compareByLastModified(File f1, File f2) {
            // Returns -1 when f1 was modified earlier and 1 otherwise, which sorts files oldest
            // first.
            if (f1.lastModified() < f2.lastModified()) {
                return -1;
            }
            return 1;
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareByLastModified((File) o1, (File) o2);
        }
    }

}
