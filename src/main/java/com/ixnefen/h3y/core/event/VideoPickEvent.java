/*
 * Carries the picked video's path as a string, fixed at construction and read through its getter.
 */
package com.ixnefen.h3y.core.event;

/**
 * 视频选择事件：携带选中视频的路径
 */
public class VideoPickEvent {

    private String videoPath;

    public VideoPickEvent(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }
}
