package msp;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Backend replacement: finding parking lots and a lot's details, favourites, and the page a
 * shared lot links to. Searches around a point give each lot its distance (haversine, whole
 * metres), nearest first, within the given radius (20 km when none is given), and leave out lots
 * the operator removed. Free spaces are the lot's berths in service, less one for each car parked
 * there now (a record not ended) and each valid booking whose car has not come in; a lot is short
 * of spaces when fewer than a fifth of its berths are free. A user's favourites are the parkIds
 * in State.User.collections, newest last; the list shows them newest first, each under its parkId
 * as collectionId (a lot is collected once).
 */
public class ParkingEndpoints implements Routes.Area {

    static final int DEFAULT_RADIUS_M = 20000;
    private static final int DEFAULT_PAGE_SIZE = 20;

    @Override
    public void register(Routes routes) {
        routes.open("v1/mobile/mapNearbySearch", call -> nearby(call, null, null, false));
        routes.open("v1/mobile/mapNearbySearchPro", call -> nearby(call, call.integer("radius"),
                call.integer("requestSize"), Integer.valueOf(1).equals(call.integer("containsBerth"))));
        routes.open("v1/mobile/searchParkingListByKeyword", ParkingEndpoints::searchByKeyword);
        routes.open("v1/mobile/getLeftParkingSpaceNum", ParkingEndpoints::leftSpaces);
        routes.open("v1/mobile/getParkingDetailInfo", ParkingEndpoints::detail);
        routes.withToken("v1/mobile/collectParkingLot", ParkingEndpoints::collect);
        routes.withToken("v1/mobile/deleteParkingLotCollection", ParkingEndpoints::deleteCollection);
        routes.withToken("v1/mobile/getParkingLotCollectionList", ParkingEndpoints::collections);
        routes.page("v1/mobile/shareParkingLot", ParkingEndpoints::sharePage);
    }

    /** The lots around destLat/destLng, nearest first; the nearest is marked isNearest. */
    private static Object nearby(Call call, Integer radius, Integer requestSize, boolean withBerths) {
        double lat = coordinate(call, "destLat");
        double lng = coordinate(call, "destLng");
        int limit = radius == null || radius <= 0 ? DEFAULT_RADIUS_M : radius;
        List<Map<String, Object>> found = new ArrayList<>();
        for (State.Lot lot : call.state.lots) {
            if (lot.isDelete != 1 && matches(lot, call.text("filter"))) {
                Map<String, Object> json = lotJson(call.state, lot, withBerths);
                json.put("distance", distance(lat, lng, Double.parseDouble(lot.latitude),
                        Double.parseDouble(lot.longitude)));
                if ((int) json.get("distance") <= limit) {
                    found.add(json);
                }
            }
        }
        Collections.sort(found, Comparator.comparingInt(json -> (int) json.get("distance")));
        if (requestSize != null && requestSize > 0 && found.size() > requestSize) {
            found = new ArrayList<>(found.subList(0, requestSize));
        }
        if (!found.isEmpty()) {
            found.get(0).put("isNearest", 1);
        }
        return Json.page(found);
    }

    /** Lots of the city whose name or address holds the keyword, of the parking types asked for. */
    private static Object searchByKeyword(Call call) {
        String keyword = call.required("keyword");
        List<String> types = call.has("requestType") ? listOf(call.text("requestType")) : null;
        Integer requestSize = call.integer("requestSize");
        List<Map<String, Object>> found = new ArrayList<>();
        for (State.Lot lot : call.state.lots) {
            if (lot.isDelete != 1 && (!call.has("cityName") || call.text("cityName").equals(lot.cityName))
                    && (lot.parkingName.contains(keyword) || lot.parkingAddr.contains(keyword))
                    && (types == null || types.contains(String.valueOf(lot.parkingType)))
                    && (requestSize == null || requestSize <= 0 || found.size() < requestSize)) {
                found.add(lotJson(call.state, lot, Integer.valueOf(1).equals(call.integer("containsBerth"))));
            }
        }
        return Json.page(found);
    }

    /** The live figures of the lots named in parkIds (comma-separated); unknown ones are left out. */
    private static Object leftSpaces(Call call) {
        List<Map<String, Object>> lots = new ArrayList<>();
        for (int parkId : ids(call.required("parkIds"))) {
            State.Lot lot = call.state.lot(parkId);
            if (lot != null && lot.isDelete != 1) {
                lots.add(Json.obj("parkId", lot.parkId, "isOnline", lot.isOnline, "isOperating", lot.isOperating,
                        "leftParkingSpaceNum", freeBerths(call.state, lot), "isShort", isShort(call.state, lot)));
            }
        }
        return Json.page(lots);
    }

    /** One lot; with a login, whether the user collected it. */
    private static Object detail(Call call) {
        State.User user = null;
        if (call.has("token")) {
            user = call.state.userOfToken(call.text("token"));
            if (user == null) {
                throw new MspError(MspError.TOKEN_EXPIRED, "登录已过期，请重新登录");
            }
        }
        State.Lot lot = liveLot(call);
        Map<String, Object> json = lotJson(call.state, lot, false);
        json.put("isCollected", user != null && user.collections.contains(lot.parkId) ? 1 : 0);
        return json;
    }

    /** Collecting a lot the user collected already changes nothing. */
    private static Object collect(Call call) {
        State.Lot lot = liveLot(call);
        List<Integer> collections = call.user().collections;
        if (!collections.contains(lot.parkId)) {
            collections.add(lot.parkId);
        }
        return null;
    }

    /** Removes the lots (parkIds, comma-separated) from the favourites, removed lots too. */
    private static Object deleteCollection(Call call) {
        for (Integer parkId : ids(call.required("parkIds"))) {
            call.user().collections.remove(parkId);
        }
        return null;
    }

    /** The favourites newest first, pageSize of them after the one whose collectionId is lastId. */
    private static Object collections(Call call) {
        List<Integer> newestFirst = new ArrayList<>(call.user().collections);
        Collections.reverse(newestFirst);
        Integer lastId = call.integer("lastId");
        // after a lastId no longer listed, nothing more follows
        int from = lastId == null || lastId == 0 ? 0
                : newestFirst.contains(lastId) ? newestFirst.indexOf(lastId) + 1 : newestFirst.size();
        Integer pageSize = call.integer("pageSize");
        int to = Math.min(newestFirst.size(), from + (pageSize == null || pageSize <= 0 ? DEFAULT_PAGE_SIZE : pageSize));
        List<Map<String, Object>> page = new ArrayList<>();
        for (int parkId : newestFirst.subList(from, Math.max(from, to))) {
            State.Lot lot = call.state.lot(parkId);
            Map<String, Object> json = lot == null ? Json.obj("parkId", parkId) : lotJson(call.state, lot, false);
            json.put("collectionId", parkId);
            json.put("isDelete", lot == null || lot.isDelete == 1 ? 1 : 0);
            page.add(json);
        }
        return Json.page(page, to < newestFirst.size());
    }

    /** The page a shared lot links to (GET, signed like the app's requests). */
    private static Object sharePage(Call call) {
        State.Lot lot = liveLot(call);
        String page = "<html><head><meta charset=\"utf-8\"><title>" + html(lot.parkingName) + "</title></head>"
                + "<body><h1>" + html(lot.parkingName) + "</h1><p>" + html(lot.parkingAddr) + "</p>"
                + "<p>收费标准：" + html(lot.chargingRule) + "</p><p>" + (lot.isOnline == 1
                ? "剩余车位：" + freeBerths(call.state, lot) + "/" + totalBerths(lot) : "离线") + "</p></body></html>";
        return new Routes.Page("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static State.Lot liveLot(Call call) {
        State.Lot lot = call.state.lot(call.requiredInt("parkId"));
        if (lot == null || lot.isDelete == 1) {
            throw new MspError(MspError.BAD_PARAM, "该停车场不存在或已被删除");
        }
        return lot;
    }

    /** The lot as the app's ParkingInfo bean shows it. */
    private static Map<String, Object> lotJson(State state, State.Lot lot, boolean withBerths) {
        Map<String, Object> json = Json.obj("parkId", lot.parkId, "parkingName", lot.parkingName,
                "parkingAddr", lot.parkingAddr, "latitude", lot.latitude, "longitude", lot.longitude,
                "parkingType", lot.parkingType, "totalParkingSpaceNum", totalBerths(lot),
                "leftParkingSpaceNum", freeBerths(state, lot), "leftBookSpaceNum", lot.canBeBooked == 1 ? freeBerths(state, lot) : 0,
                "canBeBooked", lot.canBeBooked, "canBeBaged", lot.canBeBaged, "canBeCharge", lot.canBeCharge,
                "isOnline", lot.isOnline, "isOperating", lot.isOperating, "isShort", isShort(state, lot),
                "isNearest", 0, "chargingRule", lot.chargingRule, "isSupportMultiple", lot.isSupportMultiple);
        if (withBerths) {
            List<Map<String, Object>> berths = new ArrayList<>();
            for (State.Floor floor : lot.floors) {
                for (State.Berth berth : floor.berths) {
                    berths.add(Json.obj("berthNo", berth.berthNo, "berthStatus", berth.berthStatus,
                            "floorId", floor.floorId, "floorName", floor.floorName, "lockType", berth.lockType));
                }
            }
            json.put("berths", berths);
        }
        return json;
    }

    static int totalBerths(State.Lot lot) {
        int total = 0;
        for (State.Floor floor : lot.floors) {
            total += floor.berths.size();
        }
        return total;
    }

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
        for (State.BookOrder order : state.bookOrders) {
            free -= order.parkId == lot.parkId && order.orderState == 1 && order.parkState == 0
                    && order.endTime > state.now() ? 1 : 0;
        }
        return Math.max(0, free);
    }

    private static int isShort(State state, State.Lot lot) {
        return freeBerths(state, lot) * 5 < totalBerths(lot) ? 1 : 0;
    }

    /**
     * Whether the lot passes the app's filter ("key:value|key:value", FilterQuery): bagable,
     * bookable, isOnline and parkingType; an empty filter passes every lot.
     */
    private static boolean matches(State.Lot lot, String filter) {
        if (filter == null || filter.isEmpty()) {
            return true;
        }
        for (String condition : filter.split("\\|")) {
            String[] pair = condition.split(":", 2);
            int wanted;
            try {
                wanted = Integer.parseInt(pair.length == 2 ? pair[1].trim() : "");
            } catch (NumberFormatException e) {
                throw new MspError(MspError.BAD_PARAM, "参数错误 filter");
            }
            int value;
            switch (pair[0].trim()) {
                case "bagable":
                    value = lot.canBeBaged == 1 || lot.canBeBaged == 2 ? 1 : 0;
                    break;
                case "bookable":
                    value = lot.canBeBooked;
                    break;
                case "isOnline":
                    value = lot.isOnline;
                    break;
                case "parkingType":
                    value = lot.parkingType;
                    break;
                default:
                    throw new MspError(MspError.BAD_PARAM, "参数错误 filter");
            }
            if (value != wanted) {
                return false;
            }
        }
        return true;
    }

    private static double coordinate(Call call, String name) {
        try {
            return Double.parseDouble(call.required(name));
        } catch (NumberFormatException e) {
            throw new MspError(MspError.BAD_PARAM, "参数错误 " + name);
        }
    }

    /** Metres between two points on the sphere, rounded. */
    static int distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (int) Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    private static List<Integer> ids(String commaSeparated) {
        List<Integer> ids = new ArrayList<>();
        try {
            for (String id : listOf(commaSeparated)) {
                ids.add(Integer.valueOf(id));
            }
        } catch (NumberFormatException e) {
            throw new MspError(MspError.BAD_PARAM, "参数错误 parkIds");
        }
        return ids;
    }

    private static List<String> listOf(String commaSeparated) {
        List<String> items = new ArrayList<>();
        for (String item : commaSeparated.split(",")) {
            if (!item.trim().isEmpty()) {
                items.add(item.trim());
            }
        }
        return items;
    }

    private static String html(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
