package com.velvabex.ggpys.bl.bizinterface.model;

import java.util.List;

/**
 * Anchor (voice) categories shown as labels in the voice list; JSON {"items":[{"name","type","tag"}]},
 * cached as the anchor type file.
 */
public class AnchorTypes {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * One category: display name, type code matched against an anchor's types, and a badge tag.
     */
    public static class ItemsBean {
        private String name;
        private String type;
        private String tag;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }
}
