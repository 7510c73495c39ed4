package com.velvabex.ggpys.bl.bizinterface.model;

import java.util.List;

/**
 * The downloaded anchor list; JSON {"anchors":[AnchorDetail...]}.
 */
public class AnchorDetails {
    private List<AnchorsBean> anchors;

    public List<AnchorsBean> getAnchors() {
        return anchors;
    }

    public void setAnchors(List<AnchorsBean> anchors) {
        this.anchors = anchors;
    }

    /**
     * An entry of the list; the same JSON as {@link AnchorDetail}.
     */
    public static class AnchorsBean extends AnchorDetail {
    }
}
