/*
 * Only reads are answered: insert gives null, and update and delete report zero rows without
 * touching storage, where a device's media provider stores, changes or removes rows and files.
 */
package com.belnotix.videoeffcts.slideshowmaker.device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The device's media store, which Robolectric lacks: a provider for authority "media"
 * (Robolectric.setupContentProvider(MediaStoreProvider.class, "media")) that indexes the images
 * and the audio files in the device's storage into in-memory SQLite tables on every query, and
 * answers the caller's projection, selection (in parentheses, as a device does), arguments and
 * order unchanged. Song durations and tags come from ffprobe.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final int IMAGES = 1, IMAGE_ID = 2, AUDIO = 3, AUDIO_ID = 4;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    private static final String COMMON = "_id INTEGER PRIMARY KEY, _data TEXT, bucket_id INTEGER, "
            + "bucket_display_name TEXT, _display_name TEXT, title TEXT, date_added INTEGER, "
            + "date_modified INTEGER, mime_type TEXT, size INTEGER";

    static {
        MATCHER.addURI("media", "external/images/media", IMAGES);
        MATCHER.addURI("media", "external/images/media/#", IMAGE_ID);
        MATCHER.addURI("media", "external/audio/media", AUDIO);
        MATCHER.addURI("media", "external/audio/media/#", AUDIO_ID);
    }

    /** Ids stay with their file across re-indexing, as on a device. */
    private final Map<String, Long> ids = new HashMap<>();
    /** Probed song values, by path and modification time. */
    private final Map<String, ContentValues> songs = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            return null;
        }
        SQLiteDatabase db = index();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(match <= IMAGE_ID ? "images" : "audio");
        if (match == IMAGE_ID || match == AUDIO_ID) {
            builder.appendWhere("_id=?");
            String[] args = new String[1 + (selectionArgs == null ? 0 : selectionArgs.length)];
            args[0] = uri.getLastPathSegment();
            if (selectionArgs != null) {
                System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
            }
            selectionArgs = args;
        }
        try {
            Cursor cursor = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
            // The rows are copied out so the database is closed at once.
            MatrixCursor rows = new MatrixCursor(cursor.getColumnNames(), cursor.getCount());
            while (cursor.moveToNext()) {
                Object[] row = new Object[cursor.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    int type = cursor.getType(i);
                    row[i] = type == Cursor.FIELD_TYPE_INTEGER ? (Object) cursor.getLong(i)
                            : type == Cursor.FIELD_TYPE_FLOAT ? (Object) cursor.getDouble(i) : cursor.getString(i);
                }
                rows.addRow(row);
            }
            cursor.close();
            rows.setNotificationUri(getContext().getContentResolver(), uri);
            return rows;
        } finally {
            db.close();
        }
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
            case IMAGES:
                return "vnd.android.cursor.dir/image";
            case AUDIO:
                return "vnd.android.cursor.dir/audio";
            case IMAGE_ID:
            case AUDIO_ID:
                File file = fileOf(uri);
                return file == null ? null : mimeType(file.getName());
            default:
                return null;
        }
    }

    /** Opens an image or a song read-only (thumbnails are decoded through this). */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = fileOf(uri);
        if (file == null) {
            throw new FileNotFoundException(uri.toString());
        }
        // The mode argument is ignored, so even a write mode opens the file read-only, where a
        // device's provider opens it for writing.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null; // files are indexed from the storage; the app inserts none
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0; // the app updates no media row
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0; // the app deletes files directly
    }

    private File fileOf(Uri uri) {
        int match = MATCHER.match(uri);
        if (match != IMAGE_ID && match != AUDIO_ID) {
            return null;
        }
        Cursor cursor = query(uri, new String[]{"_data"}, null, null, null);
        try {
            return cursor.moveToFirst() ? new File(cursor.getString(0)) : null;
        } finally {
            cursor.close();
        }
    }

    /** Builds both tables, in a new in-memory database, from the files now in the device's storage. */
    private SQLiteDatabase index() {
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), files);
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (" + COMMON + ", orientation INTEGER, date_taken INTEGER)");
        db.execSQL("CREATE TABLE audio (" + COMMON + ", artist TEXT, album TEXT, duration INTEGER, "
                + "is_music INTEGER)");
        db.beginTransaction();
        try {
            for (File file : files) {
                String mime = mimeType(file.getName());
                if (mime == null) {
                    continue;
                }
                ContentValues values = new ContentValues();
                String path = file.getAbsolutePath();
                Long id = ids.get(path);
                if (id == null) {
                    id = (long) ids.size() + 1;
                    ids.put(path, id);
                }
                File parent = file.getParentFile();
                String name = file.getName();
                values.put("_id", id);
                values.put("_data", path);
                values.put("bucket_id", parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
                values.put("bucket_display_name", parent.getName());
                values.put("_display_name", name);
                values.put("title", name.substring(0, name.lastIndexOf('.')));
                // Both dates come from the file's modification time, where a device sets
                // date_added to the time the scanner first indexed the file.
                values.put("date_added", file.lastModified() / 1000);
                values.put("date_modified", file.lastModified() / 1000);
                values.put("mime_type", mime);
                values.put("size", file.length());
                if (mime.startsWith("image/")) {
                    values.put("orientation", orientation(path));
                    values.put("date_taken", file.lastModified());
                    db.insert("images", null, values);
                } else {
                    values.putAll(song(file));
                    db.insert("audio", null, values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return db;
    }

    private static void collect(File dir, List<File> files) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, files);
            } else {
                files.add(child);
            }
        }
    }

    private static String mimeType(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        int dot = lower.lastIndexOf('.');
        switch (dot < 0 ? "" : lower.substring(dot + 1)) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "mp3":
                return "audio/mpeg";
            case "m4a":
                return "audio/mp4";
            case "wav":
                return "audio/x-wav";
            case "ogg":
                return "audio/ogg";
            default:
                return null;
        }
    }

    private static int orientation(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** Title, artist, album and duration (ms) of a song, as a device's scanner reads them. */
    private ContentValues song(File file) {
        String key = file.getAbsolutePath() + "@" + file.lastModified();
        ContentValues values = songs.get(key);
        if (values == null) {
            Map<String, String> info = ShadowMediaMetadataRetriever.probe(file.getAbsolutePath(),
                    "format=duration:format_tags=title,artist,album");
            values = new ContentValues();
            if (info.get("tag:title") != null) {
                values.put("title", info.get("tag:title"));
            }
            values.put("artist", info.containsKey("tag:artist") ? info.get("tag:artist") : "<unknown>");
            values.put("album", info.containsKey("tag:album") ? info.get("tag:album") : file.getParentFile().getName());
            long duration = 0;
            try {
                duration = Math.round(Double.parseDouble(info.get("duration")) * 1000);
            } catch (RuntimeException e) {
                // unreadable: 0, as a device shows it
            }
            values.put("duration", duration);
            // Every audio file counts as music here, even in ringtone, notification or alarm
            // folders, which a device's scanner marks as not music.
            values.put("is_music", 1);
            songs.put(key, values);
        }
        return values;
    }
}
