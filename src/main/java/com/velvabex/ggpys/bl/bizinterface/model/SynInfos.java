package com.velvabex.ggpys.bl.bizinterface.model;

import java.util.List;

/**
 * Synthesis response: task id, frame count, segment server uris and the produced mp3/lrc urls.
 */
public class SynInfos {
    public String taskId;
    public int totalFrames;
    public List<String> serverUri;
    public String rawMp3Url;
    public String ossMp3Url;
    public String ossLrcUrl;
}
