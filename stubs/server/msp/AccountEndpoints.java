package msp;

import java.util.Map;

/**
 * Backend replacement: accounts. Verification codes are issued per phone (six digits, five
 * minutes, one live code a phone) and read by tests through State.codeFor; passwords are the MD5
 * the app sends. Login channel 1 is account and password (passwordType 2: no password, accepted
 * while the account has a live session from the same device), 2 is phone and code (a new phone
 * becomes an account), 3 is a third-party account (10009 until a phone and code bind it).
 */
public class AccountEndpoints implements Routes.Area {

    @Override
    public void register(Routes routes) {
        routes.open("v1/mobile/isAccountRegistered", AccountEndpoints::isAccountRegistered);
        routes.open("v1/mobile/getVerificationCode", AccountEndpoints::getVerificationCode);
        routes.open("v1/mobile/submitVerificationCode", AccountEndpoints::submitVerificationCode);
        routes.open("v1/mobile/register", AccountEndpoints::register);
        routes.open("v1/mobile/login", AccountEndpoints::login);
        routes.open("v1/mobile/resetPassword", AccountEndpoints::resetPassword);
        routes.withToken("v1/mobile/getUserVariousInfo", AccountEndpoints::getUserVariousInfo);
    }

    private static Object isAccountRegistered(Call call) {
        return Json.obj("isRegistered", call.state.userByAccount(call.required("account")) != null ? 1 : 0);
    }

    private static Object getVerificationCode(Call call) {
        String phone = call.required("phone");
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
        call.state.markVerified(phone);
        return null;
    }

    private static Object register(Call call) {
        String phone = call.required("phone");
        String password = call.required("password");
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
        int firstLogin = user.logins == 0 ? 1 : 0;
        user.logins++;
        String token = state.openSession(user, call.text("deviceId"));
        return Json.obj("userInfo", userInfo(user, firstLogin), "token", token);
    }

    /** The phone's account once the code is right; a new phone becomes one. */
    private static State.User byCode(State state, String phone, String code) {
        if (!state.takeCode(phone, code)) {
            throw new MspError(MspError.BAD_CODE, "验证码错误或已失效");
        }
        State.User user = state.userByPhone(phone);
        return user != null ? user : state.addUser(phone);
    }

    private static State.User byAuth(Call call) {
        int authType = call.requiredInt("authType");
        String authId = call.required("authId");
        for (State.User user : call.state.users) {
            for (State.Auth auth : user.auths) {
                if (auth.authType == authType && auth.authId.equals(authId)) {
                    return user;
                }
            }
        }
        if (!call.has("account")) {
            throw new MspError(MspError.NOT_BOUND, "请绑定手机号");
        }
        State.User user = byCode(call.state, call.text("account"), call.text("verificationCode"));
        State.Auth auth = new State.Auth();
        auth.authType = authType;
        auth.authId = authId;
        auth.authName = call.text("nickName");
        user.auths.add(auth);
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
            coupons += coupon.state == 1 ? 1 : 0;
        }
        int locks = 0;
        for (State.Lock lock : call.state.locks) {
            locks += lock.ownerId == user.userId || lock.beneficiaryIds.contains(user.userId) ? 1 : 0;
        }
        int bills = 0;
        for (State.Record record : call.state.records) {
            bills += ownsPlate(user, record.plateNo) && record.shouldPayTotal > record.paid ? 1 : 0;
        }
        return Json.obj("vehicleNum", user.plates.size(), "collectionNum", user.collections.size(),
                "couponNum", coupons, "lockNum", locks, "amount", user.balance, "parkingBillNum", bills);
    }

    public static boolean ownsPlate(State.User user, String plateNo) {
        for (State.Plate plate : user.plates) {
            if (plate.plateNo.equals(plateNo)) {
                return true;
            }
        }
        return false;
    }

    /** The user as the app's UserInfo. */
    public static Map<String, Object> userInfo(State.User user, int firstLogin) {
        State.Plate plate = user.defaultPlate();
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
