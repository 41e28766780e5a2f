/*
 * Groups the files found under one parent directory, tagged with one file suffix, or with
 * FILE_SUFFIX_UNKNOWN once FileExploreHelper merges buckets across suffixes. The list is held by
 * reference, so merging extends it in place.
 */
package com.ixnefen.h3y.common.configer;

import java.util.List;

public class FileExploreBucket {
    private List<FileExploreInfo> fileExploreInfoList;

    private String fileSuffix;

    private String parentDir;



    public List<FileExploreInfo> getFileExploreInfoList() {
        return fileExploreInfoList;
    }

    public void setFileExploreInfoList(List<FileExploreInfo> fileExploreInfoList) {
        this.fileExploreInfoList = fileExploreInfoList;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }

    public void setFileSuffix(String fileSuffix) {
        this.fileSuffix = fileSuffix;
    }

    public String getParentDir() {
        return parentDir;
    }

    public void setParentDir(String parentDir) {
        this.parentDir = parentDir;
    }
}
