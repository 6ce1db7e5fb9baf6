/*
 * Drives the API interface end to end against the backend that Backend.start returns, a fresh one
 * before each test. From the way they are used, result yields the unwrapped data of a successful
 * call and error yields the Throwable the subscriber received. The tests cover unwrapping,
 * business errors as ApiException, session expiry as AuthException, dropped connections as
 * NetworkApiException, the fields the signing adds to a form, and registration, reset and login
 * flows that need codes read from the server's state.
 */
package com.cloud.api;

import static com.hikvision.park.testing.Backend.SEED_PASSWORD_MD5;
import static com.hikvision.park.testing.Backend.api;
import static com.hikvision.park.testing.Backend.error;
import static com.hikvision.park.testing.Backend.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cloud.api.bean.AppConfigInfo;
import com.cloud.api.bean.BaseBean;
import com.cloud.api.bean.CityInfo;
import com.cloud.api.bean.LoginInfo;
import com.cloud.api.bean.VariousInfo;
import com.cloud.api.exception.ApiException;
import com.cloud.api.exception.AuthException;
import com.cloud.api.exception.NetworkApiException;
import com.cloud.api.response.ApiResult;
import com.hikvision.park.testing.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import msp.Call;
import msp.MspServer;

/**
 * CloudApi through Retrofit, the interceptors and the invocation handler against the backend
 * replacement on loopback: the envelope and its error paths, the signing, and the start-up and
 * account endpoints.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudApiTest {

    /**
     * The seeded account already held in the backend's state: it is registered, with the vehicles,
     * coupon and balance the later assertions expect.
     */
    private static final String OWNER = "13800000001";
    private MspServer server;

    @Before
    public void setUp() {
        // A new server for each test keeps registrations, expiries and dropped connections from
        // leaking into other tests.
        server = Backend.start();
    }

    /**
     * Password login with fixed region and device arguments. result fails the test if the backend
     * answers with an error.
     */
    private static LoginInfo login(String phone, String md5Password) {
        return result(api().passwordLogin(phone, md5Password, 1, "舟山市", 1, "device-1", "test phone"));
    }

    @Test
    public void successEnvelopeGivesItsData() {
        assertTrue(result(api().getRegisteredState(OWNER)).isRegistered());
        assertFalse(result(api().queryRegisteredState("13900000000")).isRegistered());

        ApiResult<CityInfo> cities = result(api().getCityInfo(0));
        assertEquals("舟山市", cities.getList().get(0).getCityName());

        // an answer without data still reaches the subscriber, carrying the message
        BaseBean sent = result(api().getVerificationCode("13900000000"));
        assertEquals("success", sent.getSuccessMsg());
    }

    @Test
    public void startUpCalls() {
        AppConfigInfo config = result(api().getAppConfig());
        assertEquals(Integer.valueOf(1), config.getPrivacyVersion());
        assertEquals(3, config.getPlateColorList().size());

        result(api().bindDevice(2, "device-1", "test phone"));
        assertEquals("test phone", server.state().devices.get("device-1").deviceName);
    }

    @Test
    public void businessErrorReachesTheSubscriberWithCodeAndMessage() {
        // A wrong password hash yields code 10010 as a plain ApiException, not an AuthException,
        // so it does not end the session.
        Throwable e = error(api().passwordLogin(OWNER, "0123456789abcdef0123456789abcdef", 1, "", 1, "d", "n"));
        assertTrue(e instanceof ApiException);
        assertFalse(e instanceof AuthException);
        assertEquals(Integer.valueOf(10010), ((ApiException) e).getCode());
        assertEquals("账号或密码错误", ((ApiException) e).getErrorMsg());
    }

    @Test
    public void expiredTokenEndsTheSession() {
        Backend.login(OWNER);
        VariousInfo info = result(api().getVariousInfo());
        assertEquals(Integer.valueOf(2), info.getVehicleNum());
        assertEquals(Integer.valueOf(1), info.getCouponNum());
        assertEquals(Integer.valueOf(5000), info.getAmount());
        assertEquals(1, info.getParkingBillNum().intValue());

        // the start-up re-login of a password-less session holds while the session is live
        result(api().loginByPlateCode(OWNER, null, 2, "", 1, "test-device", "test"));

        // Expiring every live session makes the next authenticated call answer 10008, which the
        // client raises as AuthException. The plate-code re-login then fails with the same code.
        for (String live : server.state().sessions.keySet()) {
            server.state().expire(live);
        }
        Throwable e = error(api().getVariousInfo());
        assertTrue(e instanceof AuthException);
        assertEquals(10008, ((ApiException) e).getErrorCode());
        e = error(api().loginByPlateCode(OWNER, null, 2, "", 1, "test-device", "test"));
        assertEquals(10008, ((ApiException) e).getErrorCode());
    }

    @Test
    public void networkFailureIsANetworkApiException() {
        // With connections dropped no response arrives, so the failure is mapped to
        // NetworkApiException instead of an ApiException with a code.
        server.dropConnections(true);
        assertTrue(error(api().getAppConfig()) instanceof NetworkApiException);
    }

    @Test
    public void formRequestsAreSigned() {
        // the backend checks the sign; a form it answered was signed right
        assertTrue(result(api().getRegisteredState(OWNER)).isRegistered());
        // The recorded form holds the account plus the fields the signing adds: appId, a numeric
        // sr, ts, a 32-digit lowercase hex sign, and appVersion.
        Call call = server.lastCall("v1/mobile/isAccountRegistered");
        assertEquals(OWNER, call.text("account"));
        assertEquals("com.hikvision.park.zhoushan", call.text("appId"));
        assertTrue(call.text("sr").matches("\\d+"));
        // ts is compared with the test's clock within 60000, so it must be epoch milliseconds, not
        // seconds.
        assertTrue(Math.abs(System.currentTimeMillis() - Long.parseLong(call.text("ts"))) < 60000);
        assertTrue(call.text("sign").matches("[0-9a-f]{32}"));
        assertEquals("1.1.9", call.text("appVersion"));
    }

    @Test
    public void registerWithIssuedCodeThenFirstLogin() {
        String phone = "13900000001";
        String password = "0123456789abcdef0123456789abcdef";
        result(api().getVerificationCode(phone));
        // The issued code is read from the server's state, because no message is really sent.
        String code = server.state().codeFor(phone);

        // Picks a code that surely differs from the issued one: all ones if the issued code is all
        // zeros, else all zeros. 10011 answers a wrong code, and 10012 answers registering the
        // same phone a second time.
        ApiException wrong = (ApiException) error(api().register(phone, password, code.equals("000000") ? "111111" : "000000"));
        assertEquals(Integer.valueOf(10011), wrong.getCode());
        result(api().register(phone, password, code));
        assertEquals(Integer.valueOf(10012), ((ApiException) error(api().register(phone, password, code))).getCode());

        // The first login after registering reports isFirstLogin true and the second reports
        // false, so the backend clears the flag on the first login.
        LoginInfo first = login(phone, password);
        assertTrue(first.getUserInfo().isFirstLogin());
        assertTrue(first.getUserInfo().isSetPassword());
        assertEquals(phone, first.getUserInfo().getPhone());
        assertFalse(login(phone, password).getUserInfo().isFirstLogin());
    }

    @Test
    public void resetPasswordAfterTheCodeIsChecked() {
        String newPassword = "fedcba9876543210fedcba9876543210";
        // A reset without a checked code is refused with 10011. After getVerificationCode and
        // checkVerificationCode the same call succeeds.
        assertEquals(Integer.valueOf(10011), ((ApiException) error(api().resetPassword(OWNER, newPassword))).getCode());

        result(api().getVerificationCode(OWNER));
        result(api().checkVerificationCode(OWNER, server.state().codeFor(OWNER)));
        result(api().resetPassword(OWNER, newPassword));

        assertEquals(OWNER, login(OWNER, newPassword).getUserInfo().getPhone());
        // The seeded hash then fails with 10010, here through the login endpoint rather than
        // passwordLogin.
        assertEquals(Integer.valueOf(10010), ((ApiException) error(api().login(OWNER, SEED_PASSWORD_MD5, 1, "", 1, "d", "n"))).getCode());
    }

    @Test
    public void codeAndThirdPartyLogins() {
        result(api().getVerificationCode(OWNER));
        LoginInfo byCode = result(api().verificationCodeLogin(OWNER, server.state().codeFor(OWNER), "", 1, "d", "n"));
        assertEquals(Long.valueOf(1001), byCode.getUserInfo().getUserId());
        assertEquals("浙L12345", byCode.getUserInfo().getPlateInfo().getPlateNo());

        // an unknown third-party account is asked to bind a phone, then logs in by itself
        ApiException unbound = (ApiException) error(api().thirdPartyLogin(1, "wx-1", null, null, "http://a/b.png", "小王", "", 1, "d", "n"));
        assertEquals(Integer.valueOf(10009), unbound.getCode());
        String phone = "13900000002";
        result(api().getVerificationCode(phone));
        // Giving a phone and its issued code binds the third-party id. A later call with only that
        // id reaches the same user.
        LoginInfo bound = result(api().thirdPartyLogin(1, "wx-1", phone, server.state().codeFor(phone), "http://a/b.png", "小王", "", 1, "d", "n"));
        assertTrue(bound.getUserInfo().isFirstLogin());
        assertEquals("小王", bound.getUserInfo().getNickName());
        LoginInfo again = result(api().thirdPartyLogin(1, "wx-1", null, null, null, null, "", 1, "d", "n"));
        assertEquals(bound.getUserInfo().getUserId(), again.getUserInfo().getUserId());
    }
}
