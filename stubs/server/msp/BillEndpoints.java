package msp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Backend replacement: parking bills, their coupons and complaints, the user's coupons and the
 * codes the scan screen reads. A record belongs to the user who holds its plate. Its fee follows
 * its lot's rule (first hour, each later hour begun, a day's cap) over the parking time, up to now
 * while the car is still parked; what is left is the fee less what was paid, and the bill asks for
 * what is left less the pre-charge and the coupons' discount. A settled record leaves the unpaid
 * list (requestType 4: parked now, or left with something to pay) for the history (requestType 3).
 * Paying makes one of the state's orders (State.createOrder, orderType 5), which settles the record
 * once paid; a coupon of a merchant's batch on sale is bought the same way (orderType 6). Complaints
 * are kept per state and handled by the operator's test hook, handleComplaint.
 */
public class BillEndpoints implements Routes.Area {

    /** How many coupons one bill takes. */
    public static final int COUPON_LIMIT = 2;
    /** isOrderEffect's orderType of a bill; that of a bought coupon. */
    public static final int ORDER_BILL = 5;
    public static final int ORDER_COUPON = 6;

    /** A complaint about a record: status 1 handling, 2 accepted, 3 rejected. */
    private static class Complaint {
        int type;
        long start;
        long end;
        String content;
        int status = 1;
        String desc;
    }

    /** What this area alone keeps for one state (a reset makes a new state, so this starts again). */
    private static class Bills {
        Map<String, Complaint> complaints = new HashMap<>();
        /** Records a complaint showed were no parking at all: no fee. */
        Set<String> voided = new HashSet<>();
        int freeOrders;
    }

    private static final Map<State, Bills> BILLS = new WeakHashMap<>();

    @Override
    public void register(Routes routes) {
        routes.withToken("v1/mobile/getParkRecordList", BillEndpoints::getParkRecordList);
        routes.withToken("v1/mobile/getParkRecordDetailInfo", BillEndpoints::getParkRecordDetailInfo);
        routes.withToken("v1/mobile/createBillPayOrder", BillEndpoints::createBillPayOrder);
        routes.withToken("v1/mobile/getBillUsableCouponList", BillEndpoints::getBillUsableCouponList);
        routes.withToken("v1/mobile/getBillComplainInfo", BillEndpoints::getBillComplainInfo);
        routes.withToken("v1/mobile/submitBillComplain", BillEndpoints::submitBillComplain);
        routes.withToken("v1/mobile/getBillComplainDetailInfo", BillEndpoints::getBillComplainDetailInfo);
        routes.withToken("v1/mobile/getUserCouponList", BillEndpoints::getUserCouponList);
        routes.withToken("v1/mobile/extractQRCode", BillEndpoints::extractQRCode);
        routes.withToken("v1/mobile/createCouponOrder", BillEndpoints::createCouponOrder);
        routes.withToken("v1/mobile/takeCouponOrderEffect", BookEndpoints::takeEffect);
    }

    private static synchronized Bills bills(State state) {
        Bills bills = BILLS.get(state);
        if (bills == null) {
            bills = new Bills();
            BILLS.put(state, bills);
        }
        return bills;
    }

    // ---- the fee

    /** The lot's fee for a parking time: each day's hours begun, the first at its own price, capped. */
    public static int fee(State.Lot lot, long minutes) {
        long day = 24 * 60;
        return (int) (minutes / day) * dayFee(lot, day) + dayFee(lot, minutes % day);
    }

    private static int dayFee(State.Lot lot, long minutes) {
        if (minutes <= 0) {
            return 0;
        }
        long hours = (minutes + 59) / 60;
        int fee = (lot.firstHourFee > 0 ? lot.firstHourFee : lot.hourFee) + (int) (hours - 1) * lot.hourFee;
        return lot.dayCap > 0 ? Math.min(fee, lot.dayCap) : fee;
    }

    /** A record's bill now, with the coupons given applied. */
    static class Bill {
        State.Record record;
        State.Lot lot;
        long start;
        long end;
        long minutes;
        int total;
        int left;
        int discount;
        List<State.Coupon> coupons = new ArrayList<>();

        int payable() {
            return Math.max(0, left - record.preCharge - discount);
        }
    }

    static Bill bill(State state, State.Record record, List<State.Coupon> coupons) {
        Bill bill = new Bill();
        bill.record = record;
        bill.lot = state.lot(record.parkId);
        bill.start = millis(record.parkStartTime);
        bill.end = record.parkEndTime == null ? state.now() : millis(record.parkEndTime);
        bill.minutes = Math.max(0, (bill.end - bill.start + 59999) / 60000);
        bill.total = bills(state).voided.contains(record.uniqueId) ? 0 : fee(bill.lot, bill.minutes);
        record.shouldPayTotal = bill.total;
        bill.left = Math.max(0, bill.total - record.paid);
        int room = Math.max(0, bill.left - record.preCharge);
        int discount = 0;
        long minutesOff = 0;
        for (State.Coupon coupon : coupons) {
            if (coupon.couponType == 3) {
                minutesOff += coupon.duration;
            } else {
                discount += coupon.amount;
            }
        }
        if (minutesOff > 0) {
            discount += bill.total - fee(bill.lot, Math.max(0, bill.minutes - minutesOff));
        }
        bill.discount = Math.min(discount, room);
        bill.coupons.addAll(coupons);
        return bill;
    }

    private static boolean parked(State.Record record) {
        return record.parkEndTime == null;
    }

    // ---- records

    private static int recordId(State state, State.Record record) {
        return state.records.indexOf(record) + 1;
    }

    private static State.Record ownRecord(Call call) {
        String uniqueId = call.required("uniqueId");
        for (State.Record record : call.state.records) {
            if (record.uniqueId.equals(uniqueId) && AccountEndpoints.ownsPlate(call.user(), record.plateNo)) {
                return record;
            }
        }
        throw new MspError(MspError.BAD_PARAM, "停车记录不存在");
    }

    private static Object getParkRecordList(Call call) {
        State state = call.state;
        int requestType = call.requiredInt("requestType");
        Integer lastId = call.integer("lastId");
        Integer pageSize = call.integer("pageSize");
        List<State.Record> parked = new ArrayList<>();
        List<State.Record> owing = new ArrayList<>();
        List<State.Record> settled = new ArrayList<>();
        for (State.Record record : state.records) {
            if (!AccountEndpoints.ownsPlate(call.user(), record.plateNo)) {
                continue;
            }
            Bill bill = bill(state, record, Collections.<State.Coupon>emptyList());
            if (parked(record)) {
                parked.add(record);
            } else if (bill.left > 0) {
                owing.add(record);
            } else {
                settled.add(record);
            }
        }
        // newest first, those parked now before those left unpaid
        Collections.reverse(parked);
        Collections.reverse(owing);
        Collections.reverse(settled);
        List<State.Record> chosen = new ArrayList<>();
        if (requestType == 4) {
            chosen.addAll(parked);
            chosen.addAll(owing);
        } else if (requestType == 3) {
            for (State.Record record : settled) {
                if (lastId == null || lastId <= 0 || recordId(state, record) < lastId) {
                    chosen.add(record);
                }
            }
        } else {
            throw new MspError(MspError.BAD_PARAM, "参数错误 requestType");
        }
        int size = pageSize == null || pageSize <= 0 ? chosen.size() : Math.min(pageSize, chosen.size());
        List<Object> list = new ArrayList<>();
        for (State.Record record : chosen.subList(0, size)) {
            list.add(recordInfo(state, bill(state, record, Collections.<State.Coupon>emptyList()), null));
        }
        boolean more = size < chosen.size();
        Map<String, Object> page = Json.page(list, more);
        page.put("nextPageFlag", more ? 1 : 0);
        return page;
    }

    /** The record as the app's ParkRecordInfo; the coupon state is given for a detail only. */
    private static Map<String, Object> recordInfo(State state, Bill bill, Integer couponState) {
        State.Record record = bill.record;
        Complaint complaint = bills(state).complaints.get(record.uniqueId);
        boolean settled = !parked(record) && bill.left == 0;
        Map<String, Object> info = Json.obj("recordId", recordId(state, record), "uniqueId", record.uniqueId,
                "parkId", record.parkId, "parkingName", bill.lot.parkingName, "berthNo", record.berthNo,
                "plateNo", record.plateNo, "parkStartTime", record.parkStartTime,
                "parkPeriodTime", periodText(bill.minutes), "parkTime", bill.minutes * 60,
                "parkState", parked(record) ? 1 : settled ? 3 : 2, "isFinished", settled ? 1 : 0, "hasLock", 0, "busiType", 0,
                "shouldPayTotal", bill.total, "shouldPayLeft", bill.left, "preCharge", record.preCharge,
                "discount", bill.discount,
                "isSupportPayment", bill.lot.canBeCharge == 1 && (complaint == null || complaint.status != 1) ? 1 : 0,
                "complainState", complaint == null ? 0 : complaint.status, "couponState", couponState);
        if (!bill.coupons.isEmpty()) {
            List<String> codes = new ArrayList<>();
            List<String> names = new ArrayList<>();
            for (State.Coupon coupon : bill.coupons) {
                codes.add(coupon.couponCode);
                names.add(coupon.couponName);
            }
            info.put("couponInfo", Json.obj("couponCode", String.join(",", codes), "couponName", String.join(",", names)));
        }
        return info;
    }

    private static String periodText(long minutes) {
        return minutes >= 60 ? (minutes / 60) + "小时" + (minutes % 60) + "分钟" : minutes + "分钟";
    }

    /**
     * couponState 1 with codes uses those coupons, 1 without picks the one that takes most off, 2
     * (or 3) uses none. The answer's couponState: 1 coupons used, 2 none used though some could be,
     * 3 none could be.
     */
    private static Object getParkRecordDetailInfo(Call call) {
        State state = call.state;
        State.Record record = ownRecord(call);
        Integer couponState = call.integer("couponState");
        List<State.Coupon> usable = usableCoupons(state, call.user(), record);
        List<State.Coupon> chosen = new ArrayList<>();
        if (couponState != null && couponState == 1) {
            if (call.has("couponCode")) {
                chosen = chosenCoupons(usable, call.text("couponCode"));
            } else {
                chosen = bestCoupon(state, record, usable);
            }
        }
        Bill bill = bill(state, record, chosen);
        Map<String, Object> info = recordInfo(state, bill, !chosen.isEmpty() ? 1 : usable.isEmpty() ? 3 : 2);
        List<Object> arrears = new ArrayList<>();
        int arrearsMoney = 0;
        for (State.Record other : state.records) {
            if (other != record && other.plateNo.equals(record.plateNo) && !parked(other)) {
                Bill owing = bill(state, other, Collections.<State.Coupon>emptyList());
                if (owing.left > 0) {
                    arrearsMoney += owing.left;
                    arrears.add(Json.obj("uniqueId", other.uniqueId, "parkId", other.parkId,
                            "parkingName", owing.lot.parkingName, "parkStartTime", other.parkStartTime,
                            "parkPeriodTime", periodText(owing.minutes), "shouldPayLeft", owing.left));
                }
            }
        }
        info.put("arrearsInfo", Json.obj("arrearsMoney", arrearsMoney, "arrearsRecords", arrears));
        return info;
    }

    // ---- paying

    /**
     * Pays what the bill asks for now, with the coupons named: payType 1 Alipay, 2 WeChat Pay, 3
     * balance (State.createOrder), 99 coupons alone. When coupons and the pre-charge leave nothing
     * to pay, the order is paid at once whatever the payType. Paid, the record is settled.
     */
    private static Object createBillPayOrder(Call call) {
        final State state = call.state;
        State.User user = call.user();
        final State.Record record = ownRecord(call);
        List<State.Coupon> coupons = call.has("couponCode")
                ? chosenCoupons(usableCoupons(state, user, record), call.text("couponCode"))
                : new ArrayList<State.Coupon>();
        final Bill bill = bill(state, record, coupons);
        Complaint complaint = bills(state).complaints.get(record.uniqueId);
        if (complaint != null && complaint.status == 1) {
            throw new MspError(MspError.BAD_PARAM, "账单申诉处理中，暂不能缴费");
        }
        if (bill.left == 0) {
            throw new MspError(MspError.BAD_PARAM, "该账单已缴清");
        }
        int payType = call.requiredInt("payType");
        Runnable settle = () -> settle(state, record, bill);
        State.Order order;
        if (bill.payable() == 0) {
            order = new State.Order();
            order.orderNo = String.format(Locale.ROOT, "%dS%011d", ORDER_BILL, ++bills(state).freeOrders);
            order.userId = user.userId;
            order.orderType = ORDER_BILL;
            order.payType = payType;
            order.note = "停车缴费";
            order.orderState = 1;
            state.orders.add(order);
            settle.run();
        } else if (payType == 99) {
            throw new MspError(MspError.BAD_PARAM, "优惠券不足以抵扣停车费用");
        } else {
            order = state.createOrder(user, ORDER_BILL, payType, bill.payable(), "停车缴费", settle);
        }
        return MoneyEndpoints.orderBean(order);
    }

    /**
     * The bill is paid: what was left counts paid, its coupons are used, and a car still parked
     * leaves at the time the bill was made.
     */
    private static void settle(State state, State.Record record, Bill bill) {
        if (record.parkEndTime == null) {
            record.parkEndTime = text(bill.end, "yyyy-MM-dd HH:mm:ss");
        }
        record.paid = bill.total;
        for (State.Coupon coupon : bill.coupons) {
            coupon.state = 2;
        }
    }

    /** Buys one coupon of a merchant's batch on sale (couponId the batchId, at its price). */
    private static Object createCouponOrder(Call call) {
        final State.User user = call.user();
        int couponId = call.requiredInt("couponId");
        for (State.User merchant : call.state.users) {
            for (final State.CouponBatch batch : merchant.couponBatches) {
                if (batch.batchId == couponId && batch.price > 0) {
                    if (batch.remainingQty <= 0) {
                        throw new MspError(MerchantEndpoints.NOT_ENOUGH, "优惠券已售完");
                    }
                    return MoneyEndpoints.orderBean(call.state.createOrder(user, ORDER_COUPON,
                            call.requiredInt("payType"), batch.price, "购买" + batch.couponName,
                            () -> MerchantEndpoints.hand(batch, user)));
                }
            }
        }
        throw new MspError(MspError.BAD_PARAM, "优惠券不存在");
    }

    // ---- coupons on a bill

    private static boolean expired(State state, State.Coupon coupon) {
        return coupon.state == 3 || (coupon.validDate != null
                && coupon.validDate.compareTo(text(state.now(), DAY)) < 0);
    }

    /** The user's coupons this record may take, with nothing left to pay none. */
    static List<State.Coupon> usableCoupons(State state, State.User user, State.Record record) {
        List<State.Coupon> usable = new ArrayList<>();
        Bill bill = bill(state, record, Collections.<State.Coupon>emptyList());
        if (bill.left - record.preCharge <= 0) {
            return usable;
        }
        for (State.Coupon coupon : user.coupons) {
            if (coupon.state == 1 && !expired(state, coupon)
                    && (coupon.parkId == 0 || coupon.parkId == record.parkId)
                    && (coupon.plateNo == null || coupon.plateNo.equals(record.plateNo))) {
                usable.add(coupon);
            }
        }
        return usable;
    }

    /** The coupons the codes name: usable, at most COUPON_LIMIT, and several only of one type. */
    static List<State.Coupon> chosenCoupons(List<State.Coupon> usable, String codes) {
        List<State.Coupon> chosen = new ArrayList<>();
        for (String code : codes.split(",")) {
            State.Coupon found = null;
            for (State.Coupon coupon : usable) {
                if (coupon.couponCode.equals(code) && !chosen.contains(coupon)) {
                    found = coupon;
                }
            }
            if (found == null) {
                throw new MspError(MspError.BAD_PARAM, "优惠券不可用");
            }
            chosen.add(found);
        }
        if (chosen.size() > COUPON_LIMIT) {
            throw new MspError(MspError.BAD_PARAM, "最多使用" + COUPON_LIMIT + "张优惠券");
        }
        for (State.Coupon coupon : chosen) {
            if (chosen.size() > 1 && coupon.couponType != chosen.get(0).couponType) {
                throw new MspError(MspError.BAD_PARAM, "不同类型的优惠券不能同时使用");
            }
        }
        return chosen;
    }

    private static List<State.Coupon> bestCoupon(State state, State.Record record, List<State.Coupon> usable) {
        List<State.Coupon> best = new ArrayList<>();
        int most = 0;
        for (State.Coupon coupon : usable) {
            int discount = bill(state, record, Collections.singletonList(coupon)).discount;
            if (discount > most) {
                most = discount;
                best = Collections.singletonList(coupon);
            }
        }
        return new ArrayList<>(best);
    }

    private static Object getBillUsableCouponList(Call call) {
        State state = call.state;
        State.Record record = ownRecord(call);
        List<Object> list = new ArrayList<>();
        for (State.Coupon coupon : usableCoupons(state, call.user(), record)) {
            list.add(coupon(state, coupon));
        }
        return Json.obj("numberLimit", COUPON_LIMIT, "list", list);
    }

    /** A coupon as the app's Coupon: couponValue is fen, or minutes for a time coupon. */
    private static Map<String, Object> coupon(State state, State.Coupon coupon) {
        State.Lot lot = state.lot(coupon.parkId);
        String today = text(state.now(), DAY);
        String soon = text(state.now() + 3L * 24 * 3600 * 1000, DAY);
        boolean comingDue = coupon.validDate != null && !expired(state, coupon) && coupon.validDate.compareTo(soon) <= 0
                && coupon.validDate.compareTo(today) >= 0;
        return Json.obj("couponCode", coupon.couponCode, "couponName", coupon.couponName,
                "couponState", expired(state, coupon) && coupon.state == 1 ? 3 : coupon.state,
                "couponType", coupon.couponType,
                "couponValue", coupon.couponType == 3 ? coupon.duration : coupon.amount,
                "typeName", coupon.couponType == 3 ? "时长券" : "金额券", "canbeSelectable", 1,
                "isComingDue", comingDue ? 1 : 0, "isPlateSpecified", coupon.plateNo == null ? 0 : 1,
                "specifiedPlate", coupon.plateNo, "limitTimeStr", "全天可用",
                "parkId", coupon.parkId, "parkingName", lot == null ? "全部停车场" : lot.parkingName,
                "validDate", coupon.validDate == null ? "长期有效" : coupon.validDate + "到期");
    }

    // ---- the user's coupons

    /** requestType 1 unused, 2 used, 3 expired; lastCode "0" (or none) the first page, else after that code. */
    private static Object getUserCouponList(Call call) {
        State state = call.state;
        int requestType = call.requiredInt("requestType");
        Integer pageSize = call.integer("pageSize");
        String lastCode = call.text("lastCode");
        List<State.Coupon> chosen = new ArrayList<>();
        for (State.Coupon coupon : call.user().coupons) {
            int shownState = coupon.state == 1 && expired(state, coupon) ? 3 : coupon.state;
            if (shownState == requestType) {
                chosen.add(coupon);
            }
        }
        int from = 0;
        if (lastCode != null && !lastCode.isEmpty() && !"0".equals(lastCode)) {
            for (int i = 0; i < chosen.size(); i++) {
                if (chosen.get(i).couponCode.equals(lastCode)) {
                    from = i + 1;
                }
            }
        }
        int to = pageSize == null || pageSize <= 0 ? chosen.size() : Math.min(chosen.size(), from + pageSize);
        List<Object> list = new ArrayList<>();
        for (State.Coupon coupon : chosen.subList(from, to)) {
            list.add(coupon(state, coupon));
        }
        Map<String, Object> page = Json.page(list, to < chosen.size());
        page.put("nextPageFlag", to < chosen.size() ? 1 : 0);
        return page;
    }

    /**
     * busiType 1: a merchant's coupon issue code (MerchantEndpoints), the coupon taken at once; 3:
     * a parking lock's code.
     */
    private static Object extractQRCode(Call call) {
        State state = call.state;
        String code = call.required("qrCode");
        for (State.Lock lock : state.locks) {
            if (code.equals(lock.lockCode)) {
                return Json.obj("busiType", 3);
            }
        }
        if (code.startsWith("MSPCOUPON-")) {
            MerchantEndpoints.takeIssue(state, code, call.user());
            return Json.obj("busiType", 1);
        }
        Map<String, Object> parking = BerthRegisterEndpoints.parkingCode(state, code);
        if (parking != null) {
            return parking;
        }
        throw new MspError(MspError.BAD_PARAM, "无法识别的二维码");
    }

    // ---- complaints

    private static final String MINUTE = "yyyy-MM-dd HH:mm";
    private static final String DAY = "yyyy-MM-dd";

    /** A time complaint needs the car to have left; a record paid for, or complained of once, takes none. */
    private static Object getBillComplainInfo(Call call) {
        State state = call.state;
        State.Record record = ownRecord(call);
        Bill bill = bill(state, record, Collections.<State.Coupon>emptyList());
        boolean can = bill.left > 0 && !bills(state).complaints.containsKey(record.uniqueId);
        return Json.obj("canbeComplain", can ? 1 : 0, "complainSets", parked(record) ? "2" : "1,2",
                "parkStartTime", text(bill.start, MINUTE),
                "parkEndTime", parked(record) ? null : text(bill.end, MINUTE));
    }

    /** complainType 1 the parking times were wrong (times "yyyyMMddHHmm": in before out, out not later than now), 2 no parking. */
    private static Object submitBillComplain(Call call) {
        State state = call.state;
        State.Record record = ownRecord(call);
        Bill bill = bill(state, record, Collections.<State.Coupon>emptyList());
        if (bill.left == 0 || bills(state).complaints.containsKey(record.uniqueId)) {
            throw new MspError(MspError.BAD_PARAM, "该账单不可申诉");
        }
        Complaint complaint = new Complaint();
        complaint.type = call.requiredInt("complainType");
        complaint.content = call.text("complainContent");
        if (complaint.type == 1) {
            if (parked(record)) {
                throw new MspError(MspError.BAD_PARAM, "该账单不可申诉");
            }
            complaint.start = parse(call.required("parkStartTime"), "yyyyMMddHHmm");
            complaint.end = parse(call.required("parkEndTime"), "yyyyMMddHHmm");
            if (complaint.end <= complaint.start || complaint.end > state.now()) {
                throw new MspError(MspError.BAD_PARAM, "离场时间须晚于入场时间且不晚于当前时间");
            }
        } else if (complaint.type != 2) {
            throw new MspError(MspError.BAD_PARAM, "参数错误 complainType");
        }
        bills(state).complaints.put(record.uniqueId, complaint);
        return null;
    }

    private static Object getBillComplainDetailInfo(Call call) {
        State.Record record = ownRecord(call);
        Complaint complaint = bills(call.state).complaints.get(record.uniqueId);
        if (complaint == null) {
            return Json.obj("complainStatus", 0);
        }
        return Json.obj("complainStatus", complaint.status, "complainType", complaint.type,
                "complainContent", complaint.content, "complainDesc", complaint.desc,
                "parkStartTime", complaint.type == 1 ? text(complaint.start, MINUTE) : null,
                "parkEndTime", complaint.type == 1 ? text(complaint.end, MINUTE) : null);
    }

    /**
     * Test hook (the operator): handles the record's complaint. Accepted, a time complaint puts
     * its times on the record and a no-parking one takes the fee away; the reply is what the user
     * reads.
     */
    public static void handleComplaint(State state, String uniqueId, boolean accepted, String reply) {
        Complaint complaint = bills(state).complaints.get(uniqueId);
        complaint.status = accepted ? 2 : 3;
        complaint.desc = reply;
        if (!accepted) {
            return;
        }
        for (State.Record record : state.records) {
            if (record.uniqueId.equals(uniqueId)) {
                if (complaint.type == 1) {
                    record.parkStartTime = text(complaint.start, "yyyy-MM-dd HH:mm:ss");
                    record.parkEndTime = text(complaint.end, "yyyy-MM-dd HH:mm:ss");
                } else {
                    bills(state).voided.add(uniqueId);
                }
            }
        }
    }

    // ---- times

    static long millis(String time) {
        return parse(time, "yyyy-MM-dd HH:mm:ss");
    }

    private static long parse(String time, String pattern) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ROOT);
            format.setLenient(false);
            return format.parse(time).getTime();
        } catch (ParseException e) {
            throw new MspError(MspError.BAD_PARAM, "时间格式错误 " + time);
        }
    }

    private static String text(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(new java.util.Date(millis));
    }
}
