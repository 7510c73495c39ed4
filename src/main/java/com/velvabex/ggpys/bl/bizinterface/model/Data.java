package com.velvabex.ggpys.bl.bizinterface.model;

import java.util.List;

/**
 * The charge list response; JSON {"product":[ChargeInfo...]}.
 */
public class Data {
    public List<ChargeInfo> product;
}
