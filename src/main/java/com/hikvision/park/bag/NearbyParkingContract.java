/*
 * View callbacks for nearby-parking results: parking list, city, locate failure.
 */
package com.hikvision.park.bag;

import com.cloud.api.bean.ParkingInfo;

import java.util.List;

public class NearbyParkingContract {

	interface View {
		void showParkings(List<ParkingInfo> parkings);

		void showCity(String city);

		void showLocateFailed();
	}
}
