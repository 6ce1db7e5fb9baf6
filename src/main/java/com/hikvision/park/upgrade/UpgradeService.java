/*
 * Downloads an upgrade APK through the system DownloadManager into StoragePaths.UPGRADE_DIR and
 * hands a finished copy to the installer. Each start command carries download_url, apk_name and
 * apk_md5 extras. A name that passes isPlainFileName is looked up in that folder and installed if
 * its MD5 matches. Otherwise a download starts, unless the job id kept in SPUtils under
 * DOWNLOAD_ID still points at a pending or running job. The service stops itself after every
 * command, because the transfer runs inside the system DownloadManager.
 */
package com.hikvision.park.upgrade;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.hikvision.common.logging.Log4J;
import com.hikvision.common.util.AppUtils;
import com.hikvision.common.util.FileUtils;
import com.hikvision.common.util.MD5Utils;
import com.hikvision.common.util.SPUtils;
import com.hikvision.park.common.storage.StoragePaths;
import com.hikvision.park.zhoushan.R;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * 升级服务，下载 apk
 */
public class UpgradeService extends Service {

    private static final Logger logger = Logger.getLogger(UpgradeService.class);

    /**
     * Set in onCreate; every query, enqueue and remove goes through it, so no other method may run
     * before onCreate.
     */
    private DownloadManager downloadManager;

    /**
     * 清除文件夹
     */
    private void clearDownloadDir() {
        File downloadDir = new File(StoragePaths.UPGRADE_DIR);
        if (downloadDir.exists()) {
            String[] children = downloadDir.list();
            if (children != null && children.length > 0) {
                downloadDir.delete();
            }
        }
        // Creates the folder when it is absent, so a later download has a directory to land in.
        downloadDir.mkdir();
    }

    /**
     * 下载任务是否在进行中
     */
    private boolean isDownloading(long downloadId) {
        boolean isDownloading = false;
        Cursor c = null;
        // Looks up only the job with this id; a job the system no longer knows gives an empty
        // cursor, so moveToFirst fails and the answer stays false.
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        try {
            c = downloadManager.query(query);
            if (c != null && c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                //下载等待中或进行中
                if (DownloadManager.STATUS_PENDING == status
                        || DownloadManager.STATUS_RUNNING == status) {
                    isDownloading = true;
                }
            }
        } catch (Exception e) {
            // Any query failure is logged and counts as not downloading, which lets onStartCommand
            // start a fresh download.
            logger.fatal(Log4J.getErrorInfoFromException(e));
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return isDownloading;
    }

    /**
     * 检验 apk 是否下载
     *
     * @param apkName apk 名称
     * @param apkMd5  apk md5
     */
    private boolean isPlainFileName(String name) {
        // Accepts only a bare file name. A value with a slash, such as sub/a.apk, differs from new
        // File(name).getName() and fails, as does any backslash or the names . and .. ; a null
        // name passes this check.
        return name == null || (name.equals(new File(name).getName())
                && name.indexOf('\\') < 0 && !".".equals(name) && !"..".equals(name));
    }

    /**
     * True only when the file already sits in UPGRADE_DIR and its MD5 equals the expected value
     * from the intent, so a partial or altered file is downloaded again.
     */
    private boolean isApkDownloaded(String apkName, String apkMd5) {
        String apkPath = StoragePaths.UPGRADE_DIR + apkName;
        File apkFile = new File(apkPath);
        return apkFile.exists() && TextUtils.equals(apkMd5, MD5Utils.getMD5(apkFile));
    }

    /**
     * 下载 apk
     *
     * @param downloadUrl 下载链接
     * @param apkName     apk 名称
     */
    private void startDownload(String downloadUrl, String apkName) {
        // The id lets a later start command ask whether this job is still running, or remove it.
        long downloadId = enqueueDownload(downloadUrl, apkName);
        // 保存，以便取消下载
        SPUtils.put(getApplicationContext(), "DOWNLOAD_ID", downloadId);
    }

    /**
     * Builds a request that may use mobile or Wi-Fi and shows a visible notification with the
     * update title and the APK name. It marks the payload as an APK and returns the id
     * DownloadManager assigns.
     */
    private long enqueueDownload(String downloadUrl, String apkName) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setTitle(getString(R.string.app_update_format, getString(com.hikvision.common.R.string.app_name)));
        request.setDescription(apkName);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        // The folder isApkDownloaded looks in; only the standard public folders may be named by type
        request.setDestinationUri(Uri.fromFile(new File(StoragePaths.UPGRADE_DIR + apkName)));

        return downloadManager.enqueue(request);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        clearDownloadDir();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is logged and turned into a RuntimeException instead of being handled.
        if (intent == null) {
            logger.error("Upgrade service intent is null");
            throw new RuntimeException("Upgrade service intent is null");
        }
        String downloadUrl = intent.getStringExtra("download_url");
        String apkName = intent.getStringExtra("apk_name");
        // Names with path parts are only logged; nothing is installed or downloaded for them.
        if (!isPlainFileName(apkName)) {
            logger.error("Invalid apk name: " + apkName);
        } else if (isApkDownloaded(apkName, intent.getStringExtra("apk_md5"))) {
            AppUtils.installNormal(this, Uri.parse("file://" + StoragePaths.UPGRADE_DIR + apkName));
        } else {
            // 0L is the default when nothing was saved, so 0 means there is no earlier job.
            long downloadId = (long) SPUtils.get(getApplicationContext(), "DOWNLOAD_ID", 0L);
            //已经在下载
            if (0 != downloadId && isDownloading(downloadId)) {
                logger.debug("Apk is downloading ...");
            } else {
                //新的下载
                if (0 != downloadId) {
                    // An old job that is finished, failed or gone is removed from DownloadManager
                    // before the folder is emptied and a new job is started.
                    downloadManager.remove(downloadId);
                }
                FileUtils.deleteAllChildFiles(new File(StoragePaths.UPGRADE_DIR));
                startDownload(downloadUrl, apkName);
            }
        }
        // Runs on every path, including the invalid-name and still-downloading ones; the download
        // carries on in the system service after this service stops.
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
