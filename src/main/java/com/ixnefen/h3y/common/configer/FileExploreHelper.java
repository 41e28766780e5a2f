/*
 * Queries the Android MediaStore for files whose path ends in given suffixes and groups them by
 * parent directory. setHelperConfig must be called first, because every query goes through the
 * stored Context's ContentResolver. For each suffix, refreshFileExploreBucketByFileSuffix picks
 * the MediaStore table, filters on the path, and adds each row as a FileExploreInfo to a map keyed
 * by suffix and directory. getFileExploreBucketByIgnoreSuffix runs that for all suffixes given,
 * then merges buckets that share a directory and returns them in directory order.
 */
package com.ixnefen.h3y.common.configer;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.google.gson.Gson;
import com.ixnefen.h3y.common.utils.UtilsCursor;
import com.ixnefen.h3y.common.utils.UtilsFileUnify;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;

public class FileExploreHelper {

    private static final String TAG=FileExploreHelper.class.getSimpleName();

    /**
     * These constants act both as switch labels in getUriByFileSuffix and as path endings in the
     * LIKE filter; a suffix not listed in that switch gets a null URI and makes the query method
     * throw.
     */
    public static  final String FILE_SUFFIX_PNG=".png";
    public static  final String FILE_SUFFIX_JPG=".jpg";
    public static  final String FILE_SUFFIX_MP4=".mp4";
    public static  final String FILE_SUFFIX_MP3=".mp3";
    public static  final String FILE_SUFFIX_3GP=".3gp";
    public static  final String FILE_SUFFIX_GIF=".gif";
    public static  final String FILE_SUFFIX_HTML=".html";
    public static  final String FILE_SUFFIX_TXT=".txt";
    public static  final String FILE_SUFFIX_DOC=".doc";
    public static  final String FILE_SUFFIX_ZIP=".zip";
    public static  final String FILE_SUFFIX_LOG=".log";
    public static  final String FILE_SUFFIX_APK=".apk";
    public static  final String FILE_SUFFIX_WMV=".wmv";
    public static  final String FILE_SUFFIX_FLV=".flv";
    public static  final String FILE_SUFFIX_RMVB=".rmvb";
    public static  final String FILE_SUFFIX_MKV=".mkv";
    public static  final String FILE_SUFFIX_MOV=".mov";
    public static  final String FILE_SUFFIX_AVI=".avi";
    /**
     * Selects the general Files table, and also marks buckets that have been merged across
     * suffixes.
     */
    public static  final String FILE_SUFFIX_UNKNOWN="unknown";

    private static FileExploreHelper fileExploreHelperInstance;

    private Context mContext;

    /**
     * Volume name passed to every getContentUri call.
     */
    private String external="external";

    private FileExploreHelper(){

    }

    /**
     * There is only one helper, so the Context set through setHelperConfig is shared by all
     * callers until the next call replaces it.
     */
    public static FileExploreHelper getFileExploreHelperInstance(){
        synchronized (FileExploreHelper.class){
            if(fileExploreHelperInstance==null){
                fileExploreHelperInstance=new FileExploreHelper();
            }
        }
        return fileExploreHelperInstance;
    }

    /**
     * Returns this, so the configuration and the query can be chained.
     */
    public FileExploreHelper setHelperConfig(Activity context){
        mContext=context;
        return this;
    }


    /**
     * The map is a TreeMap keyed "suffix/parentDir", so entries iterate by suffix, then by
     * directory. Passing the same suffix twice appends every matching row to its bucket a second
     * time. With no suffixes the map is empty.
     */
    private Map<String,FileExploreBucket> refreshFileExploreBucketByBatch(String ...fileSuffixs){
        Log.e(TAG,"refreshFileExploreBucketByBatch");
        Map<String,FileExploreBucket> fileExploreBucketMap=new TreeMap<>();
        for(String fileSuffixItem:fileSuffixs){
            refreshFileExploreBucketByFileSuffix(fileSuffixItem,fileExploreBucketMap);
        }
        return fileExploreBucketMap;
    }


    /**
     * Example: ".jpg" and ".png" files in the same directory D first land in buckets ".jpg/D" and
     * ".png/D". These become one bucket for D holding the jpg entries and then the png entries,
     * since ".jpg" sorts first, so the merged list is newest first only within each suffix.
     */
    public List<FileExploreBucket> getFileExploreBucketByIgnoreSuffix(String ...fileSuffixs){
        Map<String,FileExploreBucket> fileExploreBucketMap=refreshFileExploreBucketByBatch(fileSuffixs);
        //重新组装数据
        Map<String, FileExploreBucket> fileExploreBucketMapByIgnoreSuffix = new TreeMap<>();
        for (String fileExploreBucketMapKey : fileExploreBucketMap.keySet()) {
            FileExploreBucket fileExploreBucket = fileExploreBucketMap.get(fileExploreBucketMapKey);
            // Every bucket is relabelled, including those whose entries are merged into another.
            // The first bucket seen for a directory becomes the merged one.
            fileExploreBucket.setFileSuffix(FILE_SUFFIX_UNKNOWN);
            // The second map is keyed by directory alone. A null parent dir would make this
            // TreeMap throw NullPointerException.
            FileExploreBucket fileExploreBucketByIgnoreSuffix = fileExploreBucketMapByIgnoreSuffix.get(fileExploreBucket.getParentDir());
            if (fileExploreBucketByIgnoreSuffix != null) {
                fileExploreBucketByIgnoreSuffix.getFileExploreInfoList().addAll(fileExploreBucket.getFileExploreInfoList());
            } else {
                fileExploreBucketMapByIgnoreSuffix.put(fileExploreBucket.getParentDir(), fileExploreBucket);
            }

        }

        // The returned list is in ascending order of parent directory.
        List<FileExploreBucket> fileExploreBucketList = new ArrayList<>();
        for (String fileExploreBucketMapKey : fileExploreBucketMapByIgnoreSuffix.keySet()) {
            fileExploreBucketList.add(fileExploreBucketMapByIgnoreSuffix.get(fileExploreBucketMapKey));
        }
        return fileExploreBucketList;
    }


    /**
     * Adds to the map it is given rather than clearing it, so calls can build up results across
     * suffixes.
     */
    public void  refreshFileExploreBucketByFileSuffix(String fileSuffix, Map<String, FileExploreBucket> fileExploreBucketMap) {

        Log.e(TAG,"开始搜索后缀为：["+fileSuffix+"]的文件");
        Uri targetUri = getUriByFileSuffix(fileSuffix);

        // An unsupported suffix throws instead of yielding an empty result.
        if (targetUri == null) {
            throw  new NullPointerException("Uri can not be null~~");
        }

        // Only these columns are requested. The album, location, duration and similar fields read
        // in createFileExploreInfo are not among them.
        String[] columns = {
                MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.DATE_MODIFIED,
                MediaStore.MediaColumns.DATE_ADDED,
                MediaStore.MediaColumns.TITLE,
                MediaStore.MediaColumns.MIME_TYPE
        };

        // The filter "_data LIKE '%.mp4'" keeps rows whose path ends in the suffix. SQLite's
        // default LIKE ignores ASCII case, so ".MP4" paths match too.
        String selection = getSelectionByFileSuffix(fileSuffix);
        // Rows come newest added first, so each bucket's list keeps that order.
        Cursor cursor = mContext.getContentResolver().query(targetUri, columns, selection, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
        // A null cursor or an empty result adds nothing to the map.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                FileExploreInfo fileExploreInfo = createFileExploreInfo(cursor);
                Log.e(TAG,"查询到的数据集："+new Gson().toJson(fileExploreInfo));
                // With Android's "/" separator, suffix ".mp4" and directory "/a/b" give the key
                // ".mp4//a/b".
                String fileExploreBucketMapKey = fileSuffix + File.separator + fileExploreInfo.getParentDir();
                FileExploreBucket fileExploreBucket;
                if (!fileExploreBucketMap.containsKey(fileExploreBucketMapKey)) {
                    fileExploreBucket = new FileExploreBucket();
                    fileExploreBucket.setFileSuffix(fileSuffix);
                    fileExploreBucket.setParentDir(fileExploreInfo.getParentDir());
                    fileExploreBucket.setFileExploreInfoList(new ArrayList<FileExploreInfo>());
                    fileExploreBucketMap.put(fileExploreBucketMapKey, fileExploreBucket);
                } else {
                    fileExploreBucket = fileExploreBucketMap.get(fileExploreBucketMapKey);
                }
                fileExploreBucket.getFileExploreInfoList().add(fileExploreInfo);

            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

    }

    /**
     * Reads the cursor's current row into a new FileExploreInfo; the cursor is not moved.
     */
    private FileExploreInfo createFileExploreInfo(Cursor cursor) {
        FileExploreInfo fileExploreInfo = new FileExploreInfo();
        String filePath = UtilsCursor.getStringValue(cursor, MediaStore.MediaColumns.DATA);
        String id = UtilsCursor.getStringValue(cursor, MediaStore.MediaColumns._ID);
        long size = UtilsCursor.getLongValue(cursor, MediaStore.MediaColumns.SIZE);
        String date_added = UtilsCursor.getStringValue(cursor, "date_added");
        String date_modified = UtilsCursor.getStringValue(cursor, "date_modified");
        String mime_type = UtilsCursor.getStringValue(cursor, "mime_type");
        int media_type = UtilsCursor.getIntValue(cursor, "media_type");
        String audio_album = UtilsCursor.getStringValue(cursor, "album");
        String audio_artist = UtilsCursor.getStringValue(cursor, "artist");
        String audio_diaplay_name = UtilsCursor.getStringValue(cursor, "_display_name");
        int audio_duration = UtilsCursor.getIntValue(cursor, "duration");
        String audio_year = UtilsCursor.getStringValue(cursor, "year");
        int image_data_taken = UtilsCursor.getIntValue(cursor, "datetaken");
        double image_latitude = UtilsCursor.getDoubleValue(cursor, "latitude");
        double image_longitude = UtilsCursor.getDoubleValue(cursor, "longitude");
        int image_orientation = UtilsCursor.getIntValue(cursor, "orientation");

        String mVideoTitle = UtilsCursor.getStringValue(cursor, "title");
        String mVideoPath = UtilsCursor.getStringValue(cursor, "_data");
        String mVideoThumbUrl = UtilsCursor.getStringValue(cursor, "_data");
        int mVideoDuration = UtilsCursor.getIntValue(cursor, "duration");

        fileExploreInfo.setFilePath(filePath);
        fileExploreInfo.setFileTotalName(UtilsFileUnify.getTotalNameFromFilepath(filePath));
        fileExploreInfo.setParentDir(UtilsFileUnify.getParentDirFromFilePath(filePath));
        fileExploreInfo.setId(id);

        fileExploreInfo.setMimeType(mime_type);
        fileExploreInfo.setFileSize(size);

        // A date is kept only if its string is all digits: "12345" becomes 12345. A null, empty or
        // non-numeric value becomes -1, so callers must treat negative dates as missing.
        fileExploreInfo.setDate_add(StringUtils.isNumeric(date_added)?Long.valueOf(date_added):-1);
        fileExploreInfo.setDate_modified(StringUtils.isNumeric(date_modified)?Long.valueOf(date_modified):-1);
        fileExploreInfo.setMedia_type(media_type);
        fileExploreInfo.setAudio_album(audio_album);
        fileExploreInfo.setAudio_artist(audio_artist);
        fileExploreInfo.setAudio_diaplay_name(audio_diaplay_name);
        fileExploreInfo.setAudio_duration(audio_duration);
        fileExploreInfo.setAudio_year(audio_year);
        fileExploreInfo.setImage_data_taken(image_data_taken);
        fileExploreInfo.setImage_latitude(image_latitude);
        fileExploreInfo.setImage_longitude(image_longitude);
        fileExploreInfo.setImage_orientation(image_orientation);


        fileExploreInfo.setVideoTitle(mVideoTitle);
        fileExploreInfo.setVideoPath(mVideoPath);
        // The thumb is set to the same _data path as the video, not to a separate thumbnail.
        fileExploreInfo.setVideoThumb(mVideoThumbUrl);
        fileExploreInfo.setVideoDuration(mVideoDuration);
        return fileExploreInfo;
    }

    /**
     * Images cover gif, png and jpg; audio covers mp3; video covers the listed container formats;
     * the general Files table covers documents, archives, apks and FILE_SUFFIX_UNKNOWN. Anything
     * else returns null, and a null suffix makes the String switch throw NullPointerException.
     */
    private Uri getUriByFileSuffix(String fileSuffix){

        Uri resultUri=null;
        switch(fileSuffix){
            case FILE_SUFFIX_GIF:
            case FILE_SUFFIX_PNG:
            case FILE_SUFFIX_JPG:
                resultUri=MediaStore.Images.Media.getContentUri(external);
                break;
            case FILE_SUFFIX_MP3:
                resultUri=MediaStore.Audio.Media.getContentUri(external);
                break;

            case FILE_SUFFIX_AVI:
            case FILE_SUFFIX_MKV:
            case FILE_SUFFIX_MOV:
            case FILE_SUFFIX_MP4:
            case FILE_SUFFIX_3GP:
            case FILE_SUFFIX_FLV:
            case FILE_SUFFIX_RMVB:
            case FILE_SUFFIX_WMV:
                resultUri =MediaStore.Video.Media.getContentUri(external);
                break;
            case FILE_SUFFIX_HTML:
            case FILE_SUFFIX_TXT:
            case FILE_SUFFIX_LOG:
            case FILE_SUFFIX_ZIP:
            case FILE_SUFFIX_APK:
            case FILE_SUFFIX_DOC:
            case FILE_SUFFIX_UNKNOWN:
                resultUri=MediaStore.Files.getContentUri(external);
                break;
             default:
                 break;
        }


        return resultUri;

    }


    /**
     * Every suffix takes the default branch, so the selection is always a path-ending LIKE.
     */
    private String getSelectionByFileSuffix(String fileSuffix){

        String resultSelection=null;
        switch(fileSuffix){

            default:
                resultSelection=MediaStore.MediaColumns.DATA + " LIKE '%" + fileSuffix+"'";
                break;

        }

        return resultSelection;
    }

}
