package com.velvabex.ggpys.bl.bizinterface.model;

/**
 * Parameters of a third-party or phone login request.
 */
public class ParamInfo {
    public String authtype;
    public String authname;
    public String authpassword;
    public String authunionid;
    public String name;
    public String sex;
    public String qq;
    public String telephone;
    public String weixin;
    public String email;
    public String photo;
}
