package msp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Backend replacement: what the booking and bag areas need from two areas that are not in main
 * yet, served here as small as those areas need it. Drop this class and its line in
 * MspServer.AREAS when both have landed:
 * - payment: orders (createOrder, payOrder, order, orderBean), isOrderEffect, getUserAmountInfo,
 *   getPaymentCapacity. Once State.createOrder, State.payOrder and MoneyEndpoints.orderBean
 *   exist, BookEndpoints and BagEndpoints call those instead (same arguments);
 * - parking detail: mapNearbySearchPro (the lots around a place that pass the app's filter).
 * An order is paid at once by balance (payType 3; a balance below the amount is answered with
 * 10020 and nothing changes) and stays unpaid (orderState 2) by Alipay or WeChat Pay until
 * payOrder hears it was paid; its effect runs once, when it is paid.
 */
public class InterimEndpoints implements Routes.Area {

    public static final int BALANCE_NOT_ENOUGH = 10020;

    public static class Order {
        public String orderNo;
        public long userId;
        public int orderType;
        public int payType;
        public int amount;
        public String note;
        public int orderState = 2;
        Runnable effect;
    }

    private static final Map<State, List<Order>> ORDERS = new WeakHashMap<>();

    private static synchronized List<Order> orders(State state) {
        List<Order> orders = ORDERS.get(state);
        if (orders == null) {
            orders = new ArrayList<>();
            ORDERS.put(state, orders);
        }
        return orders;
    }

    @Override
    public void register(Routes routes) {
        routes.withToken("v1/mobile/getUserAmountInfo", call -> Json.obj("amount", call.user().balance));
        routes.open("v1/mobile/getPaymentCapacity", call -> Json.obj("capacity", "1,2"));
        routes.withToken("v1/mobile/isOrderEffect", InterimEndpoints::isOrderEffect);
        routes.open("v1/mobile/mapNearbySearchPro", InterimEndpoints::mapNearbySearchPro);
    }

    public static Order createOrder(State state, State.User user, int orderType, int payType, int amount,
            String note, Runnable effect) {
        if (payType < 1 || payType > 3) {
            throw new MspError(MspError.BAD_PARAM, "参数错误 payType");
        }
        if (payType == 3 && user.balance < amount) {
            throw new MspError(BALANCE_NOT_ENOUGH, "余额不足");
        }
        List<Order> orders = orders(state);
        Order order = new Order();
        order.orderNo = String.format(Locale.ROOT, "%d%012d", orderType, orders.size() + 1);
        order.userId = user.userId;
        order.orderType = orderType;
        order.payType = payType;
        order.amount = amount;
        order.note = note;
        order.effect = effect;
        orders.add(order);
        if (payType == 3) {
            user.balance -= amount;
            takeEffect(order);
        }
        return order;
    }

    public static Order order(State state, String orderNo) {
        for (Order order : orders(state)) {
            if (order.orderNo.equals(orderNo)) {
                return order;
            }
        }
        return null;
    }

    /** The order was paid outside (Alipay, WeChat Pay); null for an unknown order. */
    public static Order payOrder(State state, String orderNo) {
        Order order = order(state, orderNo);
        if (order != null && order.orderState == 2) {
            takeEffect(order);
        }
        return order;
    }

    private static void takeEffect(Order order) {
        order.orderState = 1;
        if (order.effect != null) {
            order.effect.run();
        }
    }

    /** The app's OrderBean: its number and, for Alipay, the order string PayTask pays. */
    public static Map<String, Object> orderBean(Order order) {
        Map<String, Object> bean = Json.obj("orderNo", order.orderNo);
        if (order.payType == 1) {
            String yuan = String.format(Locale.ROOT, "%d.%02d", order.amount / 100, order.amount % 100);
            try {
                bean.put("alipayOrderStr", "app_id=msp-standin&biz_content=" + URLEncoder.encode(
                        "{\"out_trade_no\":\"" + order.orderNo + "\",\"total_amount\":\"" + yuan + "\"}", "UTF-8")
                        + "&method=alipay.trade.app.pay");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return bean;
    }

    private static Object isOrderEffect(Call call) {
        Order order = order(call.state, call.required("orderNo"));
        Integer orderType = call.integer("orderType");
        if (order == null || order.userId != call.user().userId
                || (orderType != null && orderType != order.orderType)) {
            throw new MspError(MspError.BAD_PARAM, "订单不存在");
        }
        return Json.obj("orderState", order.orderState);
    }

    /** The lots within 20 km (or the radius) of destLat/destLng that pass the filter, nearest first. */
    private static Object mapNearbySearchPro(Call call) {
        double lat = Double.parseDouble(call.required("destLat"));
        double lng = Double.parseDouble(call.required("destLng"));
        Integer radius = call.integer("radius");
        int limit = radius == null || radius <= 0 ? 20000 : radius;
        String filter = call.text("filter") == null ? "" : call.text("filter");
        List<Map<String, Object>> found = new ArrayList<>();
        for (State.Lot lot : call.state.lots) {
            int distance = HomeEndpoints.distance(lat, lng, Double.parseDouble(lot.latitude),
                    Double.parseDouble(lot.longitude));
            if (distance <= limit && (!filter.contains("bagable:1") || lot.canBeBaged == 1)
                    && (!filter.contains("bookable:1") || lot.canBeBooked == 1)
                    && (!filter.contains("isOnline:1") || lot.isOnline == 1)) {
                found.add(Json.obj("parkId", lot.parkId, "parkingName", lot.parkingName,
                        "parkingAddr", lot.parkingAddr, "latitude", lot.latitude, "longitude", lot.longitude,
                        "parkingType", lot.parkingType, "distance", distance, "canBeBooked", lot.canBeBooked,
                        "canBeBaged", lot.canBeBaged, "isOnline", lot.isOnline, "isOperating", lot.isOperating,
                        "isSupportMultiple", lot.isSupportMultiple));
            }
        }
        Collections.sort(found, Comparator.comparingInt(json -> (int) json.get("distance")));
        return Json.page(found);
    }
}
