/*
 * Declares the callback through which the presenter hands a profile to its screen.
 */
package com.hikvision.park.user;

import com.cloud.api.bean.UserInfo;

public interface UserInfoEditContract {
  interface View {
    void showUserInfo(UserInfo userInfo);
  }
}
