package msp;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Backend replacement: a merchant's coupon batches (role 4) and a monitor's plates (role 5).
 * Giving coupons to a plate (its owner's account) or a phone takes them from the batch's
 * remaining quantity and adds them, usable, to that user's coupons. A batch's issue QR code is
 * handed out for QR_VALIDITY - REFRESH_MARGIN seconds, then a new one is; each stays live for
 * QR_VALIDITY seconds after it was last handed out, as long as the issue screen, which puts up the
 * code it is answered REFRESH_MARGIN seconds before the one it shows ends, can show it. Scanning a
 * live code takes one coupon (takeIssue). Monitored plates are listed
 * parked first (parkState 1, then 2), by record id, a page continuing after (lastPlateState,
 * lastId), filtered by a part of the plate.
 */
public class MerchantEndpoints implements Routes.Area {

    public static final int NOT_MERCHANT = 10301;
    public static final int NOT_ENOUGH = 10302;
    public static final int NO_RECEIVER = 10303;
    public static final int NOT_MONITOR = 10304;
    public static final int QR_EXPIRED = 10305;

    public static final int QR_VALIDITY = 30;
    /** How early the issue screen replaces its code, and how often it asks: 3 s. */
    static final int REFRESH_MARGIN = 3;

    /**
     * A batch's issue: how many it held when first seen (what it has given is that less what
     * remains, whichever way it was given) and its live issue code (batches live and go with their
     * State).
     */
    private static class Issue {
        int total;
        String qrCode;
        long qrHandedUntil;
    }

    private static final Map<State.CouponBatch, Issue> ISSUES = new WeakHashMap<>();

    @Override
    public void register(Routes routes) {
        routes.withToken("v1/mobile/getMerchantCouponBatchList", MerchantEndpoints::getMerchantCouponBatchList);
        routes.withToken("v1/mobile/getMerchantCouponRemainingQty", MerchantEndpoints::getMerchantCouponRemainingQty);
        routes.withToken("v1/mobile/giveCoupon", MerchantEndpoints::giveCoupon);
        routes.withToken("v1/mobile/getMerchantCouponIssueInfo", MerchantEndpoints::getMerchantCouponIssueInfo);
        routes.withToken("v1/mobile/getMonitoredPlateList", MerchantEndpoints::getMonitoredPlateList);
        routes.withToken("v1/mobile/cancelMonitored", MerchantEndpoints::cancelMonitored);
    }

    private static Object getMerchantCouponBatchList(Call call) {
        State.User merchant = merchant(call);
        Integer lastId = call.integer("lastId");
        Integer pageSize = call.integer("pageSize");
        List<Map<String, Object>> list = new ArrayList<>();
        boolean more = false;
        for (State.CouponBatch batch : merchant.couponBatches) {
            if (lastId != null && batch.batchId <= lastId) {
                continue;
            }
            if (pageSize != null && list.size() == pageSize) {
                more = true;
                break;
            }
            list.add(batch(batch));
        }
        return Json.page(list, more);
    }

    private static Object getMerchantCouponRemainingQty(Call call) {
        return batch(batch(call));
    }

    /** giveTarget is a plate (its owner gets the coupons) or a phone. */
    private static Object giveCoupon(Call call) {
        State.CouponBatch batch = batch(call);
        String target = call.required("giveTarget").trim();
        int number = call.requiredInt("giveNumber");
        State.User receiver;
        if (target.matches("1\\d{10}")) {
            receiver = call.state.userByPhone(target);
            if (receiver == null) {
                throw new MspError(NO_RECEIVER, "该手机号未注册");
            }
        } else if (target.matches("[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}")) {
            receiver = plateOwner(call.state, target);
            if (receiver == null) {
                throw new MspError(NO_RECEIVER, "该车牌未绑定用户");
            }
        } else {
            throw new MspError(MspError.BAD_PARAM, "车牌号或手机号格式错误");
        }
        if (number <= 0) {
            throw new MspError(MspError.BAD_PARAM, "参数错误 giveNumber");
        }
        if (number > batch.remainingQty) {
            throw new MspError(NOT_ENOUGH, "剩余数量不足，仅剩" + batch.remainingQty + "张");
        }
        for (int i = 0; i < number; i++) {
            hand(batch, receiver);
        }
        return batch(batch);
    }

    private static Object getMerchantCouponIssueInfo(Call call) {
        State.User merchant = merchant(call);
        State.CouponBatch batch = batch(call);
        Issue issue = issue(batch);
        long now = call.state.now();
        if (issue.qrCode == null || issue.qrHandedUntil <= now) {
            issue.qrHandedUntil = now + (QR_VALIDITY - REFRESH_MARGIN) * 1000L;
            issue.qrCode = issueCode(merchant, batch, issue.qrHandedUntil + QR_VALIDITY * 1000L);
        }
        Map<String, Object> answer = batch(batch);
        answer.put("qrCode", issue.qrCode);
        answer.put("qrValidity", QR_VALIDITY);
        answer.put("issueStats", "已发放" + (issue.total - batch.remainingQty) + "张，剩余" + batch.remainingQty + "张");
        answer.put("couponUseValidity", "领取后30天内有效");
        answer.put("parkingScope", "适用于全部停车场");
        return answer;
    }

    /**
     * The code a batch's issue QR shows, live until validUntil: "MSPCOUPON-merchant-batch-until",
     * the form the endpoint that reads scanned codes (extractQRCode) takes.
     */
    static String issueCode(State.User merchant, State.CouponBatch batch, long validUntil) {
        return "MSPCOUPON-" + merchant.userId + "-" + batch.batchId + "-" + validUntil;
    }

    /**
     * A user takes one coupon with a batch's live issue code, as scanning it does (extractQRCode,
     * busiType 1); for tests until that endpoint is served beside this one.
     */
    public static State.Coupon takeIssue(State state, String qrCode, State.User user) {
        String[] parts = qrCode.split("-");
        if (parts.length == 4 && parts[0].equals("MSPCOUPON") && Long.parseLong(parts[3]) > state.now()) {
            State.User merchant = state.userById(Long.parseLong(parts[1]));
            for (State.CouponBatch batch : merchant == null ? new ArrayList<State.CouponBatch>() : merchant.couponBatches) {
                if (batch.batchId == Integer.parseInt(parts[2])) {
                    if (batch.remainingQty <= 0) {
                        throw new MspError(NOT_ENOUGH, "优惠券已发完");
                    }
                    return hand(batch, user);
                }
            }
        }
        throw new MspError(QR_EXPIRED, "二维码已失效");
    }

    private static Object getMonitoredPlateList(Call call) {
        State.User monitor = call.user();
        if (!hasRole(monitor, 5)) {
            throw new MspError(NOT_MONITOR, "您不是监控用户");
        }
        Integer lastId = call.integer("lastId");
        Integer lastState = call.integer("lastPlateState");
        Integer pageSize = call.integer("pageSize");
        String key = call.has("searchKey") ? call.text("searchKey").trim().toUpperCase() : "";
        List<State.MonitoredPlate> plates = new ArrayList<>(monitor.monitoredPlates);
        plates.sort(Comparator.comparingInt((State.MonitoredPlate p) -> p.parkState).thenComparingInt(p -> p.recordId));
        List<Map<String, Object>> list = new ArrayList<>();
        boolean more = false;
        for (State.MonitoredPlate plate : plates) {
            if (!plate.plateNo.toUpperCase().contains(key)) {
                continue;
            }
            if (lastId != null && lastId != 0 && lastState != null && (plate.parkState < lastState
                    || plate.parkState == lastState && plate.recordId <= lastId)) {
                continue;
            }
            if (pageSize != null && list.size() == pageSize) {
                more = true;
                break;
            }
            State.Lot lot = call.state.lot(plate.parkId);
            list.add(Json.obj("recordId", plate.recordId, "plateNo", plate.plateNo, "parkId", plate.parkId,
                    "parkingName", lot == null ? null : lot.parkingName, "parkState", plate.parkState,
                    "monitoredReason", plate.monitoredReason));
        }
        return Json.page(list, more);
    }

    private static Object cancelMonitored(Call call) {
        State.User monitor = call.user();
        String plateNo = call.required("plateNo");
        int parkId = call.requiredInt("parkId");
        if (!monitor.monitoredPlates.removeIf(p -> p.plateNo.equals(plateNo) && p.parkId == parkId)) {
            throw new MspError(MspError.BAD_PARAM, "该车辆不在监控中");
        }
        return null;
    }

    static State.Coupon hand(State.CouponBatch batch, State.User receiver) {
        Issue issue = issue(batch);
        batch.remainingQty--;
        State.Coupon coupon = new State.Coupon();
        coupon.couponCode = "MC" + batch.batchId + String.format("%04d", issue.total - batch.remainingQty);
        coupon.couponName = batch.couponName;
        coupon.amount = batch.amount;
        coupon.couponType = batch.couponType;
        coupon.duration = batch.duration;
        coupon.state = 1;
        receiver.coupons.add(coupon);
        return coupon;
    }

    private static Issue issue(State.CouponBatch batch) {
        Issue issue = ISSUES.get(batch);
        if (issue == null) {
            issue = new Issue();
            issue.total = batch.remainingQty;
            ISSUES.put(batch, issue);
        }
        return issue;
    }

    private static State.User plateOwner(State state, String plateNo) {
        for (State.User user : state.users) {
            if (AccountEndpoints.ownsPlate(user, plateNo)) {
                return user;
            }
        }
        return null;
    }

    private static State.User merchant(Call call) {
        State.User user = call.user();
        if (!hasRole(user, 4)) {
            throw new MspError(NOT_MERCHANT, "您不是商户");
        }
        return user;
    }

    /** The merchant's own batch named by batchId. */
    private static State.CouponBatch batch(Call call) {
        int batchId = call.requiredInt("batchId");
        for (State.CouponBatch batch : merchant(call).couponBatches) {
            if (batch.batchId == batchId) {
                return batch;
            }
        }
        throw new MspError(MspError.BAD_PARAM, "优惠券批次不存在");
    }

    private static boolean hasRole(State.User user, int role) {
        for (String type : user.roleTypes.split(",")) {
            if (type.trim().equals(String.valueOf(role))) {
                return true;
            }
        }
        return false;
    }

    /** A batch as the app's MerchantCoupon. */
    private static Map<String, Object> batch(State.CouponBatch batch) {
        int given = issue(batch).total - batch.remainingQty;
        return Json.obj("batchId", batch.batchId, "couponName", batch.couponName, "typeName", batch.typeName,
                "couponValue", batch.amount, "remainingQty", batch.remainingQty, "usedQty", given,
                "totalQty", batch.remainingQty + given);
    }
}
