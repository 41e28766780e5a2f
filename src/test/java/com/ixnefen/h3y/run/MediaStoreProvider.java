package com.ixnefen.h3y.run;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The phone's media store as the pickers query it: one table per kind (images, video), keyed by the
 * content URI's second segment, rows pointing at real files. Used by the tests and the start command.
 */
public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;

    /** Registers a new, empty media store. */
    public static void install() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** Lists a file: .mp4 files as videos, others as images. */
    public static void add(File f, long added) {
        boolean video = f.getName().endsWith(".mp4");
        ContentValues v = new ContentValues();
        v.put("_data", f.getPath());
        v.put("_size", f.length());
        v.put("date_added", added);
        v.put("title", f.getName());
        v.put("mime_type", video ? "video/mp4" : "image/" + f.getName().substring(f.getName().lastIndexOf('.') + 1));
        RuntimeEnvironment.getApplication().getContentResolver().insert(video ? MediaStore.Video.Media.getContentUri("external")
                : MediaStore.Images.Media.getContentUri("external"), v);
    }

    /** Lists the files of a folder and its subfolders, as the phone's media scanner does. */
    public static void addFolder(File dir) {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isDirectory()) {
                addFolder(files[i]);
            } else {
                add(files[i], files[i].lastModified() / 1000);
            }
        }
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String t : new String[] {"images", "video"}) {
            db.execSQL("CREATE TABLE " + t + " (_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER, date_added INTEGER,"
                    + " date_modified INTEGER, title TEXT, mime_type TEXT, duration INTEGER)");
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return db.query(uri.getPathSegments().get(1), projection, selection, args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return Uri.withAppendedPath(uri, String.valueOf(db.insert(uri.getPathSegments().get(1), null, values)));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
