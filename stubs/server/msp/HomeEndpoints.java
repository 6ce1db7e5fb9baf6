package msp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Backend replacement: what the home, map and mine tabs ask for. The adverts of a city (the
 * city's own, then those for the whole country), and whether the user has a car registered at a
 * roadside berth now (an ongoing record of one of the user's plates at a roadside lot) with the
 * preset amount a registration holds from the balance.
 *
 * Until the areas that own them land in main, this class also serves, as small as the tabs need
 * them: a user's unpaid and ongoing records (bills). Drop those routes when the owning area
 * registers them. The nearby lots, their free spaces and the favourites are ParkingEndpoints'.
 */
public class HomeEndpoints implements Routes.Area {

    /** In fen: what a roadside registration holds from the balance until the car leaves. */
    public static final int PRESET_AMOUNT = 1000;
    static final String WHOLE_NATION = "全国";

    @Override
    public void register(Routes routes) {
        routes.open("v1/mobile/getAdvertisingList", HomeEndpoints::getAdvertisingList);
        routes.withToken("v1/mobile/hasRegisteredBerth", HomeEndpoints::hasRegisteredBerth);
        // served here until their area lands (bills)
        routes.withToken("v1/mobile/getParkRecordList", HomeEndpoints::getParkRecordList);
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
            if (record.parkEndTime == null && lot != null && lot.parkingType <= 1
                    && AccountEndpoints.ownsPlate(user, record.plateNo)) {
                parked = record;
            }
        }
        return Json.obj("registerStatus", parked != null ? 1 : 0,
                "uniqueId", parked == null ? null : parked.uniqueId,
                "parkId", parked == null ? null : parked.parkId,
                "isAffordable", user.balance >= PRESET_AMOUNT ? 1 : 0, "presetAmount", PRESET_AMOUNT);
    }

    /**
     * requestType 4: the user's ongoing records (parkState 1) and ended unpaid ones (parkState 2);
     * 3: the ended and paid ones (parkState 3). Newest first.
     */
    private static Object getParkRecordList(Call call) {
        State.User user = call.user();
        int requestType = call.requiredInt("requestType");
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Record record : call.state.records) {
            int parkState = record.parkEndTime == null ? 1 : record.shouldPayTotal > record.paid ? 2 : 3;
            if (AccountEndpoints.ownsPlate(user, record.plateNo) && (requestType == 4) == (parkState != 3)) {
                State.Lot lot = call.state.lot(record.parkId);
                list.add(0, Json.obj("uniqueId", record.uniqueId, "parkId", record.parkId,
                        "parkingName", lot == null ? null : lot.parkingName, "plateNo", record.plateNo,
                        "parkStartTime", record.parkStartTime, "parkState", parkState,
                        "isFinished", parkState == 1 ? 0 : 1, "hasLock", 0,
                        "shouldPayTotal", record.shouldPayTotal, "shouldPayLeft", record.shouldPayTotal - record.paid));
            }
        }
        return Json.page(list);
    }
}
