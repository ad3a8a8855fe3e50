/*
 * Holds one row of the videos table. A record is built fresh for a new recording or read back from
 * a cursor, and flattened to a positional array for storage.
 */
package video.share;

import android.database.Cursor;
import android.provider.BaseColumns;

/**
 * -----数据库 videos 字段-----
 * type 类型
 * key 本次录屏唯一标识号
 * uid 用户id
 * mp4 录屏 mp4 地址
 * duration 视频时长
 * thumbnail 录屏视频的缩略图路径
 * createdAt 创建时间
 * updatedAt 更新时间
 * published 发布状态
 * origin 来源标识
 */
public final class VideoRecord implements BaseColumns {

    /**
     * 0 and 1 select the video and draft lists in VideoRecordStore; PublishCallback also deletes
     * type 1 records after a successful share.
     */
    int type = 0;
    String key;
    String uid;
    String mp4Path;
    private long duration;
    private String thumbnailPath;
    private long createdAt;
    private long updatedAt;
    /**
     * 0 on creation; VideoRecordStore lists records whose value is 1 as published.
     */
    int published;
    private String origin;

    public VideoRecord(int type, long duration, String mp4Path, String thumbnailPath, String uid) {
        this.uid = uid;
        this.mp4Path = mp4Path;
        this.duration = duration;
        this.thumbnailPath = thumbnailPath;
        this.createdAt = System.currentTimeMillis();
        this.updatedAt = createdAt;
        this.published = 0;
        this.type = type;
        // key and origin both become the creation time in milliseconds as a decimal string, so
        // they are equal for any record built here.
        this.key = this.origin = String.valueOf(createdAt);
    }

    /**
     * Only fromCursor uses this, and it fills every field itself.
     */
    private VideoRecord() {

    }

    @Override
    public String toString() {
        return "StorageModel{" +
                "key='" + key + '\'' +
                ", type=" + type +
                ", uid='" + uid + '\'' +
                ", mp4='" + mp4Path + '\'' +
                ", duration=" + duration +
                ", thumbnail='" + thumbnailPath + '\'' +
                ", createdAt=" + createdAt +
                ", updatedAt=" + updatedAt +
                ", published=" + published +
                ", origin='" + origin + '\'' +
                '}';
    }

    /**
     * Reads each column by name, so the cursor must carry all ten; getColumnIndex gives -1 for a
     * missing one.
     */
    static VideoRecord fromCursor(final Cursor cursor) {
        VideoRecord record = new VideoRecord();
        record.key = cursor.getString(cursor.getColumnIndex("key"));
        record.type = cursor.getInt(cursor.getColumnIndex("type"));
        record.uid = cursor.getString(cursor.getColumnIndex("uid"));
        record.mp4Path = cursor.getString(cursor.getColumnIndex("mp4"));
        record.duration = cursor.getLong(cursor.getColumnIndex("duration"));
        record.thumbnailPath = cursor.getString(cursor.getColumnIndex("thumbnail"));
        record.createdAt = cursor.getLong(cursor.getColumnIndex("createdAt"));
        record.updatedAt = cursor.getLong(cursor.getColumnIndex("updatedAt"));
        record.published = cursor.getInt(cursor.getColumnIndex("published"));
        record.origin = cursor.getString(cursor.getColumnIndex("origin"));
        return record;
    }


    /**
     * Values are positional, in the same order fromCursor reads the columns, key first and origin
     * last; anything that binds them by index relies on that order.
     */
    Object[] toArray() {
        return new Object[]{
                key,
                type,
                uid,
                mp4Path,
                duration,
                thumbnailPath,
                createdAt,
                updatedAt,
                published,
                origin
        };
    }

    public long getDuration() {
        return duration;
    }

    public String getMp4Path() {
        return mp4Path;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public int getType() {
        return type;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }
}
