/*
 * The outer class only holds the list, and each ItemsBean carries one sample text with its title,
 * anchorid and bgname; all values are set through setters and none are checked or converted.
 */
package com.velvabex.ggpys.bl.bizinterface.model;

import java.util.List;

/**
 * Text samples; JSON {"items":[...]}.
 */
public class TextSamples {
    /**
     * Stays null until setItems is called, and getItems returns that same list rather than a copy,
     * so callers must handle null.
     */
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * A sample text with its title, the anchor id and background music name to use.
     */
    public static class ItemsBean {
        private String title;
        private String text;
        /**
         * The anchor and background are held only as strings here; nothing in this class looks
         * them up.
         */
        private String anchorid;
        private String bgname;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getAnchorid() {
            return anchorid;
        }

        public void setAnchorid(String anchorid) {
            this.anchorid = anchorid;
        }

        public String getBgname() {
            return bgname;
        }

        public void setBgname(String bgname) {
            this.bgname = bgname;
        }
    }
}
