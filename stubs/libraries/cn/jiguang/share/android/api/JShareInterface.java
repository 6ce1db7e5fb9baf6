package cn.jiguang.share.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import cn.jiguang.share.android.model.AccessTokenInfo;
import cn.jiguang.share.android.model.BaseResponseInfo;
import cn.jiguang.share.android.model.UserInfo;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;

/**
 * Stand-in for JShare's JShareInterface. No platform app or network is involved; the outcome of
 * each call reaches its listener on the main thread after the call returns, with the SDK's error
 * codes for an unknown platform (40007), a call before init (40010), a platform missing from the
 * PlatformConfig (40012), missing share params (40011) or URL (41021):
 * <ul>
 * <li>authorize signs the WeChat user in: AccessTokenInfo with a fresh token, the user's open id
 * and WeChat's token JSON (with unionid) as origin data; getUserInfo answers the user's UserInfo
 * (nickname, avatar); removeAuthorize signs out;</li>
 * <li>share needs the platform's app: isClientValid is false unless a test sets it, and share then
 * fails with 40009, as the real SDK does without the app.</li>
 * </ul>
 * Authorize does not ask isClientValid: the app checks WeChat through the WeChat SDK first.
 * Not in the real SDK, for tests: {@link #setWechatUser}, {@link #setOutcome} (make authorize,
 * getUserInfo and share complete, fail or be cancelled), {@link #setClientValid},
 * {@link #getLastShared} (what reached a platform's app), {@link #reset}.
 */
public class JShareInterface {

    public static final int OUTCOME_COMPLETE = 0;
    public static final int OUTCOME_ERROR = 1;
    public static final int OUTCOME_CANCEL = 2;

    private static final int ERROR_INVALID_PLATFORM = 40007;
    private static final int ERROR_NOT_INSTALLED = 40009;
    private static final int ERROR_NOT_INITIALIZED = 40010;
    private static final int ERROR_NO_SHARE_PARAMS = 40011;
    private static final int ERROR_NOT_CONFIGURED = 40012;
    private static final int ERROR_URL_EMPTY = 41021;
    private static final int ERROR_SHARE_FAILED = 50002;
    private static final int ERROR_USER_INFO_FAILED = 50003;
    private static final int ERROR_AUTH_FAILED = 50004;

    private static PlatformConfig config;
    private static int outcome = OUTCOME_COMPLETE;
    private static final Set<String> validClients = new HashSet<>();
    private static String wechatOpenId;
    private static String wechatUnionId;
    private static String wechatNickname;
    private static String wechatImageUrl;
    private static ShareParams lastShared;

    static {
        reset();
    }

    private JShareInterface() {
    }

    public static synchronized void init(Context context, PlatformConfig platformConfig) {
        config = platformConfig;
    }

    /** The stand-in writes no log. */
    public static void setDebugMode(boolean enable) {
    }

    /** Whether the platform's app is installed; false unless a test sets it. */
    public static synchronized boolean isClientValid(String name) {
        return validClients.contains(name);
    }

    /**
     * Once the checks pass, QQ too is answered with the WeChat user set here, at once and with no
     * app or web page opened, where the real SDK signs the user in on the platform itself.
     */
    public static void authorize(String name, AuthListener listener) {
        Platform platform = platform(name);
        int action = Platform.ACTION_AUTHORIZING;
        int errorCode = checkPlatform(platform);
        if (errorCode != 0) {
            postAuthError(listener, platform, action, errorCode);
            return;
        }
        int result = currentOutcome();
        if (result != OUTCOME_COMPLETE) {
            postAuthOutcome(listener, platform, action, result, ERROR_AUTH_FAILED);
            return;
        }
        postAuthComplete(listener, platform, action, accessToken());
    }

    public static void getUserInfo(String name, AuthListener listener) {
        Platform platform = platform(name);
        int action = Platform.ACTION_USER_INFO;
        int errorCode = checkPlatform(platform);
        if (errorCode != 0) {
            postAuthError(listener, platform, action, errorCode);
            return;
        }
        int result = currentOutcome();
        if (result != OUTCOME_COMPLETE) {
            postAuthOutcome(listener, platform, action, result, ERROR_USER_INFO_FAILED);
            return;
        }
        postAuthComplete(listener, platform, action, userInfo());
    }

    /**
     * Ignores setOutcome: once the checks pass, signing out always completes, with null data.
     */
    public static void removeAuthorize(String name, AuthListener listener) {
        Platform platform = platform(name);
        int action = Platform.ACTION_REMOVE_AUTHORIZING;
        int errorCode = checkPlatform(platform);
        if (errorCode != 0) {
            postAuthError(listener, platform, action, errorCode);
            return;
        }
        postAuthComplete(listener, platform, action, null);
    }

    public static void share(String name, ShareParams params, final PlatActionListener listener) {
        final Platform platform = platform(name);
        final int action = Platform.ACTION_SHARE;
        int errorCode = checkPlatform(platform);
        if (errorCode == 0 && params == null) {
            errorCode = ERROR_NO_SHARE_PARAMS;
        }
        if (errorCode == 0 && params.shareType == Platform.SHARE_WEBPAGE && TextUtils.isEmpty(params.url)) {
            errorCode = ERROR_URL_EMPTY;
        }
        if (errorCode == 0 && !isClientValid(name)) {
            errorCode = ERROR_NOT_INSTALLED;
        }
        if (errorCode == 0) {
            setLastShared(params);
        }
        // setOutcome only matters once every check has passed; a failed check reports its own
        // code, and an error outcome with no failed check reports 50002.
        final int result = errorCode != 0 ? OUTCOME_ERROR : currentOutcome();
        final int code = errorCode != 0 ? errorCode : ERROR_SHARE_FAILED;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result == OUTCOME_COMPLETE) {
                    // A share that completes always passes an empty data map.
                    listener.onComplete(platform, action, new HashMap<String, Object>());
                } else if (result == OUTCOME_CANCEL) {
                    listener.onCancel(platform, action);
                } else {
                    listener.onError(platform, action, code, new Throwable(message(code)));
                }
            }
        });
    }

    /** Not in the real SDK: the WeChat user that authorize and getUserInfo answer with. */
    public static synchronized void setWechatUser(String openId, String unionId, String nickname, String imageUrl) {
        wechatOpenId = openId;
        wechatUnionId = unionId;
        wechatNickname = nickname;
        wechatImageUrl = imageUrl;
    }

    /**
     * Not in the real SDK: how later authorize, getUserInfo and share calls end: OUTCOME_COMPLETE
     * (the default), OUTCOME_ERROR (50004, 50003 or 50002) or OUTCOME_CANCEL (the user backs out).
     */
    public static synchronized void setOutcome(int newOutcome) {
        outcome = newOutcome;
    }

    private static synchronized void setLastShared(ShareParams params) {
        lastShared = params;
    }

    /** Not in the real SDK: the params of the last share that reached a platform's app, or null. */
    public static synchronized ShareParams getLastShared() {
        return lastShared;
    }

    /** Not in the real SDK: whether the platform's app counts as installed. */
    public static synchronized void setClientValid(String name, boolean valid) {
        if (valid) {
            validClients.add(name);
        } else {
            validClients.remove(name);
        }
    }

    /**
     * Not in the real SDK: back to the default WeChat user (open id oStandInOpenId0001, union id
     * uStandInUnionId0001, nickname 微信用户, no avatar), complete outcomes, no app installed,
     * nothing shared. The PlatformConfig given to init is kept.
     */
    public static synchronized void reset() {
        outcome = OUTCOME_COMPLETE;
        validClients.clear();
        lastShared = null;
        setWechatUser("oStandInOpenId0001", "uStandInUnionId0001", "微信用户", "");
    }

    /** The SDK's error messages. */
    private static String message(int errorCode) {
        switch (errorCode) {
            case ERROR_INVALID_PLATFORM:
                return "invalid platform";
            case ERROR_NOT_INSTALLED:
                return "not install app";
            case ERROR_NOT_INITIALIZED:
                return "unfinished initialization";
            case ERROR_NO_SHARE_PARAMS:
                return "shareParams missing";
            case ERROR_NOT_CONFIGURED:
                return "platform haven't configuration";
            case ERROR_URL_EMPTY:
                return "url is empty";
            case ERROR_SHARE_FAILED:
                return "share failed";
            case ERROR_USER_INFO_FAILED:
                return "get userinfo failed";
            default:
                return "auth failed";
        }
    }

    /**
     * Only these three names are known here; the other platforms the real SDK supports get 40007.
     */
    private static Platform platform(String name) {
        if (Wechat.Name.equals(name)) {
            return new Wechat();
        } else if (WechatMoments.Name.equals(name)) {
            return new WechatMoments();
        } else if (QQ.Name.equals(name)) {
            return new QQ();
        }
        return null;
    }

    private static synchronized int checkPlatform(Platform platform) {
        if (platform == null) {
            return ERROR_INVALID_PLATFORM;
        }
        if (config == null) {
            return ERROR_NOT_INITIALIZED;
        }
        boolean configured = platform instanceof QQ ? !TextUtils.isEmpty(config.qqAppId)
                : !TextUtils.isEmpty(config.wechatAppId);
        return configured ? 0 : ERROR_NOT_CONFIGURED;
    }

    private static synchronized int currentOutcome() {
        return outcome;
    }

    /** WeChat's answer to a code exchange: a fresh token for the current user. */
    private static synchronized AccessTokenInfo accessToken() {
        // A fresh random token and refresh token each time, where the real ones come from WeChat's
        // server; expires_in is fixed at 7200 and nothing here ever expires them.
        String token = UUID.randomUUID().toString().replace("-", "");
        JSONObject json = new JSONObject();
        try {
            json.put("access_token", token);
            json.put("expires_in", 7200);
            json.put("refresh_token", UUID.randomUUID().toString().replace("-", ""));
            json.put("openid", wechatOpenId);
            json.put("scope", "snsapi_userinfo");
            json.put("unionid", wechatUnionId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new AccessTokenInfo(token, wechatOpenId, json.toString());
    }

    private static synchronized UserInfo userInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("openid", wechatOpenId);
            json.put("nickname", wechatNickname);
            json.put("headimgurl", wechatImageUrl);
            json.put("unionid", wechatUnionId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new UserInfo(wechatOpenId, wechatNickname, wechatImageUrl, json.toString());
    }

    private static void postAuthComplete(final AuthListener listener, final Platform platform, final int action,
                                         final BaseResponseInfo data) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, action, data);
            }
        });
    }

    private static void postAuthError(AuthListener listener, Platform platform, int action, int errorCode) {
        postAuthOutcome(listener, platform, action, OUTCOME_ERROR, errorCode);
    }

    private static void postAuthOutcome(final AuthListener listener, final Platform platform, final int action,
                                        final int result, final int errorCode) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result == OUTCOME_CANCEL) {
                    listener.onCancel(platform, action);
                } else {
                    listener.onError(platform, action, errorCode, new Throwable(message(errorCode)));
                }
            }
        });
    }
}
