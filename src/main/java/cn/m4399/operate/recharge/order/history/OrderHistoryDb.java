/*
 * Stores recharge order records in a private SQLite file, one table per instance, with payId as
 * the primary key. The constructor builds the insert and select statements, creates the file under
 * the app's private databases directory, and calls initTable to create the table or purge rows
 * older than the retention window. The result of that setup becomes available, and insert,
 * deleteByPayId, updateStatus and queryModels all check it before touching the database. Each
 * operation opens the file again, wraps any writes in its own transaction, and closes the file
 * afterwards. queryModels turns a WHERE clause into an array of models ordered newest first, and
 * the public query methods differ only in the clause they pass.
 */
package cn.m4399.operate.recharge.order.history;

import util.StringUtils;

import app.operate.Logger;
import app.operate.SdkContext;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

final class OrderHistoryDb {
    /**
     * Spliced directly into every statement, so instances built with different names keep separate
     * tables inside the one shared file.
     */
    private final String tableName;
    /**
     * Age in milliseconds beyond which rows are deleted when the table is opened in the
     * constructor.
     */
    private final long retentionMillis;
    /**
     * Null when the directory or the file could not be created; both open paths then yield no
     * database and the store stays unavailable.
     */
    private final File dbFile;
    /**
     * True only if initTable completed on a writable connection; when false, writes do nothing and
     * queries return an empty array.
     */
    private final boolean available;

    private final String querySql;
    private final String orderClause;
    private final String insertSql;
    /**
     * Fair mode grants the lock in arrival order. Writers take the write lock and queries take the
     * read lock, but only around opening the connection; the statements that follow run outside
     * the lock.
     */
    private final ReadWriteLock readWriteLock = new ReentrantReadWriteLock(true);
    private final Lock readLock = readWriteLock.readLock();
    private final Lock writeLock = readWriteLock.writeLock();

    OrderHistoryDb(long retentionMillis, String tableName) {
        this.tableName = tableName;
        this.retentionMillis = retentionMillis;
        // Has nineteen placeholders, one for each column in CREATE TABLE order, so model.toRow()
        // must supply values in exactly that order. OR IGNORE means inserting an existing payId
        // leaves the stored row unchanged instead of failing.
        insertSql = StringUtils.concat(
                "INSERT OR IGNORE INTO ",
                tableName,
                " VALUES " +
                        "(?, ?, ?, ?, ?, " +
                        "?, ?, ?, ?, ?, " +
                        "?, ?, ?, ?, ?, " +
                        "?, ?, ?, ?)"
        );
        querySql = StringUtils.concat("SELECT * FROM ", tableName);
        // Appended after the caller's condition, so a condition must not carry its own ORDER BY.
        orderClause = "ORDER BY createAt DESC";

        File dbFile = null;
        Context ctx = SdkContext.getContext();
        // Context.getDir returns a directory prefixed with app_ and creates it if needed; mkdirs
        // is the fallback if it still does not exist.
        File dbDir = ctx.getDir("databases", Context.MODE_PRIVATE);
        if (dbDir.exists() || dbDir.mkdirs()) {
            // The file name is fixed, so every instance opens the same database file and only the
            // table differs.
            dbFile = new File(StringUtils.concat(new StringBuilder().append(dbDir.getAbsoluteFile()), File.separator, "OrderHistory-v2.db"));
            if (!dbFile.exists()) {
                try {
                    // If createNewFile returns false, dbFile becomes null and the store is
                    // disabled.
                    dbFile = dbFile.createNewFile() ? dbFile : null;
                } catch (IOException e) {
                    Logger.debug(e.getMessage());
                    dbFile = null;
                }
            }
        }
        this.dbFile = dbFile;
        boolean available = false;
        if (null != dbFile) {
            try {
                // An SQLException during table setup is only logged and leaves available false, so
                // construction still succeeds but every later operation becomes a no-op.
                available = initTable();
            } catch (SQLException ignore) {
                Logger.debug("Init database error: " + ignore.getMessage());
            }
        }
        this.available = available;
    }

    /**
     * Returns null when opening fails or there is no file. Callers check for null before use.
     */
    private SQLiteDatabase openDatabase() {
        // The write lock covers only opening the connection; the caller uses and closes the
        // returned handle without holding it.
        writeLock.lock();
        SQLiteDatabase database = null;
        try {
            database = null == dbFile ? null : SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        } catch (SQLException ignore) {
            ignore.printStackTrace();
            Logger.logErrorArgs("Open database error: %s", ignore.getMessage());
        } finally {
            writeLock.unlock();
        }
        return database;
    }

    // Init the order table if necessary. And need to delete the expired orders.
    private boolean initTable() throws SQLException {
        SQLiteDatabase database = openDatabase();
        boolean prepared = false;

        // Setup needs an open, writable handle; a null, closed or read-only one leaves prepared
        // false and nothing is created.
        if (null != database && database.isOpen() && !database.isReadOnly()) {
            String table = this.tableName;
            Cursor cursor = database.rawQuery("SELECT DISTINCT tbl_name from sqlite_master WHERE tbl_name = '" + table + "'", null);
            // Need to create the new table if not exists. Otherwise need to delete the expired queries.
            // payId is what uniquely marks the order.
            String statement = StringUtils.concat("CREATE TABLE ", table,
                    " (userId VARCHAR(32), userName VARCHAR(64), serverId VARCHAR(8), " +
                            "gameName VARCHAR, gameUnion VARCHAR(16), money INTEGER, " +
                            "commodity VARCHAR, mark VARCHAR(32), passThrough VARCHAR, supportExcess INTEGER, " +
                            "channelId VARCHAR(8), payable INTEGER, payId VARCHAR(32) PRIMARY KEY, " +
                            "couponId VARCHAR, couponName VARCHAR, couponAmount INTEGER, " +
                            "createAt VARCHAR(64), status INTEGER, deliverState INTEGER)");
            if (null != cursor) {
                if (cursor.getCount() > 0) {
                    // This is a valid old database file. Need to delete expired orders.
                    int deleted = database.delete(table, "createAt<?", new String[]{String.valueOf(System.currentTimeMillis() - retentionMillis)});
                    Logger.debugFormat("Remove %s expired items", deleted);
                } else {
                    // Create a new one.
                    database.execSQL(statement);
                }
                cursor.close();
            } else {
                // A null cursor is handled like a missing table, so the table is created.
                database.execSQL(statement);
            }
            database.close();
            // Reached only if no statement threw; an SQLException from delete or execSQL skips
            // this and propagates to the constructor.
            prepared = true;
        }

        return prepared;
    }

    private OrderDbModel[] queryModels(String condition) {
        // Starting with an empty array means an unavailable store or a failed open returns zero
        // results rather than null.
        OrderDbModel[] ret = new OrderDbModel[0];

        SQLiteDatabase database = null;
        readLock.lock();
        try {
            database = null == dbFile ? null : SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        } catch (SQLException ignore) {
            ignore.printStackTrace();
            Logger.logErrorArgs("Open database error: %s", ignore.getMessage());
        } finally {
            readLock.unlock();
        }
        if (available && null != database && database.isOpen()) {
            // Built by plain concatenation, for example "SELECT * FROM t WHERE status=2 ORDER BY
            // createAt DESC", with the caller's condition inserted unparameterized between the
            // select and the ordering.
            String statement = querySql + " " + condition + " " + orderClause;
            Cursor cursor = database.rawQuery(statement, null);
            Logger.debugFormat("Query Model: %s", statement);
            if (null != cursor) {
                // Row count
                ret = new OrderDbModel[cursor.getCount()];
                for (int i = 0; cursor.moveToNext(); i++) {
                    OrderDbModel model = new OrderDbModel();
                    model.userId = cursor.getString(cursor.getColumnIndex("userId"));
                    model.userName = cursor.getString(cursor.getColumnIndex("userName"));
                    model.serverId = cursor.getString(cursor.getColumnIndex("serverId"));
                    model.gameName = cursor.getString(cursor.getColumnIndex("gameName"));
                    model.gameUnion = cursor.getString(cursor.getColumnIndex("gameUnion"));
                    model.money = cursor.getInt(cursor.getColumnIndex("money"));
                    model.mark = cursor.getString(cursor.getColumnIndex("mark"));
                    model.commodity = cursor.getString(cursor.getColumnIndex("commodity"));
                    model.passThrough = cursor.getString(cursor.getColumnIndex("passThrough"));
                    model.supportExcess = cursor.getInt(cursor.getColumnIndex("supportExcess"));
                    model.channelId = cursor.getString(cursor.getColumnIndex("channelId"));
                    model.payable = cursor.getInt(cursor.getColumnIndex("payable"));
                    model.payId = cursor.getString(cursor.getColumnIndex("payId"));
                    model.couponId = cursor.getString(cursor.getColumnIndex("couponId"));
                    model.couponName = cursor.getString(cursor.getColumnIndex("couponName"));
                    model.couponAmount = cursor.getInt(cursor.getColumnIndex("couponAmount"));
                    model.createAt = cursor.getString(cursor.getColumnIndex("createAt"));
                    model.status = cursor.getInt(cursor.getColumnIndex("status"));
                    // The deliverState column is exposed on the model as queueType.
                    model.queueType = cursor.getInt(cursor.getColumnIndex("deliverState"));
                    ret[i] = model;
                }
                cursor.close();
            }
            database.close();
        }

        return ret;
    }

    final void insert(OrderDbModel model) {
        SQLiteDatabase database = openDatabase();
        if (available && null != database && database.isOpen()) {
            database.beginTransaction();
            try {
                // On SQLException the transaction ends without being marked successful, so it
                // rolls back; the database is still closed afterwards.
                database.execSQL(insertSql, model.toRow());
                Logger.logErrorFormat("Add a new OrderDbModel %s in %s: ", model, tableName);
                database.setTransactionSuccessful();
            } catch (SQLException ignore) {
                ignore.printStackTrace();
            } finally {
                database.endTransaction();
            }
            database.close();
        }
    }

    final void deleteByPayId(String payId) {
        SQLiteDatabase database = openDatabase();
        if (available && null != database && database.isOpen()) {
            database.beginTransaction();
            try {
                Logger.debug("Delete an OrderDbModel: " + payId);
                // A payId that matches no row deletes nothing and raises no error.
                database.delete(this.tableName, "payId=?", new String[]{payId});
                database.setTransactionSuccessful();
            } catch (SQLException ignore) {
                ignore.printStackTrace();
            } finally {
                database.endTransaction();
            }
            database.close();
        }
    }

    final OrderDbModel[] queryDeliveringOrders() {
        // Returns rows whose status is 2 or 3, newest first.
        return queryModels("WHERE (status=2 OR status=3)");
    }

    final OrderDbModel[] queryByMark(String mark) {
        // Escape quotes so the mark cannot break out of the quoted value
        String escaped = mark == null ? null : mark.replace("\"", "\"\"");
        // For the mark a"b the clause becomes WHERE mark="a""b", which SQLite reads back as a"b.
        return queryModels(StringUtils.concat("WHERE mark=\"", escaped, "\""));
    }

    final OrderDbModel[] queryPaid() {
        // Status 2 is also matched by queryDeliveringOrders and queryUndelivered.
        return queryModels("WHERE status=2");
    }

    final OrderDbModel[] queryUndelivered() {
        // Returns rows whose status is 2 or 0.
        return queryModels("WHERE (status=2 OR status=0)");
    }

    /**
     * Change the status of an exist OrderDbModel item.
     *
     * @param payId      payId. Unique.
     * @param status     New status of this order.
     * @param queueState The queue where this order should belongs to.
     */
    final void updateStatus(String payId, int status, int queueState) {
        String table = this.tableName;
        SQLiteDatabase database = openDatabase();
        if (available && null != database && database.isOpen()) {
            ContentValues values = new ContentValues();
            values.put("status", status);
            // The queue state is written to the deliverState column, which queryModels reads back
            // as queueType.
            values.put("deliverState", queueState);
            database.beginTransaction();
            try {
                Logger.debugFormat("Update OrderDbModel in %s: %s, %s", table, payId, status);
                // Only the row whose payId matches changes; with no match the update affects no
                // rows and the transaction still commits.
                database.update(table, values, "payId=?", new String[]{payId});
                database.setTransactionSuccessful();
            } catch (SQLException ignore) {
                ignore.printStackTrace();
            } finally {
                database.endTransaction();
            }
            database.close();
        }
    }
}
