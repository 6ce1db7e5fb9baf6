/*
 * Declares the view callbacks the binding presenter drives: showing and refreshing the account
 * list, the not-installed notice for an auth type, and the third-party login failure notice.
 */
package com.hikvision.park.setting.account.binding;

import com.cloud.api.bean.AuthAccountInfo;

import java.util.List;

public class AuthAccountBindContract {

  interface View {
    /**
     * 应用未安装提示
     *
     * @param authType 认证类型
     */
    void showAppNotInstalled(int authType);

    /**
     * 显示认证账号列表
     *
     * @param authAccounts 认证账号列表
     */
    void showAuthAccounts(List<AuthAccountInfo> authAccounts);

    /**
     * 刷新列表数据
     */
    void notifyDataChanged();

    /**
     * 显示第三方登录失败提示
     */
    void showLoginFailed();
  }

}
