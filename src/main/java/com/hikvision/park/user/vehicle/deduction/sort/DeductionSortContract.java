/*
 * Declares the calls DeductionSortPresenter makes on its view: show the loaded list, move a row,
 * close.
 */
package com.hikvision.park.user.vehicle.deduction.sort;

import com.cloud.api.bean.Deduction;

import java.util.List;

public class DeductionSortContract {
    interface DeductionSortView {
        void showDeductions(boolean actived, List<Deduction> deductions);

        void close();

        void onItemMoved(int fromPosition, int toPosition);
    }
}
