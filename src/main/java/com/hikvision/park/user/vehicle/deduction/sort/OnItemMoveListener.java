/*
 * Receives a drag of a row from one adapter position to another.
 */
package com.hikvision.park.user.vehicle.deduction.sort;

interface OnItemMoveListener {
    boolean onItemMove(int from, int to);
}
