/*
 * Describes a local audio file: its path in url, file name, title, artist, creation time as text
 * and duration in milliseconds. It is Serializable with a fixed serialVersionUID.
 */
package com.velvabex.ggpys.bl.bizinterface.model;

import java.io.Serializable;

/**
 * A local audio file: url (path), file name, title, artist, creation time and duration in ms.
 */
public class Mp3Info implements Serializable {
    /**
     * The fixed id keeps instances serialised earlier readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1L;

    private String url;
    private String fileName;
    private String title;
    private String artist;
    private String createTime;
    /**
     * duration is a long in milliseconds; for example, a three-minute file holds 180000.
     */
    private long duration;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
