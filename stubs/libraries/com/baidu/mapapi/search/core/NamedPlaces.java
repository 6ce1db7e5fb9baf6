package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Not in the real SDK: the small gazetteer behind the stand-in searches (GeoCoder,
 * SuggestionSearch) and location client (their addresses). A handful of named places in and
 * around Zhoushan with their BD09 points and addresses; a point is described by the nearest place
 * within 100 km, by great-circle (haversine) distance.
 */
public final class NamedPlaces {

    /** Beyond this distance from every place, a point has no known address. */
    public static final double MAX_DISTANCE_METRES = 100000;

    private static final double EARTH_RADIUS_METRES = 6371008.8;

    public static final class Place {
        public final String name;
        public final String province;
        public final String city;
        public final String district;
        public final String street;
        public final String streetNumber;
        public final LatLng location;

        Place(String name, String province, String city, String district, String street,
              String streetNumber, double latitude, double longitude) {
            this.name = name;
            this.province = province;
            this.city = city;
            this.district = district;
            this.street = street;
            this.streetNumber = streetNumber;
            this.location = new LatLng(latitude, longitude);
        }

        /** Province, city, district, street and number run together, as Baidu writes addresses. */
        public String formattedAddress() {
            return province + city + district + street + streetNumber;
        }
    }

    private static final List<Place> PLACES = Collections.unmodifiableList(Arrays.asList(
            new Place("舟山市政府", "浙江省", "舟山市", "定海区", "千岛路", "1号", 29.985, 122.207),
            new Place("定海古城", "浙江省", "舟山市", "定海区", "解放西路", "88号", 30.022, 122.112),
            new Place("沈家门渔港", "浙江省", "舟山市", "普陀区", "东河路", "22号", 29.957, 122.311),
            new Place("朱家尖", "浙江省", "舟山市", "普陀区", "朱家尖大道", "9号", 29.911, 122.401),
            new Place("高亭", "浙江省", "舟山市", "岱山县", "东海中路", "56号", 30.251, 122.211),
            new Place("菜园", "浙江省", "舟山市", "嵊泗县", "沙河路", "15号", 30.731, 122.461),
            new Place("天一广场", "浙江省", "宁波市", "海曙区", "中山西路", "2号", 29.876, 121.556),
            new Place("湖滨", "浙江省", "杭州市", "上城区", "湖滨路", "20号", 30.263, 120.173)
    ));

    private NamedPlaces() {
    }

    public static List<Place> all() {
        return PLACES;
    }

    /** The nearest place within MAX_DISTANCE_METRES, or null. */
    public static Place nearest(LatLng point) {
        Place nearest = null;
        double best = MAX_DISTANCE_METRES;
        for (Place place : PLACES) {
            double distance = distance(point, place.location);
            if (distance <= best) {
                best = distance;
                nearest = place;
            }
        }
        return nearest;
    }

    /** Great-circle distance in metres, by the haversine formula. */
    public static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_METRES * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
