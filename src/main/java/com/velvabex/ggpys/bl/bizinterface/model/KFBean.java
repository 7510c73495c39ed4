package com.velvabex.ggpys.bl.bizinterface.model;

/**
 * One entry of the user info handed to the customer-service chat, serialised as JSON with the
 * keys key, value, index and label (index and label only for entries shown in the chat's
 * user card).
 */
public class KFBean {
    private String key;
    private String value;
    private Integer index;
    private String label;

    public KFBean() {
    }

    public KFBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public KFBean(int index, String key, String label, String value) {
        this.index = index;
        this.key = key;
        this.label = label;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
