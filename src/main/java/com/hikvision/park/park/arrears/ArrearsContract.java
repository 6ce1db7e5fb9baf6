/*
 * Declares the callback through which the arrears presenter pushes loaded records and a plate
 * number.
 */
package com.hikvision.park.park.arrears;

import com.cloud.api.bean.ArrearsRecord;

import java.util.ArrayList;

public class ArrearsContract {
    interface ArrearsView {
        void showArrearsList(ArrayList<ArrearsRecord> list, String plateNo);
    }
}
