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
 * The nearby lots, their free spaces and the favourites are ParkingEndpoints', a user's records
 * BillEndpoints'.
 */
public class HomeEndpoints implements Routes.Area {

    /** In fen: what a roadside registration holds from the balance until the car leaves. */
    public static final int PRESET_AMOUNT = 1000;
    static final String WHOLE_NATION = "全国";

    @Override
    public void register(Routes routes) {
        routes.open("v1/mobile/getAdvertisingList", HomeEndpoints::getAdvertisingList);
        routes.withToken("v1/mobile/hasRegisteredBerth", HomeEndpoints::hasRegisteredBerth);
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
}
