/*
 * The outer class only holds the list of categories, and each ItemsBean pairs a name with a
 * typeId; both are set through setters with no checks.
 */
package com.velvabex.ggpys.bl.bizinterface.model;

import java.util.List;

/**
 * Text sample categories; JSON {"items":[{"name","typeId"}]}.
 */
public class TextSamplesType {
    /**
     * Stays null until setItems is called, and getItems returns that same list rather than a copy.
     */
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * A category: display name and type id.
     */
    public static class ItemsBean {
        private String name;
        private String typeId;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTypeId() {
            return typeId;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }
    }
}
