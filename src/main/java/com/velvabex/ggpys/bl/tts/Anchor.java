package com.velvabex.ggpys.bl.tts;

import com.velvabex.ggpys.bl.bizinterface.model.AnchorDetail;

/**
 * A usable voice: its details from the anchor list plus the local head icon that AnchorManager
 * picks for it by voice kind (child, foreign man or woman, man, woman).
 * <p>
 * The kind is read from the detail's own data: {@code character} describes the voice (a male
 * voice mentions 男, a child voice 童), and {@code lg} is the language, empty or Chinese ("zh…",
 * "cn…", 中…) for Chinese voices and another language code for foreign ones.
 */
public class Anchor {
    private final AnchorDetail detail;
    private int icon;

    public Anchor(AnchorDetail detail) {
        this.detail = detail;
    }

    public AnchorDetail getDetail() {
        return detail;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public boolean isMan() {
        String character = character();
        return character.contains("男");
    }

    public boolean isChild() {
        String character = character();
        return character.contains("童");
    }

    public boolean isForeigner() {
        if (detail == null || detail.getAnchor() == null) {
            return false;
        }
        String lg = detail.getAnchor().getLg();
        if (lg == null) {
            return false;
        }
        lg = lg.trim().toLowerCase();
        return lg.length() > 0 && !lg.startsWith("zh") && !lg.startsWith("cn") && !lg.startsWith("中");
    }

    private String character() {
        if (detail == null || detail.getAnchor() == null || detail.getAnchor().getCharacter() == null) {
            return "";
        }
        return detail.getAnchor().getCharacter();
    }
}
