package msp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Backend replacement: the balance, the pay methods and paying. A balance payment is taken from
 * the balance State keeps and written to its history at once; an Alipay or WeChat Pay order stays
 * unpaid until State.payOrder hears it was paid (the payment platform's notice, which tests give
 * with payOrder). Recharging adds the amount to the balance once its order is paid; isOrderEffect
 * answers an order's state. Withdrawing takes the amount from the balance at once.
 */
public class MoneyEndpoints implements Routes.Area {

    /** The highest recharge, in fen (10000 yuan, as the app checks). */
    public static final int MAX_RECHARGE = 1000000;
    public static final int ORDER_RECHARGE = 1;

    @Override
    public void register(Routes routes) {
        routes.withToken("v1/mobile/getUserAmountInfo",
                call -> Json.obj("amount", call.user().balance));
        routes.open("v1/mobile/getPaymentCapacity", MoneyEndpoints::getPaymentCapacity);
        routes.withToken("v1/mobile/getRechargePackageInfo", MoneyEndpoints::getRechargePackageInfo);
        routes.withToken("v1/mobile/rechargeOrder", MoneyEndpoints::rechargeOrder);
        routes.withToken("v1/mobile/isOrderEffect", MoneyEndpoints::isOrderEffect);
        routes.withToken("v1/mobile/getUserBargainList", MoneyEndpoints::getUserBargainList);
        routes.withToken("v1/mobile/getWithdrawableAmountInfo",
                call -> Json.obj("withdrawableAmount", call.user().balance));
        routes.withToken("v1/mobile/requestWithdrawal", MoneyEndpoints::requestWithdrawal);
    }

    /** The lot's pay methods; a lot that names none, or parkId 0 (recharge), takes the state's. */
    private static Object getPaymentCapacity(Call call) {
        Integer parkId = call.integer("parkId");
        State.Lot lot = parkId == null ? null : call.state.lot(parkId);
        String capacity = lot != null && lot.paymentCapacity != null ? lot.paymentCapacity
                : call.state.paymentCapacity;
        return Json.obj("capacity", capacity);
    }

    private static Object getRechargePackageInfo(Call call) {
        List<Map<String, Object>> packages = new ArrayList<>();
        for (State.RechargePackage pkg : call.state.rechargePackages) {
            packages.add(Json.obj("price", pkg.price, "tagName", pkg.tagName, "explain", pkg.explain));
        }
        return Json.obj("amount", call.user().balance, "isSupportCustom", call.state.rechargeCustom ? 0 : 1,
                "list", packages);
    }

    /**
     * A recharge is paid by Alipay or WeChat Pay, between 0.01 and 10000 yuan; an own amount only
     * while own amounts are offered, otherwise a package's price.
     */
    private static Object rechargeOrder(Call call) {
        final State.User user = call.user();
        final int amount = call.requiredInt("amount");
        int payType = call.requiredInt("payType");
        if (amount <= 0 || amount > MAX_RECHARGE) {
            throw new MspError(MspError.BAD_PARAM, "充值金额须在0.01至10000元之间");
        }
        if (!call.state.rechargeCustom && !isPackagePrice(call.state, amount)) {
            throw new MspError(MspError.BAD_PARAM, "请选择充值金额");
        }
        if (payType != 1 && payType != 2) {
            throw new MspError(MspError.BAD_PARAM, "请选择支付宝或微信支付");
        }
        final State state = call.state;
        State.Order order = state.createOrder(user, ORDER_RECHARGE, payType, amount, "余额充值",
                () -> state.changeBalance(user, amount, "余额充值"));
        return orderBean(order);
    }

    private static boolean isPackagePrice(State state, int amount) {
        for (State.RechargePackage pkg : state.rechargePackages) {
            if (pkg.price == amount) {
                return true;
            }
        }
        return false;
    }

    private static Object isOrderEffect(Call call) {
        State.Order order = call.state.order(call.required("orderNo"));
        Integer orderType = call.integer("orderType");
        if (order == null || order.userId != call.user().userId
                || (orderType != null && orderType != order.orderType)) {
            throw new MspError(MspError.BAD_PARAM, "订单不存在");
        }
        return Json.obj("orderState", order.orderState);
    }

    /** The user's balance history, newest first, a page after the lastId given (0: the first). */
    private static Object getUserBargainList(Call call) {
        long userId = call.user().userId;
        Integer lastId = call.integer("lastId");
        Integer pageSize = call.integer("pageSize");
        int size = pageSize == null || pageSize <= 0 ? 20 : pageSize;
        List<Map<String, Object>> page = new ArrayList<>();
        boolean hasMore = false;
        List<State.Bargain> bargains = call.state.bargains;
        for (int i = bargains.size() - 1; i >= 0; i--) {
            State.Bargain bargain = bargains.get(i);
            if (bargain.userId != userId || (lastId != null && lastId > 0 && bargain.bargainId >= lastId)) {
                continue;
            }
            if (page.size() == size) {
                hasMore = true;
                break;
            }
            // time is "yyyy-MM-dd HH:mm:ss"
            page.add(Json.obj("bargainId", bargain.bargainId, "bargainName", bargain.name,
                    "bargainMonth", bargain.time.substring(0, 4) + "年" + bargain.time.substring(5, 7) + "月",
                    "bargainDayTime", bargain.time.substring(5, 16), "bargainAmount", bargain.amount,
                    "balanceAmount", bargain.balance));
        }
        return Json.page(page, hasMore);
    }

    /** To an Alipay account (requestType 1), with the login password, from the balance. */
    private static Object requestWithdrawal(Call call) {
        State.User user = call.user();
        int amount = call.requiredInt("amount");
        call.required("account");
        call.required("realName");
        if (call.requiredInt("requestType") != 1) {
            throw new MspError(MspError.BAD_PARAM, "仅支持提现到支付宝");
        }
        if (user.password == null || !user.password.equalsIgnoreCase(call.text("password"))) {
            throw new MspError(MspError.BAD_PASSWORD, "登录密码错误");
        }
        if (amount <= 0) {
            throw new MspError(MspError.BAD_PARAM, "提现金额错误");
        }
        if (amount > user.balance) {
            throw new MspError(MspError.BALANCE_NOT_ENOUGH, "可提现金额不足");
        }
        call.state.changeBalance(user, -amount, "余额提现");
        return null;
    }

    /**
     * The app's OrderBean for a new order: its number and, for Alipay, the order string PayTask
     * pays (biz_content carries out_trade_no and total_amount), for WeChat Pay the PayReq fields
     * (wxOrderStr). Other areas answer their orders with it too.
     */
    public static Map<String, Object> orderBean(State.Order order) {
        Map<String, Object> bean = Json.obj("orderNo", order.orderNo);
        String yuan = String.format(Locale.ROOT, "%d.%02d", order.amount / 100, order.amount % 100);
        if (order.payType == 1) {
            Map<String, String> fields = new LinkedHashMap<>();
            fields.put("app_id", "msp-standin");
            fields.put("biz_content", "{\"out_trade_no\":\"" + order.orderNo + "\",\"total_amount\":\"" + yuan
                    + "\",\"subject\":\"" + order.note + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}");
            fields.put("charset", "utf-8");
            fields.put("method", "alipay.trade.app.pay");
            fields.put("sign_type", "RSA2");
            fields.put("version", "1.0");
            StringBuilder text = new StringBuilder();
            for (Map.Entry<String, String> field : fields.entrySet()) {
                text.append(text.length() == 0 ? "" : "&").append(field.getKey()).append('=')
                        .append(encode(field.getValue()));
            }
            // Alipay treats sign_type RSA2 as an RSA signature over SHA-256, made with the
            // merchant's private key over the sorted unencoded fields. This stub appends an MD5
            // hex of the URL-encoded text instead, so the string carries no signature Alipay would
            // accept.
            bean.put("alipayOrderStr", text + "&sign=" + MspServer.md5(text.toString()));
        } else if (order.payType == 2) {
            // The appid and partnerid are fixed values here. A real WeChat Pay PayReq carries the
            // merchant's registered app id and merchant number, and a prepay id that WeChat Pay
            // issued, not one built from the order number.
            Map<String, Object> req = Json.obj("appid", "wxstandin0000001", "partnerid", "1900000001",
                    "prepayid", "wx" + order.orderNo, "noncestr", UUID.randomUUID().toString().replace("-", ""),
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay");
            // WeChat Pay signs a PayReq as the uppercase MD5 (or HMAC-SHA256) of its fields sorted
            // by name, joined as key=value pairs with &, with the merchant's API key appended.
            // This stub hashes the map's toString with no key, so the sign is not one WeChat Pay
            // would verify.
            req.put("sign", MspServer.md5(req.toString()).toUpperCase(Locale.ROOT));
            bean.put("wxOrderStr", req);
        }
        return bean;
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
