package cn.jiguang.share.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for JShare's AccessTokenInfo: the answer to authorize. Its origin data is the
 * platform's token JSON (for WeChat: access_token, expires_in, refresh_token, openid, scope,
 * unionid). Parcelable, as the real one.
 */
public class AccessTokenInfo extends BaseResponseInfo implements Parcelable {

    private final String token;
    private final String openid;

    public AccessTokenInfo(String token, String openid, String originData) {
        this.token = token;
        this.openid = openid;
        this.originData = originData;
    }

    public String getToken() {
        return token;
    }

    public String getOpenid() {
        return openid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        dest.writeString(openid);
        dest.writeString(originData);
    }

    public static final Creator<AccessTokenInfo> CREATOR = new Creator<AccessTokenInfo>() {
        @Override
        public AccessTokenInfo createFromParcel(Parcel source) {
            return new AccessTokenInfo(source.readString(), source.readString(), source.readString());
        }

        @Override
        public AccessTokenInfo[] newArray(int size) {
            return new AccessTokenInfo[size];
        }
    };
}
