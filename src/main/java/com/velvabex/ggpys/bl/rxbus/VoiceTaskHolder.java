/*
 * Mutable holder that ties a named voice task to its file path, stored record item, MP3 details,
 * coupon data and two integer flags. It does no work of its own. state and mp3Info are
 * package-private and are also reachable through accessors. status is public and has no accessor.
 */
package com.velvabex.ggpys.bl.rxbus;

import com.velvabex.ggpys.bl.bizinterface.model.CouponInfos;
import com.velvabex.ggpys.bl.bizinterface.model.Mp3Info;
import com.velvabex.ggpys.model.music.SongInfo;
import com.velvabex.ggpys.model.user.RecordItem;

/**
 * 录音任务数据参数
 */
public class VoiceTaskHolder {
    public String taskName;
    private String filePath;
    private RecordItem storage;
    Mp3Info mp3Info;
    private CouponInfos couponInfos;
    int state;
    /**
     * status is a separate field from state, and setState changes only state.
     */
    public int status;

    public VoiceTaskHolder(String taskName) {
        this.taskName = taskName;
    }

    public String getFilePath() {
        return filePath;
    }

    public RecordItem getStorage() {
        return storage;
    }

    public void setStorage(RecordItem storage) {
        this.storage = storage;
    }

    public Mp3Info getMp3Info() {
        return mp3Info;
    }

    public void setCouponInfos(CouponInfos couponInfos) {
        this.couponInfos = couponInfos;
    }

    public int getState() {
        return state;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setMp3Info(Mp3Info mp3Info) {
        this.mp3Info = mp3Info;
    }

    public void setState(int state) {
        this.state = state;
    }

    public CouponInfos getCouponInfos() {
        return couponInfos;
    }

    /**
     * The body is empty, so calling this changes nothing.
     */
    public void unregisterSubscriber(SongInfo songInfo) {
    }
}
