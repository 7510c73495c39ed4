package com.velvabex.ggpys.bl.bizinterface.model;

/**
 * Quota and membership state returned by the server; status "0" means success.
 */
public class ConsumeInfo {
    public String status;
    public String descinfo;
    public String viptextsize;
    public String viptextnum;
    public String freetextsize;
    public String freetextnum;
    public String upsvipmonths;
    public String vipDays;
    public String svipDays;
    public String isshowtext;
    public String viptextnumMonth;
    public String sviptextnumMonth;
}
