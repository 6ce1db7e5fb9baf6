package msp;

/**
 * A business error the backend replacement answers as {code, msg} with no data.
 */
public class MspError extends RuntimeException {

    /** The form's sign does not match its fields. */
    public static final int BAD_SIGN = 10001;
    /** A field the endpoint needs is missing or not valid. */
    public static final int BAD_PARAM = 10002;
    /** The login token is unknown or expired: the app ends the session. */
    public static final int TOKEN_EXPIRED = 10008;
    /** A third-party account that no phone is bound to yet. */
    public static final int NOT_BOUND = 10009;
    /** Account and password do not match. */
    public static final int BAD_PASSWORD = 10010;
    /** The verification code is wrong, expired or was not issued. */
    public static final int BAD_CODE = 10011;
    /** The phone is registered already. */
    public static final int REGISTERED = 10012;
    /** No account has this phone. */
    public static final int NOT_REGISTERED = 10013;
    /** The balance is below what a balance payment or a withdrawal asks for. */
    public static final int BALANCE_NOT_ENOUGH = 10020;

    public final int code;

    public MspError(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
