/*
 * Holds one floor's id, name, plan picture link and berth list as received, plus a screen-only
 * selection flag that starts false. Every getter returns its field unchanged except getBerths,
 * which never returns null. The berth list is kept by reference, so edits made through a non-null
 * result of getBerths change this object's own list.
 */
package com.cloud.api.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A floor of a parking lot with its berths and plan picture.
 */
public class ParkingFloorInfo extends BaseBean {

    private Integer floorId;// 楼层ID
    private String floorName;// 楼层名称
    private String floorPicURL;// 楼层图片
    private List<Berth> berths;// 车位列表

    /**
     * Whether the floor is chosen on screen; set by the app, not by the server.
     */
    private boolean isCheck;
    /**
     * Whether the row is chosen on screen; set by the app, not by the server.
     */
    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public Integer getFloorId() {
        return floorId;
    }

    public String getFloorName() {
        return floorName;
    }

    public String getFloorPicURL() {
        return floorPicURL;
    }

    /**
     * A null list yields a new empty list on each call; items added to it are not stored.
     */
    public List<Berth> getBerths() {
        // Example: after setBerths(null), calling getBerths().add(b) and then getBerths().size()
        // gives 0, because each call makes a fresh list; call setBerths with a real list first if
        // the items must stick.
        return berths == null ? new ArrayList<>() : berths;
    }

    public void setFloorId(Integer floorId) {
        this.floorId = floorId;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public void setFloorPicURL(String floorPicURL) {
        this.floorPicURL = floorPicURL;
    }

    public void setBerths(List<Berth> berths) {
        this.berths = berths;
    }
}
