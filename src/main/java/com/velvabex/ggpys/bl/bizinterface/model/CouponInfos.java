package com.velvabex.ggpys.bl.bizinterface.model;

/**
 * A received coupon: validity window (start_time/end_time in epoch seconds, endtime the latest end),
 * description and price. Stored as JSON in the coupon file.
 */
public class CouponInfos {
    public String start_time;
    public String end_time;
    public String endtime;
    public String desc;
    public String price;
}
