package cn.jiguang.share.android.api;

/**
 * Stand-in for JShare's Platform: a share and sign-in platform, known by its name. Also holds the
 * SDK's action codes (passed to the listeners) and share types.
 */
public abstract class Platform {

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_REMOVE_AUTHORIZING = 7;
    public static final int ACTION_USER_INFO = 8;
    public static final int ACTION_SHARE = 9;

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 3;

    public abstract String getName();
}
