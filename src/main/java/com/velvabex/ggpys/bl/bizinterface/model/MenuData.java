package com.velvabex.ggpys.bl.bizinterface.model;

/**
 * A tone (voice effect) grid item: icon and name.
 */
public class MenuData {
    private int menuImgId;
    private String menuName;

    public int getMenuImgId() {
        return menuImgId;
    }

    public void setMenuImgId(int menuImgId) {
        this.menuImgId = menuImgId;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }
}
