/*
 * Stores video records in one SQLite table of a database opened with SdkContext's context. Writes
 * go through insert and the two delete methods, and every read goes through the private query,
 * which returns an array sorted by createdAt, newest first.
 */
package video.share;

import app.operate.SdkContext;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The videos table of the record database. Rows are bound from VideoRecord.toArray, in its order,
 * and read back by column name; lists come newest first.
 */
final class VideoRecordDao extends SQLiteOpenHelper {
    private static final String TABLE = "videos";
    private static final String ORDER = "createdAt DESC";

    /**
     * Database file op_video.db at schema version 1; the helper opens it on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    VideoRecordDao() {
        super(SdkContext.getContext(), "op_video.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite fills _ID itself, so insert lists only the other ten columns.
        db.execSQL("CREATE TABLE " + TABLE + " (" + VideoRecord._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "key TEXT, type INTEGER, uid TEXT, mp4 TEXT, duration INTEGER, thumbnail TEXT, "
                + "createdAt INTEGER, updatedAt INTEGER, published INTEGER, origin TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    void insert(VideoRecord record) {
        // The ten placeholders bind by position, so toArray must yield exactly ten values in the
        // order of this column list.
        getWritableDatabase().execSQL("INSERT INTO " + TABLE + " (key, type, uid, mp4, duration, thumbnail, "
                + "createdAt, updatedAt, published, origin) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", record.toArray());
    }

    void delete(String key) {
        getWritableDatabase().delete(TABLE, "key=?", new String[]{key});
    }

    /**
     * The key of these two is the video's mp4 path.
     */
    VideoRecord findByKey(String mp4Path) {
        // Rows come newest first, so when several share an mp4 path the one with the latest
        // createdAt is returned.
        VideoRecord[] records = query("mp4=?", mp4Path);
        return records.length > 0 ? records[0] : null;
    }

    void deleteByKey(String mp4Path) {
        getWritableDatabase().delete(TABLE, "mp4=?", new String[]{mp4Path});
    }

    VideoRecord[] queryByPublished(int published) {
        return query("published=?", String.valueOf(published));
    }

    /**
     * Type 0 is a video, 1 a draft.
     */
    VideoRecord[] queryByType(int type) {
        return query("type=?", String.valueOf(type));
    }

    VideoRecord[] queryAll() {
        // A null selection with an empty args array matches every row.
        return query(null);
    }

    private VideoRecord[] query(String selection, String... args) {
        ArrayList<VideoRecord> records = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, null, selection, args, null, null, ORDER);
        try {
            while (cursor.moveToNext()) {
                records.add(VideoRecord.fromCursor(cursor));
            }
        } finally {
            // Closing in finally releases the cursor even when fromCursor throws.
            cursor.close();
        }
        // No match yields an empty array, never null.
        return records.toArray(new VideoRecord[0]);
    }
}
