/*
 * Builds a map marker bitmap for one parking lot from its state. Park type 3, 2 or anything else
 * selects the icon family. Within it, the icon is picked by offline, short or enough spaces, then
 * by charging support and selection. A layout is chosen separately from park type, selection and
 * the nearest-car popup flag. When the lot is online or the popup is wanted, the layout is
 * inflated with the icon as the text background and turned into a bitmap; otherwise the icon is
 * used alone.
 */
package com.hikvision.park.main.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.hikvision.park.zhoushan.R;

import org.apache.log4j.Logger;

public class MarkerIconFactory {

    private final static Logger LOG = Logger.getLogger(MarkerIconFactory.class);

    public static BitmapDescriptor createMarkerIcon(Context context, boolean lackOfParking, boolean isOnline,
                                                    Integer leftParking, boolean isSelected, Integer parkType,
                                                    boolean isChargeSupport, boolean showNearestCarPopWin) {
        int layoutRes;
        int iconRes;
        // Comparing the Integer parkType with an int unboxes it, so a null parkType throws
        // NullPointerException before any icon is chosen.
        if (parkType == 3) {
            // Offline is checked before lackOfParking, so an offline lot gets the offline icon
            // whatever its space state.
            if (!isOnline) {
                if (isChargeSupport) {
                    iconRes = isSelected ? R.drawable.ic_marker_agv_parking_offline_sel_charge
                            : R.drawable.ic_marker_agv_parking_offline_charge;
                } else {
                    iconRes = isSelected ? R.drawable.ic_marker_agv_parking_offline_sel
                            : R.drawable.ic_marker_agv_parking_offline;
                }
            } else {
                if (lackOfParking) {
                    if (isChargeSupport) {
                        iconRes = isSelected ? R.drawable.ic_marker_agv_parking_short_sel_charge
                                : R.drawable.ic_marker_agv_parking_short_charge;
                    } else {
                        iconRes = isSelected ? R.drawable.ic_marker_agv_parking_short_sel
                                : R.drawable.ic_marker_agv_parking_short;
                    }
                } else {
                    if (isChargeSupport) {
                        iconRes = isSelected ? R.drawable.ic_marker_agv_parking_enough_sel_charge
                                : R.drawable.ic_marker_agv_parking_enough_charge;
                    } else {
                        iconRes = isSelected ? R.drawable.ic_marker_agv_parking_enough_sel
                                : R.drawable.ic_marker_agv_parking_enough;
                    }

                }
            }
        } else if (parkType == 2) {
            // Park type 2 follows the same offline, short and enough order with the parking_lot
            // icons.
            if (!isOnline) {
                if (isChargeSupport) {
                    iconRes = isSelected ? R.drawable.ic_marker_parking_lot_offline_sel_charge
                            : R.drawable.ic_marker_parking_lot_offline_charge;
                } else {
                    iconRes = isSelected ? R.drawable.ic_marker_parking_lot_offline_sel
                            : R.drawable.ic_marker_parking_lot_offline;
                }
            } else {
                if (lackOfParking) {
                    if (isChargeSupport) {
                        iconRes = isSelected ? R.drawable.ic_marker_parking_lot_short_sel_charge
                                : R.drawable.ic_marker_parking_lot_short_charge;
                    } else {
                        iconRes = isSelected ? R.drawable.ic_marker_parking_lot_short_sel
                                : R.drawable.ic_marker_parking_lot_short;
                    }
                } else {
                    if (isChargeSupport) {
                        iconRes = isSelected ? R.drawable.ic_marker_parking_lot_enough_sel_charge
                                : R.drawable.ic_marker_parking_lot_enough_charge;
                    } else {
                        iconRes = isSelected ? R.drawable.ic_marker_parking_lot_enough_sel
                                : R.drawable.ic_marker_parking_lot_enough;
                    }
                }
            }
        } else {
            // Every other park type, such as 1 or 0, falls back to the roadside icons.
            if (!isOnline) {
                if (isChargeSupport) {
                    iconRes = isSelected ? R.drawable.ic_marker_roadside_parking_offline_sel_charge
                            : R.drawable.ic_marker_roadside_parking_offline_charge;
                } else {
                    iconRes = isSelected ? R.drawable.ic_marker_roadside_parking_offline_sel
                            : R.drawable.ic_marker_roadside_parking_offline;
                }
            } else {
                if (lackOfParking) {
                    if (isChargeSupport) {
                        iconRes = isSelected ? R.drawable.ic_marker_roadside_parking_short_sel_charge
                                : R.drawable.ic_marker_roadside_parking_short_charge;
                    } else {
                        iconRes = isSelected ? R.drawable.ic_marker_roadside_parking_short_sel
                                : R.drawable.ic_marker_roadside_parking_short;
                    }
                } else {
                    if (isChargeSupport) {
                        iconRes = isSelected ? R.drawable.ic_marker_roadside_parking_enough_sel_charge
                                : R.drawable.ic_marker_roadside_parking_enough_charge;
                    } else {
                        iconRes = isSelected ? R.drawable.ic_marker_roadside_parking_enough_sel
                                : R.drawable.ic_marker_roadside_parking_enough;
                    }
                }
            }
        }
        // Types 2 and 3 share the parking lot layouts; the nearest-car popup layout is used only
        // for an unselected marker, so selection overrides the popup flag.
        if (parkType == 2 || parkType == 3) {
            if (!isSelected && showNearestCarPopWin) {
                layoutRes = R.layout.marker_parking_lot_with_nearest_popwin;
            } else {
                layoutRes = isSelected ? R.layout.marker_parking_lot_selected : R.layout.marker_parking_lot_normal;
            }
        } else {
            if (!isSelected && showNearestCarPopWin) {
                layoutRes = R.layout.marker_roadside_with_nearest_popwin;
            } else {
                layoutRes = isSelected ? R.layout.marker_roadside_selected : R.layout.marker_roadside_normal;
            }
        }
        BitmapDescriptor icon;
        // An offline marker with the popup still gets the inflated layout, but its text is never
        // set, so no count appears.
        if (isOnline || showNearestCarPopWin) {
            String format;
            View view = LayoutInflater.from(context).inflate(layoutRes, null);
            TextView markerTv = (TextView) view.findViewById(R.id.parking_marker);
            markerTv.setBackgroundResource(iconRes);
            if (isOnline) {
                // leftParking is unboxed only for online lots, so it may be null when offline.
                // Counts above 99 are capped: 150 shows "99+" while 42 shows "42".
                if (leftParking > 99) {
                    format = "99+";
                } else {
                    format = String.valueOf(leftParking);
                }
                markerTv.setText(format);
            }
            icon = BitmapDescriptorFactory.fromView(view);
        } else {
            // Offline without the popup: the bare icon is used and layoutRes is ignored.
            icon = BitmapDescriptorFactory.fromResource(iconRes);
        }
        return icon;
    }
}
