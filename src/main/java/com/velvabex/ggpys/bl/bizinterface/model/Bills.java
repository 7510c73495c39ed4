/*
 * Holds the bill history returned by the server as a list of HistoryBean entries, one per bill,
 * each carrying its type, fee, description, time and trade number as strings.
 */
package com.velvabex.ggpys.bl.bizinterface.model;

import java.util.List;

/**
 * The account's bill history; JSON {"history":[...]}.
 */
public class Bills {
    /**
     * Null until set; getHistory() does not substitute an empty list.
     */
    private List<HistoryBean> history;

    public List<HistoryBean> getHistory() {
        return history;
    }

    public void setHistory(List<HistoryBean> history) {
        this.history = history;
    }

    /**
     * One bill: type, fee, description, time and trade number.
     */
    public static class HistoryBean {
        private String type;
        /**
         * fee and time are kept as text exactly as received, so formatting or arithmetic on them
         * needs parsing first.
         */
        private String fee;
        private String description;
        private String time;
        private String tradeno;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getFee() {
            return fee;
        }

        public void setFee(String fee) {
            this.fee = fee;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getTradeno() {
            return tradeno;
        }

        public void setTradeno(String tradeno) {
            this.tradeno = tradeno;
        }
    }
}
