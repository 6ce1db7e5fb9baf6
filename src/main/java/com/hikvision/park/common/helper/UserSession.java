/*
 * Gives process-wide access to the signed-in user's data kept in SessionCache. Each read fetches
 * UserInfo from SessionCache again. Each setter reads it, changes one field and writes the whole
 * object back through saveUser, so this class holds no user state of its own. Many public methods
 * are aliases that forward to one implementation. logout clears the cached user and token, then
 * removes share authorization, push alias and tags, and the app's notifications.
 */
package com.hikvision.park.common.helper;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import com.cloud.api.SessionCache;
import com.cloud.api.bean.PlateInfo;
import com.cloud.api.bean.UserInfo;
import com.hikvision.common.util.SPUtils;
import com.hikvision.park.common.third.jpush.JPushHelper;
import com.hikvision.park.common.third.share.ShareHelper;

import java.util.Collections;
import java.util.List;

/**
 * 用户信息管理
 */
public class UserSession {

	@SuppressLint("StaticFieldLeak")
	private static UserSession instance;

	/**
	 * Holds the application context, so the static instance keeps no Activity alive; the first
	 * caller's context decides it.
	 */
	private final Context appContext;

	private UserSession(Context appContext) {
		this.appContext = appContext.getApplicationContext();
	}

	/**
	 * Synchronized, so concurrent first calls create one instance; later calls ignore their
	 * context argument.
	 */
	public synchronized static UserSession getInstance(Context context) {
		if (instance == null) {
			instance = new UserSession(context);
		}
		return instance;
	}

	public UserInfo getUser() {
		return SessionCache.getInstance(appContext).getUserInfo();
	}

	/**
	 * setPlate, setPassword, setPhone and setAvatarUrl need a cached user. If getUser returns
	 * null, the setter throws NullPointerException.
	 */
	public void setPlate(PlateInfo plate) {
		UserInfo user = getUser();
				user.setPlateInfo(plate);
		saveUser(user);
	}

	public void saveUser(UserInfo user) {
		SessionCache.getInstance(appContext).setUserInfo(user);
	}

	public void setPassword(String password) {
		UserInfo user = getUser();
				user.setPassword(password);
		saveUser(user);
	}

	public void setPhone(String phone) {
		UserInfo user = getUser();
				user.setPhone(phone);
		saveUser(user);
	}

	/**
	 * Login state depends only on SessionCache holding a non-empty token; the cached UserInfo is
	 * not checked.
	 */
	public boolean isLoggedIn() {
		return !TextUtils.isEmpty(SessionCache.getInstance(appContext).getToken());
	}

	public void setAvatarUrl(String avatarUrl) {
		UserInfo user = getUser();
				user.setAvatarUrl(avatarUrl);
		saveUser(user);
	}

	public boolean hasPlate() {
		PlateInfo plate = getPlate();
		return plate != null && !TextUtils.isEmpty(plate.getPlateNo());
	}

	public Long getUserId() {
		UserInfo user = getUser();
		return user != null ? user.getUserId() : null;
	}

	public String getPassword() {
		UserInfo user = getUser();
		return user != null ? user.getPassword() : null;
	}

	public Integer getPasswordType() {
		UserInfo user = getUser();
		return user != null ? user.getPasswordType() : null;
	}

	public PlateInfo getPlate() {
		UserInfo user = getUser();
		return user != null ? user.getPlateInfo() : null;
	}

	public String getPhone() {
		UserInfo user = getUser();
		return user != null ? user.getPhone() : null;
	}

	public String getNickName() {
		UserInfo user = getUser();
		return user != null ? user.getNickName() : null;
	}

	public String getAvatarUrl() {
		UserInfo user = getUser();
		return user != null ? user.getAvatarUrl() : null;
	}

	public String getBirthday() {
		UserInfo user = getUser();
		return user != null ? user.getBirthday() : null;
	}

	/**
	 * isOwner and isManager parse each comma-separated role with Integer.valueOf, so "1,2" makes
	 * isOwner true. An entry with spaces or letters throws NumberFormatException.
	 */
	public boolean isOwner() {
		UserInfo user = getUser();
		if (user != null && !TextUtils.isEmpty(user.getRoleTypes())) {
			String[] types = user.getRoleTypes().split(",");
			for (String type : types) {
				if (Integer.valueOf(type) == 2) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isManager() {
		UserInfo user = getUser();
		if (user != null && !TextUtils.isEmpty(user.getRoleTypes())) {
			String[] types = user.getRoleTypes().split(",");
			for (String type : types) {
				if (Integer.valueOf(type) == 3) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Merchant is role 4 in the same comma-separated list (1 user, 2 owner, 3 manager).
	 */
	public boolean isMerchant() {
		return hasRole(4);
	}

	/**
	 * Monitor user is role 5 in the same comma-separated list.
	 */
	public boolean isMonitorUser() {
		return hasRole(5);
	}

	/**
	 * Compares each trimmed entry with the decimal text of role, so "1, 4" matches role 4.
	 * Non-numeric entries simply fail to match.
	 */
	private boolean hasRole(int role) {
		UserInfo user = getUser();
		if (user != null && !TextUtils.isEmpty(user.getRoleTypes())) {
			for (String type : user.getRoleTypes().split(",")) {
				if (TextUtils.equals(type.trim(), String.valueOf(role))) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isLogin() {
		return isLoggedIn();
	}

	public UserInfo getUserInfo() {
		return getUser();
	}

	public void saveUserInfo(UserInfo user) {
		saveUser(user);
	}

	/**
	 * The account the user logs in with, which is the phone number.
	 */
	public String getUsername() {
		return getPhone();
	}

	public String getPhoneNum() {
		return getPhone();
	}

	public void savePhoneNum(String phone) {
		setPhone(phone);
	}

	public void savePassword(String password) {
		setPassword(password);
	}

	/**
	 * The default plate is the one plate the session keeps; getBoundPlate, getDefaultPlate and
	 * hasDefaultPlate read it, setDefaultPlate and saveDefaultPlate write it.
	 */
	public PlateInfo getDefaultPlate() {
		return getPlate();
	}

	public PlateInfo getBoundPlate() {
		return getPlate();
	}

	public boolean hasDefaultPlate() {
		return hasPlate();
	}

	public void setDefaultPlate(PlateInfo plate) {
		setPlate(plate);
	}

	public void saveDefaultPlate(PlateInfo plate) {
		setPlate(plate);
	}

	/**
	 * The plates the session knows of: the default plate alone, or null when there is none.
	 */
	public List<PlateInfo> getPlateList() {
		// Returns null, not an empty list, when there is no plate with a non-empty number. The
		// singleton list cannot be modified.
		return hasPlate() ? Collections.singletonList(getPlate()) : null;
	}

	public void clearLogin() {
		logout();
	}

	public void clearLoginInfo() {
		logout();
	}

	public void clearLoginState() {
		logout();
	}

	/**
	 * User info and token are cleared first, so isLoggedIn is false from here on. The third-party
	 * and notification cleanup follows.
	 */
	public void logout() {
		SessionCache.getInstance(appContext).setUserInfo(null);
		SessionCache.getInstance(appContext).setToken(null);
		// AUTH_TYPE is read as an Integer with default 0 and passed to ShareHelper before the key
		// is deleted.
		if (SPUtils.contains(appContext, "AUTH_TYPE")) {
			int authType = (Integer) SPUtils.get(appContext,
					"AUTH_TYPE", Integer.valueOf(0));
			ShareHelper.removeAuthorize(authType);
			SPUtils.remove(appContext, "AUTH_TYPE");
		}
		JPushHelper.clearAlias(appContext);
		JPushHelper.clearTags(appContext);
		NotificationManager notificationManager = (NotificationManager) appContext.
				getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager != null) {
			notificationManager.cancelAll();
		}
	}
}
