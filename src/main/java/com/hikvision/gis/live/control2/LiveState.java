/*
 * Holds the state of one live-play window: the resource it shows, its view index, and the active,
 * muted, locked, recording, paused and stopped flags. Most members are plain accessors;
 * isResourceOnline and isControlUnsupported combine the resource with the platform flags from the
 * VMSNetSDK singleton. When isPlatformNew is false or isPlatformOldWithMag is true, the resource's
 * own online and ptzControl fields are not read.
 */
package com.hikvision.gis.live.control2;

import com.hikvision.gis.resourcelist.model.ResourceItem;
import com.hikvision.vmsnetsdk.VMSNetSDK;

/**
 * 播放状态类
 * 
 */
public class LiveState {
    /**实况播放的状态：true，活动;false，不活动*/
    private boolean active = true;
    /**是否静音开启：true，开;false，关*/
    private boolean muted = false;
    /**实况播放的设备*/
    private ResourceItem resource = null;
    /**实况播放的视频播放控件的下标*/
    private int index = -1;
    /**是否锁定实况播放：true，锁定;false，不锁定*/
    private boolean locked = false;
    /**实况播放是否有正在录像：true，录像;false，无*/
    private boolean recording = false;
    /**实况播放是否暂停：true，暂停;false，播放*/
    private boolean paused = false;
    /**实况播放是否停止：true，停止;false，播放*/
    private boolean stopped;
    
    public void setActive(boolean active) {
        this.active = active;
    }
    
    /**
     * 是否活动资源
     * @return true，活动;false，不活动
     */
    public boolean isActive() {
        return active;
    }
    
    public void setMuted(boolean muted) {
        this.muted = muted;
    }
    /**
     * 是否静音开启
     * @return true，静音开启;false，静音关闭
     */
    public boolean isMuted() {
        return muted;
    }
    
    public void setResource(ResourceItem resource) {
        this.resource = resource;
    }
    /**
     * 获取实况播放的设备
     * @return 设备实体
     */
    public ResourceItem getResource() {
        return resource;
    }
    /**
     * 设备是否在线
     */
    public boolean isResourceOnline(){
        // An empty window counts as online.
        if (resource == null) {
            return true;
        }
        // On these platforms every resource is reported online without checking its field.
        if (!VMSNetSDK.getInstance().isPlatformNew()
                || VMSNetSDK.getInstance().isPlatformOldWithMag()) {
            return true;
        }
        return resource.online;
    }

    /**
     * 窗口是否没有设备
     */
    public boolean isEmpty() {
        return resource == null;
    }

    /**
     * 设备是否不支持控制(对讲、云台功能): 没有设备, 或新平台上没有云台控制权限
     */
    public boolean isControlUnsupported() {
        // The opposite answer from isResourceOnline for an empty window: no resource means control
        // is unsupported.
        if (resource == null) {
            return true;
        }
        // Same platform rule as isResourceOnline: the right counts only on a new platform that is
        // not isPlatformOldWithMag.
        if (!VMSNetSDK.getInstance().isPlatformNew()
                || VMSNetSDK.getInstance().isPlatformOldWithMag()) {
            return false;
        }
        // True only when the resource lacks ptzControl.
        return !resource.ptzControl;
    }

    /**
     * 获取实况播放的视频播放控件的下标
     */
    public int getIndex() {
        // Is -1 until setIndex is called.
        return index;
    }
    
    public void setIndex(int index) {
        this.index = index;
    }
    
    public boolean isLocked() {
        return locked;
    }
    public void setLocked(boolean locked) {
        this.locked = locked;
    }
    
    /**
     * 是否在录像
     * @return true，录像;false，无
     */
    public boolean isRecording() {
        return recording;
    }
    
    public void setRecording(boolean recording) {
        this.recording = recording;
    }
    
    /**
     * 是否暂停
     * @return true，暂停;false，播放
     */
    public boolean isPaused() {
        return paused;
    }
    public void setPaused(boolean paused) {
        this.paused = paused;
    }
    
    /**
     * 是否停止
     * @return true，停止;false，播放
     */
    public boolean isStopped() {
        // Has no initializer, so it starts false.
        return stopped;
    }
    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }
}
