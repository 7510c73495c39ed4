/*
 * Holds one anchor as parsed from the server's JSON: the voice's own fields in AnchorBean and its
 * emotion samples in a list of SampleBean. Each is a plain bean with a getter and a setter per
 * field.
 */
package com.velvabex.ggpys.bl.bizinterface.model;

import java.util.List;

/**
 * One anchor (voice) with its emotion samples; JSON {"anchor":{...},"sample":[{...}]}.
 */
public class AnchorDetail {
    /**
     * Neither field has a default, so each is null until set, and getSample() can return null
     * rather than an empty list.
     */
    private AnchorBean anchor;
    private List<SampleBean> sample;

    public AnchorBean getAnchor() {
        return anchor;
    }

    public void setAnchor(AnchorBean anchor) {
        this.anchor = anchor;
    }

    public List<SampleBean> getSample() {
        return sample;
    }

    public void setSample(List<SampleBean> sample) {
        this.sample = sample;
    }

    /**
     * The voice itself. type is a comma list of category codes; price holds "upper,price|..." tiers;
     * vaild is "1" for a usable voice; issvip "1" for a gold (SVIP) voice; issrt "1" when lyrics are
     * synthesised; lg is the language.
     */
    public static class AnchorBean {
        /**
         * Every field is a String, including the flags, so vaild, issvip and issrt hold "1" as
         * text and checks on them must compare that text, not a boolean.
         */
        private String id;
        private String name;
        /**
         * type can hold several category codes joined by commas; for example, "3,7" is in both 3
         * and 7. Matching it against one AnchorTypes code therefore has to look at each element,
         * not the whole string.
         */
        private String type;
        private String icon;
        private String desc;
        /**
         * This is the anchor's own url, separate from the url of each SampleBean.
         */
        private String url;
        private String issvip;
        private String issrt;
        private String lg;
        private String vaild;
        private String character;
        /**
         * price stays a raw string of tiers separated by '|', each tier "upper,price" split at the
         * comma, and this class does no parsing of it.
         */
        private String price;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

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

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getIssvip() {
            return issvip;
        }

        public void setIssvip(String issvip) {
            this.issvip = issvip;
        }

        public String getIssrt() {
            return issrt;
        }

        public void setIssrt(String issrt) {
            this.issrt = issrt;
        }

        public String getLg() {
            return lg;
        }

        public void setLg(String lg) {
            this.lg = lg;
        }

        public String getVaild() {
            return vaild;
        }

        public void setVaild(String vaild) {
            this.vaild = vaild;
        }

        public String getCharacter() {
            return character;
        }

        public void setCharacter(String character) {
            this.character = character;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }

    /**
     * An emotion sample: style and degree sent with a synthesis, name shown, url played.
     */
    public static class SampleBean {
        /**
         * All four fields are strings from the JSON, so degree is text, not a number, and any
         * arithmetic on it needs parsing first.
         */
        private String name;
        private String style;
        private String degree;
        private String url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getStyle() {
            return style;
        }

        public void setStyle(String style) {
            this.style = style;
        }

        public String getDegree() {
            return degree;
        }

        public void setDegree(String degree) {
            this.degree = degree;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
