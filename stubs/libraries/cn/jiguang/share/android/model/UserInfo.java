package cn.jiguang.share.android.model;

/**
 * Stand-in for JShare's UserInfo: the answer to getUserInfo. Its origin data is the platform's
 * user JSON (for WeChat: openid, nickname, headimgurl, unionid).
 */
public class UserInfo extends BaseResponseInfo {

    private final String openid;
    private final String name;
    private final String imageUrl;

    public UserInfo(String openid, String name, String imageUrl, String originData) {
        this.openid = openid;
        this.name = name;
        this.imageUrl = imageUrl;
        this.originData = originData;
    }

    public String getOpenid() {
        return openid;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
