package msp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Backend replacement: bags (monthly and timed passes). A month card (pkgType 1) runs from its
 * start, today or a day up to MAX_START_DAYS ahead, for its months, ending the day before the
 * same date (as the app's DateShift); a count card (2) runs a year from today, a day card (3) its
 * days from today; a bag with a berth starts today. A month card carries up to MAX_PLATES plates
 * where the lot takes several (isSupportMultiple), other cards one; a plate is on one live bag of
 * a lot at a time, and a berth on one bag or booking at a time. A renewal adds its months after
 * the bag's end (or from today once it has ended). Cancelling a month card refunds each purchase
 * not begun yet in full and the current one by its days after today; a balance payment comes back
 * at once (record state 3), an Alipay or WeChat Pay one is refunding (2).
 */
public class BagEndpoints implements Routes.Area {

    public static final int MAX_PLATES = 6;
    public static final int MAX_START_DAYS = 30;
    /** The plates are more than the package allows. */
    public static final int PLATE_LIMIT = 10040;
    /** The start date is before today. */
    public static final int START_IN_PAST = 10041;
    /** A plate is on a live bag of the lot already. */
    public static final int PLATE_BAGGED = 10042;

    private static final long DAY_MS = 24L * 3600 * 1000;

    @Override
    public void register(Routes routes) {
        routes.withToken("v1/mobile/getBagPlateSelectionList", BagEndpoints::plateSelection);
        routes.withToken("v1/mobile/getParkingBerthBusiCapacity", BagEndpoints::capacity);
        routes.withToken("v1/mobile/getAssociatedParkingList", call -> Json.page(lotsOf(call.state, BookEndpoints.lot(call))));
        routes.withToken("v2/mobile/getBagPackageInfo", BagEndpoints::packages);
        routes.withToken("v1/mobile/createBagOrder", BagEndpoints::createBagOrder);
        routes.withToken("v1/mobile/takeBagOrderEffect", BookEndpoints::takeEffect);
        routes.withToken("v2/mobile/getUserBagList", BagEndpoints::bags);
        routes.withToken("v2/mobile/getUserBagDetailInfo", BagEndpoints::detail);
        routes.withToken("v1/mobile/getBagOrderPlateList", call -> Json.page(platesJson(ownBag(call).plates)));
        routes.withToken("v1/mobile/addBagPlate", BagEndpoints::addPlates);
        routes.withToken("v1/mobile/deleteBagPlate", BagEndpoints::deletePlates);
        routes.withToken("v1/mobile/previewBagOrderCancelResult", BagEndpoints::previewCancel);
        routes.withToken("v1/mobile/cancelBagOrder", BagEndpoints::cancel);
    }

    // dates, yyyy-MM-dd in local time

    static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(millis);
    }

    static long startMillis(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(date).getTime();
        } catch (ParseException e) {
            throw new MspError(MspError.BAD_PARAM, "日期格式错误 " + date);
        }
    }

    /** The end of the day, the start of the next. */
    static long endMillis(String date) {
        return startMillis(addDays(date, 1));
    }

    static String addDays(String date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startMillis(date));
        calendar.add(Calendar.DATE, days);
        return date(calendar.getTimeInMillis());
    }

    /** The last day of months from the start: the day before the same date (the app's DateShift). */
    static String addMonths(String date, int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startMillis(date));
        calendar.add(Calendar.MONTH, months);
        calendar.add(Calendar.DATE, -1);
        return date(calendar.getTimeInMillis());
    }

    static String endOf(int pkgType, int duration, String start) {
        if (pkgType == 1) {
            return addMonths(start, duration);
        }
        return pkgType == 3 ? addDays(start, duration - 1) : addMonths(start, 12);
    }

    private static int days(String start, String end) {
        return (int) Math.round((endMillis(end) - startMillis(start)) / (double) DAY_MS);
    }

    // bags

    /** 1 in effect, 2 not begun, 3 ended, 4 cancelled. */
    public static int stateOf(State state, State.Bag bag) {
        String today = date(state.now());
        if (bag.cancelled) {
            return 4;
        }
        if (bag.endDate.compareTo(today) < 0) {
            return 3;
        }
        return bag.startDate.compareTo(today) > 0 ? 2 : 1;
    }

    private static int plateLimit(State.Lot lot, int pkgType) {
        return pkgType == 1 && lot.isSupportMultiple == 1 ? MAX_PLATES : 1;
    }

    /** A live bag of the lot (other than except) that holds the plate at some day in [start, end]. */
    private static State.Bag bagOfPlate(State state, int parkId, String plateNo, String start, String end,
            State.Bag except) {
        for (State.Bag bag : state.bags) {
            if (bag != except && bag.parkId == parkId && !bag.cancelled && bag.startDate.compareTo(end) <= 0
                    && bag.endDate.compareTo(start) >= 0) {
                for (State.Plate plate : bag.plates) {
                    if (plate.plateNo.equals(plateNo)) {
                        return bag;
                    }
                }
            }
        }
        return null;
    }

    private static State.Bag ownBag(Call call) {
        String bagId = call.required("bagId");
        for (State.Bag bag : call.state.bags) {
            if (bag.bagId.equals(bagId) && bag.userId == call.user().userId) {
                return bag;
            }
        }
        throw new MspError(MspError.BAD_PARAM, "包月不存在");
    }

    private static State.BagPackage bagPackage(State.Lot lot, Integer pkgType, Integer duration) {
        for (State.BagPackage pkg : lot.bagPackages) {
            if (pkgType != null && duration != null && pkg.pkgType == pkgType && pkg.duration == duration) {
                return pkg;
            }
        }
        throw new MspError(MspError.BAD_PARAM, "请选择包月套餐");
    }

    private static List<Map<String, Object>> lotsOf(State state, State.Lot lot) {
        List<Map<String, Object>> lots = new ArrayList<>();
        lots.add(lotJson(lot));
        for (int parkId : lot.associatedParkIds) {
            if (state.lot(parkId) != null) {
                lots.add(lotJson(state.lot(parkId)));
            }
        }
        return lots;
    }

    private static Map<String, Object> lotJson(State.Lot lot) {
        return Json.obj("parkId", lot.parkId, "parkingName", lot.parkingName, "parkingAddr", lot.parkingAddr,
                "latitude", lot.latitude, "longitude", lot.longitude, "canBeBaged", lot.canBeBaged,
                "isSupportMultiple", lot.isSupportMultiple);
    }

    private static List<Map<String, Object>> platesJson(List<State.Plate> plates) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Plate plate : plates) {
            list.add(Json.obj("plateNo", plate.plateNo, "plateColor", plate.plateColor));
        }
        return list;
    }

    /**
     * The user's plates, each with whether it may take a month card (pkgType 1) or a count card
     * (pkgType 2) here: the lot must sell it and the plate must not be on a live bag of the lot.
     */
    private static Object plateSelection(Call call) {
        State.Lot lot = BookEndpoints.lot(call);
        boolean month = false;
        boolean timed = false;
        for (State.BagPackage pkg : lot.bagPackages) {
            month |= pkg.pkgType == 1;
            timed |= pkg.pkgType == 2;
        }
        String today = date(call.state.now());
        List<Map<String, Object>> plates = new ArrayList<>();
        for (State.Plate plate : call.user().plates) {
            boolean bagged = bagOfPlate(call.state, lot.parkId, plate.plateNo, today, "9999-12-31", null) != null;
            String explain = "该车辆已在本停车场办理包月";
            Map<String, Object> json = AccountEndpoints.plate(plate);
            json.put("canBagMonth", month && !bagged ? 1 : 0);
            json.put("canBagTime", timed && !bagged ? 1 : 0);
            json.put("explainMonth", !month ? "该停车场不办理月卡" : bagged ? explain : null);
            json.put("explainTime", !timed ? "该停车场不办理时长卡" : bagged ? explain : null);
            plates.add(json);
        }
        return Json.page(plates);
    }

    /** 1 bags without a berth, 3 also on a free berth with a lock (month cards only). */
    private static Object capacity(Call call) {
        State.Lot lot = BookEndpoints.lot(call);
        boolean month = false;
        for (State.BagPackage pkg : lot.bagPackages) {
            month |= pkg.pkgType == 1;
        }
        boolean berths = month && !BookEndpoints.freeFloors(call.state, lot, true, call.state.now(),
                Long.MAX_VALUE).isEmpty();
        return Json.obj("lockCapacity", berths ? 3 : 1);
    }

    /**
     * The lot's packages with their start range and default period; with a berth (hasLock 1) or
     * for a renewal (bagId) month cards only, starting today or after the bag's end.
     */
    private static Object packages(Call call) {
        String today = date(call.state.now());
        State.Lot lot;
        String fixedStart = null;
        if (call.has("bagId")) {
            State.Bag bag = ownBag(call);
            lot = call.state.lot(bag.parkId);
            fixedStart = renewalStart(call.state, bag);
        } else {
            lot = BookEndpoints.lot(call);
            Integer hasLock = call.integer("hasLock");
            fixedStart = hasLock != null && hasLock == 1 ? today : null;
        }
        List<Map<String, Object>> packages = new ArrayList<>();
        for (State.BagPackage pkg : lot.bagPackages) {
            if (fixedStart != null && pkg.pkgType != 1) {
                continue;
            }
            String start = fixedStart != null ? fixedStart : today;
            String maxStart = fixedStart == null && pkg.pkgType == 1 ? addDays(today, MAX_START_DAYS) : start;
            packages.add(Json.obj("pkgType", pkg.pkgType, "duration", pkg.duration, "price", pkg.price,
                    "minStartTime", start, "maxStartTime", maxStart, "defaultStartTime", start,
                    "defaultEndTime", endOf(pkg.pkgType, pkg.duration, start)));
        }
        return Json.page(packages);
    }

    private static String renewalStart(State state, State.Bag bag) {
        String today = date(state.now());
        String next = addDays(bag.endDate, 1);
        return next.compareTo(today) > 0 ? next : today;
    }

    private static Object createBagOrder(Call call) {
        final State state = call.state;
        State.User user = call.user();
        int payType = call.requiredInt("payType");
        if (call.has("bagId")) {
            return renew(call, user, payType);
        }
        final State.Lot lot = BookEndpoints.lot(call);
        if (lot.canBeBaged != 1) {
            throw new MspError(MspError.BAD_PARAM, "该停车场不支持包月");
        }
        final State.BagPackage pkg = bagPackage(lot, call.integer("pkgType"), call.integer("duration"));
        List<String> plateNos = call.list("plateNoList");
        List<String> plateColors = call.list("plateColorList");
        if (plateNos.isEmpty()) {
            throw new MspError(MspError.BAD_PARAM, "请选择车辆");
        }
        if (plateNos.size() > plateLimit(lot, pkg.pkgType)) {
            throw new MspError(PLATE_LIMIT, "该套餐最多可办理" + plateLimit(lot, pkg.pkgType) + "辆车");
        }
        String today = date(state.now());
        Integer berthType = call.integer("berthType");
        String berthNo = null;
        String start = today;
        if (berthType != null && berthType == 2) {
            berthNo = call.required("berthNo");
            if (pkg.pkgType != 1 || !BookEndpoints.isLockBerth(lot, berthNo)) {
                throw new MspError(MspError.BAD_PARAM, "车位不存在");
            }
        } else if (pkg.pkgType == 1 && call.has("startTime")) {
            start = date(startMillis(call.text("startTime")));
            if (start.compareTo(today) < 0) {
                throw new MspError(START_IN_PAST, "开始日期不能早于今天");
            }
            if (start.compareTo(addDays(today, MAX_START_DAYS)) > 0) {
                throw new MspError(MspError.BAD_PARAM, "开始日期不能晚于" + addDays(today, MAX_START_DAYS));
            }
        }
        String end = endOf(pkg.pkgType, pkg.duration, start);
        final State.Bag bag = new State.Bag();
        for (int i = 0; i < plateNos.size(); i++) {
            bag.plates.add(ownPlate(user, plateNos.get(i)));
            if (i < plateColors.size() && !plateColors.get(i).equals(String.valueOf(bag.plates.get(i).plateColor))) {
                throw new MspError(MspError.BAD_PARAM, "车牌颜色不符 " + plateNos.get(i));
            }
            if (bagOfPlate(state, lot.parkId, plateNos.get(i), start, end, null) != null) {
                throw new MspError(PLATE_BAGGED, "车辆" + plateNos.get(i) + "已在本停车场办理包月");
            }
        }
        if (berthNo != null && BookEndpoints.berthTaken(state, lot.parkId, berthNo, startMillis(start), endMillis(end))) {
            throw new MspError(BookEndpoints.BERTH_TAKEN, "该车位已被占用，请重新选择车位");
        }
        bag.userId = user.userId;
        bag.parkId = lot.parkId;
        bag.pkgType = pkg.pkgType;
        bag.berthNo = berthNo;
        bag.startDate = start;
        bag.endDate = end;
        final State.BagRecord record = record(state, pkg, payType, start, end);
        final State.BagOrder invoice = new State.BagOrder();
        State.Order order = state.createOrder(user, BookEndpoints.ORDER_TYPE, payType,
                pkg.price, "包月缴费", () -> {
                    bag.bagId = String.format(Locale.ROOT, "G%06d", state.bags.size() + 1);
                    record.purchaseTime = BagEndpoints.time(state.now());
                    bag.records.add(record);
                    state.bags.add(bag);
                    state.bagOrders.add(invoiced(invoice, state, bag, record));
                });
        record.orderNo = invoice.orderNo = order.orderNo;
        return MoneyEndpoints.orderBean(order);
    }

    private static Object renew(Call call, State.User user, int payType) {
        final State state = call.state;
        final State.Bag bag = ownBag(call);
        if (bag.cancelled || bag.pkgType != 1) {
            throw new MspError(MspError.BAD_PARAM, "该包月不能续费");
        }
        State.BagPackage pkg = bagPackage(state.lot(bag.parkId), call.integer("pkgType"), call.integer("duration"));
        final String start = renewalStart(state, bag);
        final String end = endOf(pkg.pkgType, pkg.duration, start);
        if (bag.berthNo != null && BookEndpoints.berthTaken(state, bag.parkId, bag.berthNo, startMillis(start),
                endMillis(end))) {
            throw new MspError(BookEndpoints.BERTH_TAKEN, "该车位续费期间已被占用");
        }
        final State.BagRecord record = record(state, pkg, payType, start, end);
        final State.BagOrder invoice = new State.BagOrder();
        State.Order order = state.createOrder(user, BookEndpoints.ORDER_TYPE, payType,
                pkg.price, "包月续费", () -> {
                    record.purchaseTime = BagEndpoints.time(state.now());
                    bag.records.add(record);
                    bag.endDate = end;
                    if (bag.startDate.compareTo(start) > 0) {
                        bag.startDate = start;
                    }
                    state.bagOrders.add(invoiced(invoice, state, bag, record));
                });
        record.orderNo = invoice.orderNo = order.orderNo;
        return MoneyEndpoints.orderBean(order);
    }

    private static State.BagRecord record(State state, State.BagPackage pkg, int payType, String start, String end) {
        State.BagRecord record = new State.BagRecord();
        record.pkgType = pkg.pkgType;
        record.duration = pkg.duration;
        record.amount = pkg.price;
        record.payType = payType;
        record.startDate = start;
        record.endDate = end;
        return record;
    }

    /** The purchase as the invoice lists read it (the bag's first plate); its number is set apart. */
    private static State.BagOrder invoiced(State.BagOrder order, State state, State.Bag bag, State.BagRecord record) {
        order.userId = bag.userId;
        order.parkId = bag.parkId;
        order.plateNo = bag.plates.get(0).plateNo;
        order.plateColor = bag.plates.get(0).plateColor;
        order.pkgType = record.pkgType;
        order.payTime = state.now();
        order.startTime = startMillis(record.startDate);
        order.endTime = endMillis(record.endDate) - 1000;
        order.amount = record.amount;
        return order;
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(millis);
    }

    private static State.Plate ownPlate(State.User user, String plateNo) {
        for (State.Plate plate : user.plates) {
            if (plate.plateNo.equals(plateNo)) {
                return plate;
            }
        }
        throw new MspError(MspError.BAD_PARAM, "车辆" + plateNo + "不属于当前用户");
    }

    private static String packageText(int pkgType, int duration) {
        if (pkgType == 1) {
            return duration + "个月";
        }
        return pkgType == 2 ? duration + "次" : duration + "天";
    }

    /** listType 1: the month cards, 2: the timed ones (count and day cards); latest first. */
    private static Object bags(Call call) {
        State state = call.state;
        State.User user = call.user();
        boolean month = Integer.valueOf(1).equals(call.integer("listType"));
        String comingDue = addDays(date(state.now()), 7);
        List<Map<String, Object>> list = new ArrayList<>();
        List<State.Bag> bags = new ArrayList<>(state.bags);
        Collections.reverse(bags);
        for (State.Bag bag : bags) {
            if (bag.userId != user.userId || (bag.pkgType == 1) != month) {
                continue;
            }
            State.Lot lot = state.lot(bag.parkId);
            int bagState = stateOf(state, bag);
            State.BagRecord last = bag.records.get(bag.records.size() - 1);
            list.add(Json.obj("bagId", bag.bagId,
                    "bagDescribe", bag.pkgType == 1 ? (bag.berthNo != null ? "车位包月" : "车辆包月")
                            : packageText(bag.pkgType, last.duration),
                    "startDate", bag.startDate, "endDate", bag.endDate,
                    "validDate", bag.startDate + "至" + bag.endDate,
                    "isComingDue", bagState == 1 && bag.endDate.compareTo(comingDue) <= 0 ? 1 : 0,
                    "bagState", bagState, "cancelBagState", bag.cancelled ? 1 : 0,
                    "canReBag", bagState >= 3 ? 1 : 0, "isRenewable", bag.pkgType == 1 && !bag.cancelled ? 1 : 0,
                    "bagType", bag.berthNo != null ? 1 : 6, "isIndependent", 1,
                    "isSupportMultiple", plateLimit(lot, bag.pkgType) > 1 ? 1 : 0, "berthNo", bag.berthNo,
                    "parkingInfos", lotsOf(state, lot), "plateInfos", platesJson(bag.plates)));
        }
        return Json.page(list);
    }

    /** The lots the bag serves and its purchases, latest first. */
    private static Object detail(Call call) {
        State state = call.state;
        State.Bag bag = ownBag(call);
        String today = date(state.now());
        List<Map<String, Object>> records = new ArrayList<>();
        for (int i = bag.records.size() - 1; i >= 0; i--) {
            State.BagRecord record = bag.records.get(i);
            int orderState = record.orderState == 1 && record.endDate.compareTo(today) < 0 ? 4 : record.orderState;
            records.add(Json.obj("bagPackage", packageText(record.pkgType, record.duration), "berthNo", bag.berthNo,
                    "orderNo", record.orderNo, "orderState", orderState, "payType", payTypeText(record.payType),
                    "price", record.amount, "purchaseTime", record.purchaseTime, "refundMoney", record.refund,
                    "validDate", record.startDate + "至" + record.endDate));
        }
        return Json.obj("parkingInfos", lotsOf(state, state.lot(bag.parkId)), "bagRecords", records);
    }

    private static String payTypeText(int payType) {
        return payType == 1 ? "支付宝" : payType == 2 ? "微信" : "余额";
    }

    /** Adds plates to a live month card, up to what its lot allows. */
    private static Object addPlates(Call call) {
        State.Bag bag = ownBag(call);
        State.User user = call.user();
        if (bag.cancelled || stateOf(call.state, bag) == 3 || bag.pkgType != 1) {
            throw new MspError(MspError.BAD_PARAM, "该包月不能添加车辆");
        }
        List<String> plateNos = call.list("plateNoList");
        if (plateNos.isEmpty()) {
            throw new MspError(MspError.BAD_PARAM, "请选择车辆");
        }
        List<State.Plate> added = new ArrayList<>();
        for (String plateNo : plateNos) {
            State.Plate plate = ownPlate(user, plateNo);
            if (bagOfPlate(call.state, bag.parkId, plateNo, bag.startDate, bag.endDate, null) != null) {
                throw new MspError(PLATE_BAGGED, "车辆" + plateNo + "已在本停车场办理包月");
            }
            added.add(plate);
        }
        int limit = plateLimit(call.state.lot(bag.parkId), bag.pkgType);
        if (bag.plates.size() + added.size() > limit) {
            throw new MspError(PLATE_LIMIT, "该包月最多可有" + limit + "辆车");
        }
        bag.plates.addAll(added);
        return null;
    }

    /** Takes plates off a bag; one plate at least stays. */
    private static Object deletePlates(Call call) {
        State.Bag bag = ownBag(call);
        List<State.Plate> removed = new ArrayList<>();
        for (String plateNo : call.list("plateNoList")) {
            State.Plate found = null;
            for (State.Plate plate : bag.plates) {
                found = plate.plateNo.equals(plateNo) ? plate : found;
            }
            if (found == null) {
                throw new MspError(MspError.BAD_PARAM, "车辆" + plateNo + "不在该包月中");
            }
            removed.add(found);
        }
        if (removed.isEmpty() || removed.size() >= bag.plates.size()) {
            throw new MspError(MspError.BAD_PARAM, "包月至少保留一辆车");
        }
        bag.plates.removeAll(removed);
        return null;
    }

    /** The refund of cancelling on the day: later purchases in full, the current one by its days left. */
    static int refundOn(State.BagRecord record, String cancelDate) {
        if (record.orderState != 1 || record.endDate.compareTo(cancelDate) <= 0) {
            return 0;
        }
        if (record.startDate.compareTo(cancelDate) > 0) {
            return record.amount;
        }
        return (int) ((long) record.amount * days(addDays(cancelDate, 1), record.endDate)
                / days(record.startDate, record.endDate));
    }

    private static boolean cancelable(State state, State.Bag bag) {
        int bagState = stateOf(state, bag);
        return bag.pkgType == 1 && (bagState == 1 || bagState == 2);
    }

    private static Object previewCancel(Call call) {
        State.Bag bag = ownBag(call);
        String today = date(call.state.now());
        int refund = 0;
        for (State.BagRecord record : bag.records) {
            refund += refundOn(record, today);
        }
        return Json.obj("isCancelable", cancelable(call.state, bag) ? 1 : 0, "cancelTime", today,
                "refundableDeposit", refund, "explain", "未开始的包月全额退还，进行中的包月按剩余天数退还（当日不退）");
    }

    /** Cancels as the preview of cancelTime (a day, not after today) showed. */
    private static Object cancel(Call call) {
        State.Bag bag = ownBag(call);
        State.User user = call.user();
        String today = date(call.state.now());
        String cancelDate = date(startMillis(call.required("cancelTime")));
        if (!cancelable(call.state, bag)) {
            throw new MspError(BookEndpoints.NOT_CANCELABLE, "该包月已不能退订");
        }
        if (cancelDate.compareTo(today) > 0) {
            throw new MspError(MspError.BAD_PARAM, "参数错误 cancelTime");
        }
        for (State.BagRecord record : bag.records) {
            record.refund = refundOn(record, cancelDate);
            if (record.refund > 0) {
                if (record.payType == 3) {
                    call.state.changeBalance(user, record.refund, "包月退款");
                    record.orderState = 3;
                } else {
                    record.orderState = 2;
                }
            }
        }
        bag.cancelled = true;
        if (bag.endDate.compareTo(today) > 0) {
            bag.endDate = today.compareTo(bag.startDate) < 0 ? bag.startDate : today;
        }
        return null;
    }
}
