/*
 * Data-binding model for one city's offline map. The @Bindable getters expose name, code, url,
 * path, version, priority and download flag to bound layouts, and each matching setter calls
 * notifyPropertyChanged so those views can refresh. State, size and progress are plain fields with
 * no notification.
 */
package com.hikvision.park.common.bean;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

public class OfflineMapInfo extends BaseObservable {

    private String cityCode, cityName;
    private Integer progress, state, version, priority;
    private Long size;
    private String url, path;
    private Boolean downloaded;

    @Bindable
    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
        // Each setter passes a fixed integer id, and listeners learn only that this id changed. A
        // bound view refreshes only when that id matches the id generated for the property it
        // reads.
        notifyPropertyChanged(6);
    }

    @Bindable
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
        notifyPropertyChanged(2);
    }

    @Bindable
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
        notifyPropertyChanged(2);
    }

    @Bindable
    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
        notifyPropertyChanged(12);
    }

    @Bindable
    public Boolean isDownloaded() {
        // Boxed Boolean, so it returns null until setDownloaded is called, and unboxing that in a
        // condition throws.
        return downloaded;
    }

    public void setDownloaded(Boolean downloaded) {
        this.downloaded = downloaded;
        notifyPropertyChanged(4);
    }

    @Bindable
    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
        notifyPropertyChanged(8);
    }

    @Bindable
    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
        notifyPropertyChanged(11);
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public Integer getProgress() {
        return progress;
    }

    public void setProgress(Integer progress) {
        this.progress = progress;
    }
}
