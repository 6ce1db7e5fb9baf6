/*
 * Holds the app's session state (user, tokens, city, debug server URL, notification counter, app
 * config) as one process-wide object mirrored to a serialized file in the cache directory.
 * getInstance must be called first: it sets the file path and loads the saved object, or creates
 * and saves an empty one. Every mutator then rewrites the whole object to that file, so the saved
 * copy follows each change.
 */
package com.cloud.api;

import android.content.Context;

import com.cloud.api.bean.AppConfigInfo;
import com.cloud.api.bean.LoginInfo;
import com.cloud.api.bean.UserInfo;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class SessionCache implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private UserInfo userInfo;

    private String token;

    private String ezToken;

    private String locateCity;

    private String debugMspUrl;

    private Integer notifyId;

    private AppConfigInfo appConfigInfo;

    private static SessionCache instance;
    private static String cachePath;

    private SessionCache() {}

    /**
     * Loads lazily, once. An Exception falls back to a fresh cache. Any other Throwable first
     * overwrites the file with an empty cache and is rethrown, leaving instance null, so the next
     * call reloads from that empty file.
     */
    public static SessionCache getInstance(Context context) {
        if (instance == null) {
            cachePath = context.getCacheDir().getAbsolutePath() + "/global";
            Object object;
            try {
                object = ObjectFileStore.readObjectFromFile(cachePath);
            } catch (Exception e) {
                e.printStackTrace();
                object = null;
            } catch (Throwable e) {
                ObjectFileStore.writeObjectToFile(cachePath, new SessionCache());
                throw e;
            }
            // 读取失败或没有缓存时，创建新的缓存并写入文件
            if (object == null) {
                object = new SessionCache();
                ObjectFileStore.writeObjectToFile(cachePath, object);
            }
            instance = (SessionCache) object;
        }
        return instance;
    }
    /**
     * Plain default deserialization: fields come back as saved, and the static path is not part of
     * the stream.
     */
    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        stream.defaultReadObject();
    }

    /**
     * @return the userInfo
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setAppConfigInfo(AppConfigInfo appConfigInfo) {
        this.appConfigInfo = appConfigInfo;
        ObjectFileStore.writeObjectToFile(cachePath, this);
    }

    /**
     * @param loginInfo
     *            the login result to store
     */
    public void saveLoginInfo(LoginInfo loginInfo) {
        // ezToken is replaced only when the user type is 2; otherwise any earlier ezToken stays in
        // place. The userInfo taken from loginInfo must be non-null, or the type check throws.
        this.userInfo = loginInfo.getUserInfo();
        this.token = loginInfo.getToken();
        if (userInfo.getUserType() == 2) {
            this.ezToken = loginInfo.getEzToken();
        }
        ObjectFileStore.writeObjectToFile(cachePath, this);
    }
   

    /**
     * @param userInfo
     *            the userInfo to set
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        ObjectFileStore.writeObjectToFile(cachePath, this);
    }

    public void setToken(String token) {
        this.token = token;
        ObjectFileStore.writeObjectToFile(cachePath, this);
    }

    public String getToken() {
        return token;
    }

    public void setLocateCity(String city) {
        this.locateCity = city;
        ObjectFileStore.writeObjectToFile(cachePath, this);
    }

    public String getLocateCity() {
        return locateCity;
    }

    public void setDebugMspUrl(String url) {
        this.debugMspUrl = url;
        ObjectFileStore.writeObjectToFile(cachePath, this);
    }
  
    /**
     * Starts at 1000 when unset and increments after that, so the first call returns 1000 and the
     * next returns 1001. The new value is saved before it is returned, so ids keep rising across
     * restarts.
     */
    public Integer nextNotifyId() {
        notifyId = this.notifyId == null ? 1000 : notifyId + 1;
        ObjectFileStore.writeObjectToFile(cachePath, this);
        return notifyId;
    }

    public String getDebugMspUrl() {
        return debugMspUrl;
    }


    public AppConfigInfo getAppConfigInfo() {
        return appConfigInfo;
    }
   

    /**
     * 清空全局缓存
     */
    public void clear() {
        userInfo = null;
        token = null;
        ezToken = null;
        // Not a return to the initial state: locateCity becomes an empty string and notifyId
        // becomes 1000, so the next nextNotifyId returns 1001.
        locateCity = "";
        notifyId = 1000;
        debugMspUrl = null;
        appConfigInfo = null;
        ObjectFileStore.writeObjectToFile(cachePath, this);
    }
}
