/*
 * A plain bean pair: the outer class only holds the list, and each ItemsBean carries one sample's
 * strings, filled in through setters with no checks or conversions.
 */
package com.velvabex.ggpys.bl.bizinterface.model;

import java.util.List;

/**
 * Recording samples of one type; JSON {"items":[...]}.
 */
public class RecordSamples {
    /**
     * Stays null until setItems is called, and getItems returns that same list rather than a copy,
     * so callers must handle null and share changes.
     */
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * A sample: id, title, mp3 url and fee.
     */
    public static class ItemsBean {
        private String id;
        private String title;
        private String mp3url;
        /**
         * The fee is kept as the text received; nothing here parses it as a number.
         */
        private String fee;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMp3url() {
            return mp3url;
        }

        public void setMp3url(String mp3url) {
            this.mp3url = mp3url;
        }

        public String getFee() {
            return fee;
        }

        public void setFee(String fee) {
            this.fee = fee;
        }
    }
}
