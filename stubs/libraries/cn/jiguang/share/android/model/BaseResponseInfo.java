package cn.jiguang.share.android.model;

/**
 * Stand-in for JShare's BaseResponseInfo: a platform's answer, with the platform's own JSON as
 * origin data.
 */
public class BaseResponseInfo {

    protected String originData;

    public String getOriginData() {
        return originData;
    }

    @Override
    public String toString() {
        return originData;
    }
}
