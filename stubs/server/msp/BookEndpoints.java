/*
 * Serves the booking routes from the shared State each Call carries, and every handler except
 * takeEffect reads its user and lot from the call. Free berths are never stored: freeFloors,
 * freeGeneralBerths and berthTaken rescan all bookings and bags on each request, and stateOf works
 * out from the clock whether a booking has ended. createBookOrder checks availability over now
 * plus the package's minutes, but it only fills in the booking's id, times and state 1, and adds
 * it to bookOrders, when the callback given to createOrder runs. takeEffect needs an order that
 * already exists for that user, so it comes after createBookOrder (or the bag equivalent). cancel
 * trusts a cancelTime only if it lies between the booking's start and now.
 */
package msp;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Backend replacement: booking a berth. A booking starts when it is paid and lasts its package's
 * minutes; on a berth with a lock (lockType set) it holds that berth, otherwise one of the lot's
 * general berths. A berth is taken for a time while a valid booking or a bag overlaps it, and a
 * booking needs its berth (or a general one) free from now to its end. A booking can be cancelled
 * while more than CANCEL_TIME_LIMIT_S seconds remain: within FULL_REFUND_MS of its start the
 * whole price comes back, later half of it; a balance payment is refunded at once (orderState 4),
 * Alipay and WeChat Pay ones are refunding (3). The berth lists and the recommended berth serve
 * bags too (businessType 1).
 */
public class BookEndpoints implements Routes.Area {

    /** isOrderEffect's type of bookings and bags. */
    public static final int ORDER_TYPE = 2;
    public static final int CANCEL_TIME_LIMIT_S = 600;
    public static final long FULL_REFUND_MS = 10L * 60 * 1000;
    /** The berth (or every general berth) is booked or bagged for that time. */
    public static final int BERTH_TAKEN = 10030;
    /** The booking has ended, was cancelled, or too little time is left to cancel it. */
    public static final int NOT_CANCELABLE = 10031;

    private static final long MINUTE_MS = 60L * 1000;

    @Override
    public void register(Routes routes) {
        routes.withToken("v1/mobile/getRecommendBookableParkingList", BookEndpoints::bookedBefore);
        routes.withToken("v1/mobile/getParkingBerthType", BookEndpoints::capacity);
        routes.withToken("v1/mobile/getBookPackageInfo", BookEndpoints::packages);
        routes.withToken("v1/mobile/getRecommendBerthInfo", BookEndpoints::recommendBerth);
        routes.withToken("v1/mobile/getBerthInfo", BookEndpoints::floors);
        routes.withToken("v1/mobile/createBookOrder", BookEndpoints::createBookOrder);
        routes.withToken("v1/mobile/takeBookOrderEffect", BookEndpoints::takeEffect);
        routes.withToken("v1/mobile/getBookOrderDetailInfo", call -> orderJson(call.state, ownOrder(call)));
        routes.withToken("v1/mobile/getBookOrderList", BookEndpoints::orders);
        routes.withToken("v1/mobile/previewBookOrderCancelResult", BookEndpoints::previewCancel);
        routes.withToken("v1/mobile/cancelBookOrder", BookEndpoints::cancel);
    }

    /** 1 while paid and not ended, 2 once ended; a cancelled booking keeps its 3 or 4. */
    static int stateOf(State state, State.BookOrder order) {
        return order.orderState == 1 && order.endTime <= state.now() ? 2 : order.orderState;
    }

    /** Whether a valid booking or a bag holds the lot's berth at some time in [from, to). */
    public static boolean berthTaken(State state, int parkId, String berthNo, long from, long to) {
        for (State.BookOrder order : state.bookOrders) {
            if (order.parkId == parkId && berthNo.equals(order.berthNo) && stateOf(state, order) == 1
                    && order.startTime < to && order.endTime > from) {
                return true;
            }
        }
        for (State.Bag bag : state.bags) {
            if (bag.parkId == parkId && berthNo.equals(bag.berthNo) && !bag.cancelled
                    && BagEndpoints.startMillis(bag.startDate) < to && BagEndpoints.endMillis(bag.endDate) > from) {
                return true;
            }
        }
        return false;
    }

    /** The lot's berths in service with a lock (or without one), free in [from, to), floor by floor. */
    static List<Map<String, Object>> freeFloors(State state, State.Lot lot, boolean withLock, long from, long to) {
        List<Map<String, Object>> floors = new ArrayList<>();
        for (State.Floor floor : lot.floors) {
            List<Map<String, Object>> berths = new ArrayList<>();
            for (State.Berth berth : floor.berths) {
                if (berth.berthStatus == 0 && (berth.lockType != null) == withLock
                        && !berthTaken(state, lot.parkId, berth.berthNo, from, to)) {
                    berths.add(Json.obj("berthNo", berth.berthNo, "berthStatus", berth.berthStatus,
                            "floorId", floor.floorId, "floorName", floor.floorName, "lockType", berth.lockType));
                }
            }
            if (!berths.isEmpty()) {
                floors.add(Json.obj("floorId", floor.floorId, "floorName", floor.floorName,
                        "floorPicURL", floor.floorPicURL, "berths", berths));
            }
        }
        return floors;
    }

    /** General berths in service less the general bookings valid at some time in [from, to). */
    static int freeGeneralBerths(State state, State.Lot lot, long from, long to) {
        int free = 0;
        for (State.Floor floor : lot.floors) {
            for (State.Berth berth : floor.berths) {
                free += berth.berthStatus == 0 && berth.lockType == null ? 1 : 0;
            }
        }
        for (State.BookOrder order : state.bookOrders) {
            free -= order.parkId == lot.parkId && order.berthNo == null && stateOf(state, order) == 1
                    && order.startTime < to && order.endTime > from ? 1 : 0;
        }
        return free;
    }

    private static int freeLockBerths(State state, State.Lot lot, long from, long to) {
        int free = 0;
        for (Map<String, Object> floor : freeFloors(state, lot, true, from, to)) {
            free += ((List<?>) floor.get("berths")).size();
        }
        return free;
    }

    /** The time the berth lists look at: a booking's longest package from now, or a bag from now on. */
    private static long until(Call call, State.Lot lot) {
        Integer businessType = call.integer("businessType");
        if (businessType != null && businessType == 1) {
            return Long.MAX_VALUE;
        }
        int longest = 0;
        for (State.BookPackage pkg : lot.bookPackages) {
            longest = Math.max(longest, pkg.duration);
        }
        return call.state.now() + longest * MINUTE_MS;
    }

    static State.Lot lot(Call call) {
        State.Lot lot = call.state.lot(call.requiredInt("parkId"));
        if (lot == null) {
            throw new MspError(MspError.BAD_PARAM, "停车场不存在");
        }
        return lot;
    }

    /** The lots of the user's bookings, latest booked first, that still take bookings. */
    private static Object bookedBefore(Call call) {
        State.User user = call.user();
        Set<Integer> parkIds = new LinkedHashSet<>();
        for (int i = call.state.bookOrders.size() - 1; i >= 0; i--) {
            State.BookOrder order = call.state.bookOrders.get(i);
            if (order.userId == user.userId) {
                parkIds.add(order.parkId);
            }
        }
        long now = call.state.now();
        List<Map<String, Object>> lots = new ArrayList<>();
        for (int parkId : parkIds) {
            State.Lot lot = call.state.lot(parkId);
            if (lot != null && lot.canBeBooked == 1) {
                lots.add(Json.obj("parkId", lot.parkId, "parkingName", lot.parkingName,
                        "parkingAddr", lot.parkingAddr, "latitude", lot.latitude, "longitude", lot.longitude,
                        "canBeBooked", lot.canBeBooked, "isOnline", lot.isOnline,
                        "leftBookSpaceNum", freeGeneralBerths(call.state, lot, now, now + MINUTE_MS)
                                + freeLockBerths(call.state, lot, now, now + MINUTE_MS)));
            }
        }
        return Json.page(lots);
    }

    /** 0 nothing to book, 1 general berths only, 2 berths with a lock only, 3 both. */
    private static Object capacity(Call call) {
        State.Lot lot = lot(call);
        int capacity = 0;
        if (lot.canBeBooked == 1) {
            long now = call.state.now();
            long until = until(call, lot);
            capacity = (freeGeneralBerths(call.state, lot, now, until) > 0 ? 1 : 0)
                    + (freeLockBerths(call.state, lot, now, until) > 0 ? 2 : 0);
        }
        return Json.obj("capacity", capacity);
    }

    private static Object packages(Call call) {
        List<Map<String, Object>> packages = new ArrayList<>();
        for (State.BookPackage pkg : lot(call).bookPackages) {
            packages.add(Json.obj("duration", pkg.duration, "price", pkg.price));
        }
        return Json.page(packages);
    }

    /** The first free berth with a lock; an empty berth when none is free. */
    private static Object recommendBerth(Call call) {
        State.Lot lot = lot(call);
        for (Map<String, Object> floor : freeFloors(call.state, lot, true, call.state.now(), until(call, lot))) {
            return ((List<?>) floor.get("berths")).get(0);
        }
        return Json.obj();
    }

    /** berthType 2: the free berths with a lock, 1: the free general ones, floor by floor. */
    private static Object floors(Call call) {
        State.Lot lot = lot(call);
        Integer berthType = call.integer("berthType");
        return Json.page(freeFloors(call.state, lot, berthType == null || berthType == 2,
                call.state.now(), until(call, lot)));
    }

    private static Object createBookOrder(Call call) {
        final State state = call.state;
        State.User user = call.user();
        State.Lot lot = lot(call);
        if (lot.canBeBooked != 1) {
            throw new MspError(MspError.BAD_PARAM, "该停车场不支持预订");
        }
        String plateNo = call.text("plateNo");
        if (plateNo == null || plateNo.isEmpty() || !AccountEndpoints.ownsPlate(user, plateNo)) {
            throw new MspError(MspError.BAD_PARAM, "请先添加车辆");
        }
        State.BookPackage pkg = null;
        Integer duration = call.integer("duration");
        for (State.BookPackage candidate : lot.bookPackages) {
            if (duration != null && candidate.duration == duration) {
                pkg = candidate;
            }
        }
        if (pkg == null) {
            throw new MspError(MspError.BAD_PARAM, "请选择预订套餐");
        }
        long now = state.now();
        long end = now + pkg.duration * MINUTE_MS;
        Integer berthType = call.integer("berthType");
        String berthNo = null;
        if (berthType != null && berthType == 2) {
            berthNo = call.required("berthNo");
            if (!isLockBerth(lot, berthNo)) {
                throw new MspError(MspError.BAD_PARAM, "车位不存在");
            }
            if (berthTaken(state, lot.parkId, berthNo, now, end)) {
                throw new MspError(BERTH_TAKEN, "该车位已被预订，请重新选择车位");
            }
        } else if (freeGeneralBerths(state, lot, now, end) <= 0) {
            throw new MspError(BERTH_TAKEN, "该停车场暂无可预订的车位");
        }
        final State.BookOrder booking = new State.BookOrder();
        booking.userId = user.userId;
        booking.parkId = lot.parkId;
        booking.plateNo = plateNo;
        booking.plateColor = call.integer("plateColor") == null ? 0 : call.integer("plateColor");
        booking.berthNo = berthNo;
        booking.amount = pkg.price;
        booking.payType = call.requiredInt("payType");
        final long minutes = pkg.duration;
        State.Order order = state.createOrder(user, ORDER_TYPE, booking.payType,
                pkg.price, "预约缴费", () -> {
                    booking.orderId = state.bookOrders.size() + 1;
                    booking.startTime = state.now();
                    booking.endTime = booking.startTime + minutes * MINUTE_MS;
                    booking.orderState = 1;
                    state.bookOrders.add(booking);
                });
        booking.orderNo = order.orderNo;
        return MoneyEndpoints.orderBean(order);
    }

    static boolean isLockBerth(State.Lot lot, String berthNo) {
        for (State.Floor floor : lot.floors) {
            for (State.Berth berth : floor.berths) {
                if (berth.berthNo.equals(berthNo) && berth.lockType != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The order-effect call after a third-party payment (a multipart form): the payment's result
     * must name the order as paid (Alipay: code 10000 for out_trade_no); the order then takes
     * effect. Bags come here too (takeBagOrderEffect).
     */
    static Object takeEffect(Call call) {
        String orderNo = call.required("orderNo");
        State.Order order = call.state.order(orderNo);
        if (order == null || order.userId != call.user().userId) {
            throw new MspError(MspError.BAD_PARAM, "订单不存在");
        }
        if (!paid(call.text("payResult"), orderNo)) {
            throw new MspError(MspError.BAD_PARAM, "支付结果无效");
        }
        call.state.payOrder(orderNo);
        return null;
    }

    private static boolean paid(String payResult, String orderNo) {
        try {
            JsonElement result = JsonParser.parseString(payResult == null ? "" : payResult);
            if (!result.isJsonObject() || !result.getAsJsonObject().has("alipay_trade_app_pay_response")) {
                return false;
            }
            JsonObject response = result.getAsJsonObject().getAsJsonObject("alipay_trade_app_pay_response");
            return "10000".equals(response.get("code").getAsString())
                    && orderNo.equals(response.get("out_trade_no").getAsString());
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static State.BookOrder ownOrder(Call call) {
        String orderNo = call.required("orderNo");
        for (State.BookOrder order : call.state.bookOrders) {
            if (order.orderNo.equals(orderNo) && order.userId == call.user().userId) {
                return order;
            }
        }
        throw new MspError(MspError.BAD_PARAM, "订单不存在");
    }

    /** The booking as the app's BookOrderInfo; a berth is answered as its lock. */
    static Map<String, Object> orderJson(State state, State.BookOrder order) {
        State.Lot lot = state.lot(order.parkId);
        return Json.obj("orderId", order.orderId, "orderNo", order.orderNo, "orderState", stateOf(state, order),
                "parkId", order.parkId, "parkingName", lot.parkingName, "parkingAddr", lot.parkingAddr,
                "latitude", lot.latitude, "longitude", lot.longitude, "plateNo", order.plateNo,
                "plateColor", order.plateColor, "startTime", String.valueOf(order.startTime),
                "endTime", String.valueOf(order.endTime), "currSystemTime", String.valueOf(state.now()),
                "cancelTimeLimit", CANCEL_TIME_LIMIT_S, "price", order.amount, "parkState", order.parkState,
                "lock", order.berthNo == null ? null : Json.obj("lockType", 2, "parkId", order.parkId,
                        "parkingName", lot.parkingName, "parkingAddr", lot.parkingAddr, "berthNo", order.berthNo));
    }

    /**
     * requestType 1: the valid bookings, soonest end first (the home ticker); otherwise all, latest
     * first, a page of pageSize after the orderId lastId (0: from the first).
     */
    private static Object orders(Call call) {
        State.User user = call.user();
        Integer requestType = call.integer("requestType");
        boolean validOnly = requestType != null && requestType == 1;
        Integer lastId = call.integer("lastId");
        List<State.BookOrder> found = new ArrayList<>();
        for (State.BookOrder order : call.state.bookOrders) {
            if (order.userId == user.userId && (!validOnly || stateOf(call.state, order) == 1)
                    && (validOnly || lastId == null || lastId <= 0 || order.orderId < lastId)) {
                found.add(order);
            }
        }
        if (validOnly) {
            Collections.sort(found, Comparator.comparingLong(order -> order.endTime));
        } else {
            Collections.sort(found, Comparator.comparingInt((State.BookOrder order) -> order.orderId).reversed());
        }
        Integer pageSize = call.integer("pageSize");
        boolean hasMore = pageSize != null && pageSize > 0 && found.size() > pageSize;
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.BookOrder order : hasMore ? found.subList(0, pageSize) : found) {
            list.add(orderJson(call.state, order));
        }
        return Json.page(list, hasMore);
    }

    /** The refund of a cancel at the time: the whole price early on, later half of it. */
    static int refundAt(State.BookOrder order, long cancelTime) {
        return cancelTime - order.startTime <= FULL_REFUND_MS ? order.amount : order.amount / 2;
    }

    private static boolean cancelable(State state, State.BookOrder order) {
        return stateOf(state, order) == 1 && order.endTime - state.now() > CANCEL_TIME_LIMIT_S * 1000L;
    }

    private static Object previewCancel(Call call) {
        State.BookOrder order = ownOrder(call);
        long now = call.state.now();
        return Json.obj("isCancelable", cancelable(call.state, order) ? 1 : 0, "cancelTime", String.valueOf(now),
                "refundableDeposit", refundAt(order, now),
                "explain", "预订开始10分钟内取消全额退款，超过10分钟退还一半");
    }

    /** Cancels as the preview at cancelTime showed: its refund goes back the way it was paid. */
    private static Object cancel(Call call) {
        State.BookOrder order = ownOrder(call);
        if (!cancelable(call.state, order)) {
            throw new MspError(NOT_CANCELABLE, "该预订已不能取消");
        }
        long cancelTime;
        try {
            cancelTime = Long.parseLong(call.required("cancelTime"));
        } catch (NumberFormatException e) {
            throw new MspError(MspError.BAD_PARAM, "参数错误 cancelTime");
        }
        if (cancelTime < order.startTime || cancelTime > call.state.now()) {
            throw new MspError(MspError.BAD_PARAM, "参数错误 cancelTime");
        }
        order.refund = refundAt(order, cancelTime);
        if (order.payType == 3) {
            call.state.changeBalance(call.user(), order.refund, "预约退款");
            order.orderState = 4;
        } else {
            order.orderState = 3;
        }
        return null;
    }
}
