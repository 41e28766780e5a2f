/*
 * Holds one MediaStore row, filled by FileExploreHelper.createFileExploreInfo and grouped into
 * FileExploreBucket lists. Equality and hashCode use only id, so two objects for the same row are
 * equal even when their other fields differ, and a hash set keeps just one of them. Several fields
 * can be set but have no getter. The class is Serializable, so every field must stay serializable.
 */
package com.ixnefen.h3y.common.configer;

import java.io.Serializable;

public class FileExploreInfo implements Serializable {

    private String filePath;//文件全路径
    private String fileTotalName;//文件的全名

    private String parentDir;//文件的父路径
    private long fileSize;
    /**
     * Copied from MediaStore's date_added column; FileExploreHelper stores -1 when that value is
     * not numeric.
     */
    private long date_add;//文件添加的时间
    /**
     * Same -1 rule as date_add.
     */
    private long date_modified;//文件最后修改的时间
    private String id;
    private String audio_id;
    private String mimeType;//媒体文件的Mime
    private int media_type;//媒体类型
    private String audio_artist;
    private String audio_album;
    private String audio_diaplay_name;
    private int audio_duration;
    private String audio_year;
    private int image_orientation;
    private double image_longitude;
    private double image_latitude;
    private  int image_data_taken;
    private String iamge_description;

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setAudio_id(String audio_id) {
        this.audio_id = audio_id;
    }

    public void setAudio_duration(int audio_duration) {
        this.audio_duration = audio_duration;
    }

    public void setAudio_year(String audio_year) {
        this.audio_year = audio_year;
    }

    public void setAudio_diaplay_name(String audio_diaplay_name) {
        this.audio_diaplay_name = audio_diaplay_name;
    }

    public void setAudio_album(String audio_album) {
        this.audio_album = audio_album;
    }

    public void setAudio_artist(String audio_artist) {
        this.audio_artist = audio_artist;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIamge_description(String iamge_description) {
        this.iamge_description = iamge_description;
    }

    public String getParentDir() {
        return parentDir;
    }

    public void setParentDir(String parentDir) {
        this.parentDir = parentDir;
    }

    public void setImage_longitude(double image_longitude) {
        this.image_longitude = image_longitude;
    }

    public void setImage_data_taken(int image_data_taken) {
        this.image_data_taken = image_data_taken;
    }

    public void setImage_orientation(int image_orientation) {
        this.image_orientation = image_orientation;
    }

    public void setImage_latitude(double image_latitude) {
        this.image_latitude = image_latitude;
    }

    public void setMedia_type(int media_type) {
        this.media_type = media_type;
    }

    public void setDate_modified(long date_modified) {
        this.date_modified = date_modified;
    }

    public long getDate_modified() {
        return date_modified;
    }

    public void setDate_add(long date_add) {
        this.date_add = date_add;
    }

    /**
     * Returns a boxed Long made from the primitive field, so it is never null.
     */
    public Long getDate_add() {
        return date_add;
    }

    public String getFileTotalName() {
        return fileTotalName;
    }

    public void setFileTotalName(String fileTotalName) {
        this.fileTotalName = fileTotalName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Equality uses id alone. A null id equals only another null id; other types are never equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FileExploreInfo)) return false;
        FileExploreInfo tagTargetObj=(FileExploreInfo)o;
        return this.id == null ? tagTargetObj.id == null : this.id.equals( tagTargetObj.id);
    }

    /**
     * Returns 0 for a null id and otherwise id's hash, which matches equals: equal ids give equal
     * hashes.
     */
    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
    //视频播放信息
    private String mVideoThumb;
    private String mVideoTitle;
    private String mVideoPath;
    /**
     * Stored as long, although FileExploreHelper reads the duration column as an int.
     */
    private long mVideoDuration;

    /**
     * When filled by FileExploreHelper this holds the same file path as getVideoPath.
     */
    public String getVideoThumb() {
        return mVideoThumb;
    }

    public void setVideoThumb(String videoThumb) {
        mVideoThumb = videoThumb;
    }

    public String getVideoTitle() {
        return mVideoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        mVideoTitle = videoTitle;
    }

    public String getVideoPath() {
        return mVideoPath;
    }

    public void setVideoPath(String videoPath) {
        mVideoPath = videoPath;
    }

    public long getVideoDuration() {
        return mVideoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        mVideoDuration = videoDuration;
    }


}
