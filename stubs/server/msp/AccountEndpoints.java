/*
 * Maps each account path to a static handler and keeps every account, code, session and uploaded
 * file in the shared call.state. Routes registered through open take no token; handlers registered
 * through withToken find the caller through call.user(). Each handler reads its parameters from
 * the Call and either changes state or throws an MspError that carries a code and the message the
 * app shows. A handler returns null when the reply has no data, or a Json object otherwise. The
 * calls must come in order: getVerificationCode issues the code that submitVerificationCode,
 * register, changePhone and logins by code then take, and submitVerificationCode marks the phone
 * that resetPassword then needs.
 */
package msp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Backend replacement: accounts. Verification codes are issued per phone (six digits, five
 * minutes, one live code a phone) and read by tests through State.codeFor; passwords are the MD5
 * the app sends. Login channel 1 is account and password (passwordType 2: no password, accepted
 * while the account has a live session from the same device), 2 is phone and code (a new phone
 * becomes an account), 3 is a third-party account (10009 until a phone and code bind it).
 * The profile (password, phone, nickname, gender, birthday, avatar) and the bound WeChat account
 * change through the logged-in endpoints; an uploaded avatar is served from files/.
 */
public class AccountEndpoints implements Routes.Area {

    /** The third-party account type the app offers: WeChat. */
    private static final int WECHAT = 1;

    @Override
    public void register(Routes routes) {
        routes.open("v1/mobile/isAccountRegistered", AccountEndpoints::isAccountRegistered);
        routes.open("v1/mobile/getVerificationCode", AccountEndpoints::getVerificationCode);
        routes.open("v1/mobile/submitVerificationCode", AccountEndpoints::submitVerificationCode);
        routes.open("v1/mobile/register", AccountEndpoints::register);
        routes.open("v1/mobile/login", AccountEndpoints::login);
        routes.open("v1/mobile/resetPassword", AccountEndpoints::resetPassword);
        routes.withToken("v1/mobile/getUserVariousInfo", AccountEndpoints::getUserVariousInfo);
        routes.withToken("v1/mobile/changePassword", AccountEndpoints::changePassword);
        routes.withToken("v1/mobile/changePhone", AccountEndpoints::changePhone);
        routes.withToken("v1/mobile/changeUserInfo", AccountEndpoints::changeUserInfo);
        routes.withToken("v1/mobile/changeAvatar", AccountEndpoints::changeAvatar);
        routes.withToken("v1/mobile/getAuthBindInfo", AccountEndpoints::getAuthBindInfo);
        routes.withToken("v1/mobile/changeAuthBindState", AccountEndpoints::changeAuthBindState);
    }

    /**
     * The stored password is compared without regard to case, so an MD5 hex sent in capitals still
     * matches. An account created by a code login has no password, so it always fails here and can
     * only set one through resetPassword.
     */
    private static Object changePassword(Call call) {
        State.User user = call.user();
        String newPassword = call.required("newPassword");
        if (user.password == null || !user.password.equalsIgnoreCase(call.text("originalPassword"))) {
            throw new MspError(MspError.BAD_PASSWORD, "原密码错误");
        }
        user.password = newPassword;
        return null;
    }

    /** The new phone, proved by its code, becomes the account (and its user name, when that was the phone). */
    private static Object changePhone(Call call) {
        State.User user = call.user();
        String phone = call.required("phone");
        // The caller's own phone is not counted as taken, so re-entering the current phone passes
        // this check. The code is tested only after the phone is known to be free.
        State.User holder = call.state.userByAccount(phone);
        if (holder != null && holder != user) {
            throw new MspError(MspError.REGISTERED, "该手机号已注册");
        }
        if (!call.state.takeCode(phone, call.text("verificationCode"))) {
            throw new MspError(MspError.BAD_CODE, "验证码错误或已失效");
        }
        // This runs before phone is overwritten because it compares userName with the old phone.
        // Example: userName "13800000000" equal to the old phone follows the new phone, while a
        // user name that was never the phone stays as it is.
        if (user.userName == null || user.userName.equals(user.phone)) {
            user.userName = phone;
        }
        user.phone = phone;
        return null;
    }

    /** Nickname, birthday (yyyyMMdd, as the app writes it; empty clears it) and gender 0 unset, 1 male, 2 female. */
    private static Object changeUserInfo(Call call) {
        State.User user = call.user();
        Integer gender = call.integer("gender");
        String birthday = call.text("birthday");
        // Every field is checked before any is written, so one bad value leaves the whole profile
        // unchanged. && binds tighter than ||. For example, gender 3 or birthday "1990-01-01" is
        // rejected, while "" and "19900101" pass.
        if (gender != null && (gender < 0 || gender > 2)
                || birthday != null && !birthday.isEmpty() && !birthday.matches("\\d{8}")) {
            throw new MspError(MspError.BAD_PARAM, "参数错误");
        }
        // has rather than text, so a request without nickName keeps the current one, and an empty
        // value still overwrites it.
        if (call.has("nickName")) {
            user.nickName = call.text("nickName");
        }
        if (gender != null) {
            user.gender = gender;
        }
        if (birthday != null) {
            user.birthday = birthday.isEmpty() ? null : birthday;
        }
        return null;
    }

    /** The avatar part (an image) is served from files/ and becomes the user's avatarUrl. */
    private static Object changeAvatar(Call call) {
        State.User user = call.user();
        byte[] avatar = call.file("avatar");
        if (avatar == null || avatar.length == 0) {
            throw new MspError(MspError.BAD_PARAM, "缺少参数 avatar");
        }
        // ISO_8859_1 maps each byte to exactly one char, so the MD5 depends only on the image
        // bytes. The same upload by the same user always gives the same file name.
        String name = "avatar-" + user.userId + "-" + MspServer.md5(new String(avatar, java.nio.charset.StandardCharsets.ISO_8859_1)) + ".jpg";
        user.avatarUrl = call.baseUrl + call.state.putFile(name, "image/jpeg", avatar);
        return null;
    }

    /** One row per third-party type the app offers (1 WeChat): the bound account, or an unbound row. */
    private static Object getAuthBindInfo(Call call) {
        State.User user = call.user();
        State.Auth bound = auth(user, WECHAT);
        List<Map<String, Object>> rows = new ArrayList<>();
        // The bound row carries authId and the stored authName. The unbound row has no authId.
        rows.add(bound == null ? Json.obj("authType", WECHAT, "authName", "微信", "bindState", 0)
                : Json.obj("authId", bound.authId, "authType", WECHAT, "authName", bound.authName, "bindState", 1));
        return Json.page(rows);
    }

    /** bindState 1 binds the account (not when another user holds it), 0 unbinds it. */
    private static Object changeAuthBindState(Call call) {
        State.User user = call.user();
        int authType = call.requiredInt("authType");
        String authId = call.required("authId");
        int bindState = call.requiredInt("bindState");
        // Any bindState other than 0 is treated as a bind request.
        if (bindState == 0) {
            State.Auth auth = auth(user, authType);
            if (auth == null || !auth.authId.equals(authId)) {
                throw new MspError(MspError.BAD_PARAM, "未绑定该账号");
            }
            user.auths.remove(auth);
            return null;
        }
        // All users are searched, the caller included, so binding an account that is already bound
        // gets its own message. The one-account-per-type check for the caller comes after this.
        for (State.User other : call.state.users) {
            State.Auth auth = auth(other, authType);
            if (auth != null && auth.authId.equals(authId)) {
                throw new MspError(MspError.BAD_PARAM, other == user ? "已绑定该账号" : "该账号已绑定其他用户");
            }
        }
        if (auth(user, authType) != null) {
            throw new MspError(MspError.BAD_PARAM, "已绑定其他账号，请先解绑");
        }
        State.Auth auth = new State.Auth();
        auth.authType = authType;
        auth.authId = authId;
        // The name is always the fixed label, unlike a binding made by a login, which stores the
        // nickName the app sends.
        auth.authName = "微信";
        user.auths.add(auth);
        return null;
    }

    /**
     * Returns the first binding of that type, or null when the user has none.
     */
    private static State.Auth auth(State.User user, int authType) {
        for (State.Auth auth : user.auths) {
            if (auth.authType == authType) {
                return auth;
            }
        }
        return null;
    }

    private static Object isAccountRegistered(Call call) {
        return Json.obj("isRegistered", call.state.userByAccount(call.required("account")) != null ? 1 : 0);
    }

    private static Object getVerificationCode(Call call) {
        String phone = call.required("phone");
        // "1" followed by exactly ten digits. For example, 13800000000 passes, while a 12-digit
        // number or one starting with 2 fails.
        if (!phone.matches("1\\d{10}")) {
            throw new MspError(MspError.BAD_PARAM, "手机号格式错误");
        }
        call.state.issueCode(phone);
        return null;
    }

    private static Object submitVerificationCode(Call call) {
        String phone = call.required("phone");
        if (!call.state.takeCode(phone, call.text("verificationCode"))) {
            throw new MspError(MspError.BAD_CODE, "验证码错误或已失效");
        }
        // Taking the code and then marking the phone lets a later resetPassword go ahead without a
        // second code.
        call.state.markVerified(phone);
        return null;
    }

    private static Object register(Call call) {
        String phone = call.required("phone");
        String password = call.required("password");
        // The phone is checked before the code, so a request for a registered phone fails without
        // touching its code.
        if (call.state.userByPhone(phone) != null) {
            throw new MspError(MspError.REGISTERED, "该手机号已注册");
        }
        if (!call.state.takeCode(phone, call.text("verificationCode"))) {
            throw new MspError(MspError.BAD_CODE, "验证码错误或已失效");
        }
        call.state.addUser(phone).password = password;
        return null;
    }

    private static Object resetPassword(Call call) {
        State.User user = call.state.userByAccount(call.required("account"));
        String password = call.required("newPassword");
        if (user == null) {
            throw new MspError(MspError.NOT_REGISTERED, "该手机号未注册");
        }
        // The mark must be for the phone of the account found, not just any verified phone. The
        // name takeVerified suggests it is used up, so each reset needs a new verification.
        if (!call.state.takeVerified(user.phone)) {
            throw new MspError(MspError.BAD_CODE, "请先验证手机号");
        }
        user.password = password;
        return null;
    }

    private static Object login(Call call) {
        State state = call.state;
        State.User user;
        switch (call.requiredInt("loginChannel")) {
            case 1:
                user = state.userByAccount(call.required("account"));
                if (user == null) {
                    throw new MspError(MspError.NOT_REGISTERED, "该手机号未注册");
                }
                Integer passwordType = call.integer("passwordType");
                // With passwordType 2, the password is not looked at. The only test is a live
                // session for this user on the deviceId sent.
                if (passwordType != null && passwordType == 2) {
                    if (!state.hasLiveSession(user, call.text("deviceId"))) {
                        throw new MspError(MspError.TOKEN_EXPIRED, "登录已过期，请重新登录");
                    }
                } else if (user.password == null || !user.password.equalsIgnoreCase(call.text("password"))) {
                    throw new MspError(MspError.BAD_PASSWORD, "账号或密码错误");
                }
                break;
            case 2:
                user = byCode(state, call.required("account"), call.text("verificationCode"));
                break;
            case 3:
                user = byAuth(call);
                break;
            default:
                throw new MspError(MspError.BAD_PARAM, "参数错误 loginChannel");
        }
        // Read before the count goes up, so only the very first successful login of a user, by any
        // channel, reports isFirstLogin 1.
        int firstLogin = user.logins == 0 ? 1 : 0;
        user.logins++;
        // Every successful channel ends here. A session is opened for the device sent, and its
        // token is returned with the profile.
        String token = state.openSession(user, call.text("deviceId"));
        return Json.obj("userInfo", userInfo(user, firstLogin), "token", token);
    }

    /** The phone's account once the code is right; a new phone becomes one. */
    private static State.User byCode(State state, String phone, String code) {
        // The code is checked before the user is looked up, so a wrong code never creates an
        // account. An account created here has no password, and userInfo reports hasSetPassword 0
        // for it.
        if (!state.takeCode(phone, code)) {
            throw new MspError(MspError.BAD_CODE, "验证码错误或已失效");
        }
        State.User user = state.userByPhone(phone);
        return user != null ? user : state.addUser(phone);
    }

    private static State.User byAuth(Call call) {
        int authType = call.requiredInt("authType");
        String authId = call.required("authId");
        // A WeChat id already bound logs its user in straight away, with no phone or code.
        for (State.User user : call.state.users) {
            for (State.Auth auth : user.auths) {
                if (auth.authType == authType && auth.authId.equals(authId)) {
                    return user;
                }
            }
        }
        // With no binding and no account, the app gets NOT_BOUND and must send again with a phone
        // and code.
        if (!call.has("account")) {
            throw new MspError(MspError.NOT_BOUND, "请绑定手机号");
        }
        State.User user = byCode(call.state, call.text("account"), call.text("verificationCode"));
        State.Auth auth = new State.Auth();
        auth.authType = authType;
        auth.authId = authId;
        auth.authName = call.text("nickName");
        user.auths.add(auth);
        // The WeChat nickname and avatar only fill fields that are still empty. Values the user
        // set earlier are kept.
        if (user.nickName == null) {
            user.nickName = call.text("nickName");
        }
        if (user.avatarUrl == null) {
            user.avatarUrl = call.text("avatarUrl");
        }
        return user;
    }

    private static Object getUserVariousInfo(Call call) {
        State.User user = call.user();
        int coupons = 0;
        for (State.Coupon coupon : user.coupons) {
            // Only coupons in state 1 are counted. For example, coupons in states 1, 1 and 2 give
            // couponNum 2.
            coupons += coupon.state == 1 ? 1 : 0;
        }
        int locks = 0;
        for (State.Lock lock : call.state.locks) {
            // A lock counts when the user owns it or is listed as one of its beneficiaries. A lock
            // that is both still counts once.
            locks += lock.ownerId == user.userId || lock.beneficiaryIds.contains(user.userId) ? 1 : 0;
        }
        int bills = 0;
        for (State.Record record : call.state.records) {
            // A bill is a record for one of the user's plates that is not fully paid. For example,
            // shouldPayTotal 500 with paid 300 counts, while 500 with 500 does not.
            bills += ownsPlate(user, record.plateNo) && record.shouldPayTotal > record.paid ? 1 : 0;
        }
        return Json.obj("vehicleNum", user.plates.size(), "collectionNum", user.collections.size(),
                "couponNum", coupons, "lockNum", locks, "amount", user.balance, "parkingBillNum", bills);
    }

    public static boolean ownsPlate(State.User user, String plateNo) {
        for (State.Plate plate : user.plates) {
            // An exact string match, so the same plate written with and without the middle dot
            // counts as two different plates.
            if (plate.plateNo.equals(plateNo)) {
                return true;
            }
        }
        return false;
    }

    /** The user as the app's UserInfo. */
    public static Map<String, Object> userInfo(State.User user, int firstLogin) {
        State.Plate plate = user.defaultPlate();
        // plateInfo is the default plate, or null when the user has none. The password itself is
        // never sent; only whether one is set, as hasSetPassword.
        return Json.obj("userId", user.userId, "userName", user.userName, "phone", user.phone,
                "nickName", user.nickName, "avatarUrl", user.avatarUrl, "gender", user.gender,
                "birthday", user.birthday, "roleTypes", user.roleTypes, "tags", user.tags,
                "isFirstLogin", firstLogin, "hasSetPassword", user.password != null ? 1 : 0,
                "plateInfo", plate == null ? null : plate(plate));
    }

    /** A plate as the app's PlateInfo. */
    public static Map<String, Object> plate(State.Plate plate) {
        return Json.obj("plateId", plate.plateId, "plateNo", plate.plateNo, "plateColor", plate.plateColor,
                "isDefault", plate.isDefault, "plateDeductionState", plate.deductionState);
    }
}
