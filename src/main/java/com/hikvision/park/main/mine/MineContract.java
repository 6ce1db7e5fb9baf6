/*
 * Declares the callbacks that fill the mine screen's three grid lists and refresh them. Each show
 * method installs a list, and the matching notify methods later refresh rows of that installed
 * list.
 */
package com.hikvision.park.main.mine;

import java.util.List;

public interface MineContract {

    interface MineView {

        void notifyServiceItemsChanged();

        void notifyServiceItemChanged(int itemPosition);

        void showServiceItems(List<MineItems.MineItem> list);

        void notifyBusinessItemChanged(int position);

        void showBusinessItems(List<MineItems.MineItem> list);

        void notifyBusinessItemsChanged();

        void showVariousCountInfo(List<MineItems.MineItem> list);

        void notifyVariousCountInfoChanged();
    }
}
