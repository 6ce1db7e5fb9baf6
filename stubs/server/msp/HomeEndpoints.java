package msp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Backend replacement: what the home, map and mine tabs ask for. The adverts of a city (the
 * city's own, then those for the whole country), and whether the user has a car registered at a
 * roadside berth now (an ongoing record of one of the user's plates at a roadside lot) with the
 * preset amount a registration holds from the balance.
 *
 * Until the areas that own them land in main, this class also serves, as small as the tabs need
 * them: the nearby lots and their free spaces, the favourites (parking detail) and a user's valid
 * bookings (booking). Drop those routes when the owning area registers them.
 */
public class HomeEndpoints implements Routes.Area {

    /** In fen: what a roadside registration holds from the balance until the car leaves. */
    public static final int PRESET_AMOUNT = 1000;
    static final String WHOLE_NATION = "全国";
    private static final int NEARBY_RADIUS_M = 20000;

    @Override
    public void register(Routes routes) {
        routes.open("v1/mobile/getAdvertisingList", HomeEndpoints::getAdvertisingList);
        routes.withToken("v1/mobile/hasRegisteredBerth", HomeEndpoints::hasRegisteredBerth);
        // served here until their areas land (parking detail, booking)
        routes.open("v1/mobile/mapNearbySearch", HomeEndpoints::mapNearbySearch);
        routes.open("v1/mobile/getLeftParkingSpaceNum", HomeEndpoints::getLeftParkingSpaceNum);
        routes.withToken("v1/mobile/getParkingLotCollectionList", HomeEndpoints::getParkingLotCollectionList);
        routes.withToken("v1/mobile/getBookOrderList", HomeEndpoints::getBookOrderList);
    }

    private static Object getAdvertisingList(Call call) {
        String city = call.required("cityName");
        List<Map<String, Object>> ads = new ArrayList<>();
        for (State.Advert advert : call.state.adverts) {
            if (advert.cityName.equals(city)) {
                ads.add(advertJson(advert));
            }
        }
        for (State.Advert advert : call.state.adverts) {
            if (!city.equals(WHOLE_NATION) && advert.cityName.equals(WHOLE_NATION)) {
                ads.add(advertJson(advert));
            }
        }
        return Json.page(ads);
    }

    private static Map<String, Object> advertJson(State.Advert advert) {
        return Json.obj("advertTitle", advert.advertTitle, "advertUrl", advert.advertUrl, "picUrl", advert.picUrl);
    }

    private static Object hasRegisteredBerth(Call call) {
        State.User user = call.user();
        State.Record parked = null;
        for (State.Record record : call.state.records) {
            State.Lot lot = call.state.lot(record.parkId);
            if (record.parkEndTime == null && lot != null && lot.parkingType == 1
                    && AccountEndpoints.ownsPlate(user, record.plateNo)) {
                parked = record;
            }
        }
        return Json.obj("registerStatus", parked != null ? 1 : 0,
                "uniqueId", parked == null ? null : parked.uniqueId,
                "parkId", parked == null ? null : parked.parkId,
                "isAffordable", user.balance >= PRESET_AMOUNT ? 1 : 0, "presetAmount", PRESET_AMOUNT);
    }

    /** The lots within 20 km of destLat/destLng, nearest first; the first is the nearest. */
    private static Object mapNearbySearch(Call call) {
        double lat = Double.parseDouble(call.required("destLat"));
        double lng = Double.parseDouble(call.required("destLng"));
        List<Map<String, Object>> found = new ArrayList<>();
        for (State.Lot lot : call.state.lots) {
            int distance = distance(lat, lng, Double.parseDouble(lot.latitude), Double.parseDouble(lot.longitude));
            if (distance <= NEARBY_RADIUS_M) {
                Map<String, Object> json = lotJson(call.state, lot);
                json.put("distance", distance);
                json.put("isNearest", 0);
                found.add(json);
            }
        }
        Collections.sort(found, Comparator.comparingInt(json -> (int) json.get("distance")));
        if (!found.isEmpty()) {
            found.get(0).put("isNearest", 1);
        }
        return Json.page(found);
    }

    private static Object getLeftParkingSpaceNum(Call call) {
        List<Map<String, Object>> lots = new ArrayList<>();
        for (String parkId : call.required("parkIds").split(",")) {
            State.Lot lot = call.state.lot(Integer.parseInt(parkId.trim()));
            if (lot != null) {
                int free = freeBerths(call.state, lot);
                lots.add(Json.obj("parkId", lot.parkId, "isOnline", lot.isOnline, "isOperating", lot.isOperating,
                        "leftParkingSpaceNum", free, "isShort", isShort(lot, free)));
            }
        }
        return Json.page(lots);
    }

    /** The user's favourites, newest first, pageSize of them after the one whose id is lastId. */
    private static Object getParkingLotCollectionList(Call call) {
        List<Integer> newestFirst = new ArrayList<>(call.user().collections);
        Collections.reverse(newestFirst);
        Integer lastId = call.integer("lastId");
        int from = lastId == null || lastId == 0 ? 0 : newestFirst.indexOf(lastId) + 1;
        Integer pageSize = call.integer("pageSize");
        int to = pageSize == null || pageSize <= 0 ? newestFirst.size() : Math.min(newestFirst.size(), from + pageSize);
        List<Map<String, Object>> page = new ArrayList<>();
        for (int parkId : newestFirst.subList(from, Math.max(from, to))) {
            Map<String, Object> json = lotJson(call.state, call.state.lot(parkId));
            json.put("collectionId", parkId);
            json.put("isDelete", 0);
            page.add(json);
        }
        return Json.page(page, to < newestFirst.size());
    }

    /** requestType 1: the user's valid bookings (orderState 1, not yet ended), soonest end first. */
    private static Object getBookOrderList(Call call) {
        State.User user = call.user();
        List<State.BookOrder> valid = new ArrayList<>();
        for (State.BookOrder order : call.state.bookOrders) {
            if (order.userId == user.userId && order.orderState == 1 && order.endTime > call.state.now()) {
                valid.add(order);
            }
        }
        Collections.sort(valid, Comparator.comparingLong(order -> order.endTime));
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.BookOrder order : valid) {
            State.Lot lot = call.state.lot(order.parkId);
            list.add(Json.obj("orderNo", order.orderNo, "orderState", order.orderState, "parkId", order.parkId,
                    "parkingName", lot.parkingName, "parkingAddr", lot.parkingAddr, "plateNo", order.plateNo,
                    "startTime", String.valueOf(order.startTime), "endTime", String.valueOf(order.endTime),
                    "currSystemTime", String.valueOf(call.state.now()), "parkState", order.parkState));
        }
        return Json.page(list);
    }

    private static Map<String, Object> lotJson(State state, State.Lot lot) {
        int free = freeBerths(state, lot);
        return Json.obj("parkId", lot.parkId, "parkingName", lot.parkingName, "parkingAddr", lot.parkingAddr,
                "latitude", lot.latitude, "longitude", lot.longitude, "parkingType", lot.parkingType,
                "totalParkingSpaceNum", totalBerths(lot), "leftParkingSpaceNum", free,
                "canBeBooked", lot.canBeBooked, "canBeBaged", lot.canBeBaged, "canBeCharge", lot.canBeCharge,
                "isOnline", lot.isOnline, "isOperating", lot.isOperating, "isShort", isShort(lot, free),
                "chargingRule", lot.chargingRule);
    }

    private static int totalBerths(State.Lot lot) {
        int total = 0;
        for (State.Floor floor : lot.floors) {
            total += floor.berths.size();
        }
        return total;
    }

    /** Berths in service, less one for each car parked in the lot now. */
    static int freeBerths(State state, State.Lot lot) {
        int free = 0;
        for (State.Floor floor : lot.floors) {
            for (State.Berth berth : floor.berths) {
                free += berth.berthStatus == 0 ? 1 : 0;
            }
        }
        for (State.Record record : state.records) {
            free -= record.parkId == lot.parkId && record.parkEndTime == null ? 1 : 0;
        }
        return Math.max(0, free);
    }

    /** Short of spaces: fewer than a fifth of the berths free. */
    private static int isShort(State.Lot lot, int free) {
        return free * 5 < totalBerths(lot) ? 1 : 0;
    }

    /** Haversine, whole metres. */
    static int distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (int) Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }
}
