/*
 * Serves the seeded app config and city list, and stores each registered device in state under its
 * deviceId.
 */
package msp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Backend replacement: what the app asks for as it starts (its config, the device registration)
 * and the served cities.
 */
public class StartupEndpoints implements Routes.Area {

    @Override
    public void register(Routes routes) {
        routes.open("v1/mobile/getAppConfigInfo", call -> call.state.appConfig);
        routes.open("v1/mobile/registerMobileDevice", StartupEndpoints::registerMobileDevice);
        routes.open("v1/mobile/getCityList", StartupEndpoints::getCityList);
    }

    private static Object registerMobileDevice(Call call) {
        State.Device device = new State.Device();
        device.deviceType = call.requiredInt("deviceType");
        device.deviceId = call.required("deviceId");
        device.deviceName = call.text("deviceName");
        call.state.devices.put(device.deviceId, device);
        return null;
    }

    private static Object getCityList(Call call) {
        List<Map<String, Object>> cities = new ArrayList<>();
        for (State.City city : call.state.cities) {
            cities.add(Json.obj("cityId", city.cityId, "cityName", city.cityName));
        }
        return Json.page(cities);
    }
}
