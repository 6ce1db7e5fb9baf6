/*
 * Describes one cell in the mine screen's grids: a title resource, an icon resource, an item type
 * code, and a loosely typed value that MineFragment reads as an Integer. Type codes are unique
 * only within one grid, and the layout selector reuses code 1.
 */
package com.hikvision.park.main.mine;

import androidx.annotation.IdRes;

public class MineItems {

    public static class MineItem {

        /**
         * Equals the first code of each grid (recharge, parking pay, plate), so in the service and
         * business grids that item gets the value layout.
         */
        public static final int TYPE_COMMON_ITEM_WITH_VALUE_VIEW = 1;

        public static final int MINE_COUNT_ITEM_PLATE = 1;
        public static final int MINE_COUNT_ITEM_COLLECTION = 2;
        public static final int MINE_COUNT_ITEM_COUPON = 3;
        public static final int MINE_COUNT_ITEM_LOCK = 4;

        public static final int MINE_BUSINESS_ITEM_PARKING_PAY = 1;
        public static final int MINE_BUSINESS_ITEM_PARKING_RECORD = 2;
        public static final int MINE_BUSINESS_ITEM_BOOK = 3;
        public static final int MINE_BUSINESS_ITEM_BAG = 4;

        public static final int MINE_SERVICE_ITEM_RECHARGE = 1;
        public static final int MINE_SERVICE_ITEM_WITHHOLD = 2;
        public static final int MINE_SERVICE_ITEM_SETTING = 7;
        public static final int MINE_SERVICE_ITEM_INVOICE = 4;
        public static final int MINE_SERVICE_ITEM_HELP = 5;
        public static final int MINE_SERVICE_ITEM_SHARE_APP = 6;
        public static final int MINE_SERVICE_ITEM_OPEN_LOCK = 3;

        @IdRes
        private int titleRes;
        /**
         * Stored as Object; every reader in MineFragment casts it to Integer.
         */
        private Object value;

        @IdRes
        private int iconRes;

        /**
         * Means something different in each grid, and each grid's click handler interprets it.
         */
        private int itemType;

        public int getTitleRes() {
            return titleRes;
        }

        public void setTitleRes(int titleRes) {
            this.titleRes = titleRes;
        }

        public void setValue(Object value) {
            this.value = value;
        }

        public int getIconRes() {
            return iconRes;
        }

        public void setIconRes(int iconRes) {
            this.iconRes = iconRes;
        }

        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public Object getValue() {
            return value;
        }
    }

}
