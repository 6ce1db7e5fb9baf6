/*
 * Declares the callbacks the bag-vehicle presenter uses to report a loaded plate list, a finished
 * delete and a finished add.
 */
package com.hikvision.park.user.bag.adminvehicle;

import java.util.List;

public class AdminBagVehicleContract {
    interface View {
        void showPlates(List<String> plats);
        void showDeleteSuccess();
        void showAddSuccess();
    }
}
