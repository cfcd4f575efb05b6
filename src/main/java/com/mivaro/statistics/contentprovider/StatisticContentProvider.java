/*
 * Exposes two SQLite tables, key_value and remain_data, through one content provider so that every
 * read and write goes through a single StatisticsDbHelper. onCreate registers the two paths under
 * the authority from MapUtils.statisticsAuthority and builds the helper. Each data method then
 * matches the URI to pick a table, and an unmatched path gets null, -1 or 0 back. insert,
 * bulkInsert, update and delete are synchronized on the provider, so writes from different threads
 * run one at a time, while query is not synchronized. Successful writes notify observers of a URI
 * built from the table's content URI, and failures are logged or reported instead of thrown.
 */
package com.mivaro.statistics.contentprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.alibaba.android.arouter.utils.MapUtils;

import app.statistics.storage.StatisticsContract.KeyValueColumns;
import app.statistics.storage.StatisticsContract.RemainDataColumns;
import app.statistics.storage.StatisticsDbHelper;

/**
 * 集中管理数据库的ContentProvider，可以采用一个人同步的方式访问数据库，避免数据库操作异常
 */
public class StatisticContentProvider extends ContentProvider
{

    /** UriMatcher instance */
    public UriMatcher uriMatcher;

    /**
     * Assigned in onCreate; each data method opens its database through this helper, so it is null
     * if onCreate failed before this assignment.
     */
    public StatisticsDbHelper dbHelper;

    @Override
    public boolean onCreate()
    {
        try
        {
            Context context = getContext();
            // The root of the matcher returns NO_MATCH, so a URI whose path is neither of the two
            // added below falls through every switch.
            int code = UriMatcher.NO_MATCH;
            uriMatcher = new UriMatcher(code);
            // Both paths share one authority: a path ending in key_value matches KEY_VALUE (0) and
            // one ending in remain_data matches REMAIN_DATA (1).
            uriMatcher.addURI(MapUtils.statisticsAuthority(context), "key_value", KEY_VALUE);
            uriMatcher.addURI(MapUtils.statisticsAuthority(context), "remain_data", REMAIN_DATA);
            dbHelper = new StatisticsDbHelper(context);
            return true;
        }
        catch (Exception e)
        {
            // Any setup exception is reported and onCreate returns false, leaving uriMatcher or
            // dbHelper null if the failure came before their assignment.
            MapUtils.reportError("StatisticContentProvider.onCreate", e, false);
            return false;
        }

    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values)
    {
        // Stays null for an unmatched URI, a failed insert or an exception, so callers must handle
        // a null result.
        Uri returnUri = null;
        try 
        {
            SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
            long rowId = 0;

            switch (uriMatcher.match(uri))
            {
            case KEY_VALUE:
                // CONFLICT_REPLACE deletes any row that clashes on a unique constraint and inserts
                // the new one, so a repeated key overwrites instead of failing.
                // insertWithOnConflict returns -1 on error, which takes the else branch.
                rowId = sqlDB.insertWithOnConflict("key_value", null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0)
                {
                    // The new row id is appended to the table's content URI, e.g. rowId 7 gives
                    // the content URI followed by /7, and observers of that URI are notified.
                    returnUri = ContentUris.appendId(KeyValueColumns.getContentUri().buildUpon(), rowId).build();
                    getContext().getContentResolver().notifyChange(returnUri, null);
                }
                else
                {
                    MapUtils.logWarn("Error: Failed to insert row into " + uri, new Object[0]);
                }
                break;
            case REMAIN_DATA:
                rowId = sqlDB.insertWithOnConflict("remain_data", null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0)
                {
                    returnUri = ContentUris.appendId(RemainDataColumns.getContentUri().buildUpon(), rowId).build();
                    getContext().getContentResolver().notifyChange(returnUri, null);
                }
                else
                {
                    MapUtils.logWarn("Error: Failed to insert row into " + uri, new Object[0]);
                }
            }
        }
        catch (Exception e)
        {
            MapUtils.reportError("StatisticContentProvider.insert", e, false);
        }
        return returnUri;
    }

    @Override
    public synchronized int bulkInsert(Uri uri, ContentValues[] values)
    {
        int numOfRows = 0;

        // The database is opened outside the try, so an exception here reaches the caller instead
        // of being reported.
        SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
        try
        {
            // All rows are written inside one transaction. The nested insert calls go through the
            // same helper, and they re-enter this synchronized lock, which the current thread
            // already holds.
            sqlDB.beginTransaction();
            // The result is the array length, fixed before the loop, not a count of rows that
            // insert reports as stored. A null array throws here, is reported, and leaves the
            // result at 0.
            numOfRows = values.length;
            for (int i = 0; i < numOfRows; i++)
            {
                // insert catches its own exceptions and returns null on failure, so a bad row
                // neither stops the loop nor prevents the commit below.
                insert(uri, values[i]);
            }
            sqlDB.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            MapUtils.reportError("StatisticContentProvider.bulkInsert", e, false);
        }
        finally
        {
            // endTransaction commits only if setTransactionSuccessful was reached; otherwise the
            // whole batch rolls back.
            sqlDB.endTransaction();
        }

        return numOfRows;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        try 
        {
            // query is not synchronized, so it can run at the same time as a write on another
            // thread.
            SQLiteDatabase sqlDB = dbHelper.getReadableDatabase();
            Cursor cursor = null;
    
            switch (uriMatcher.match(uri))
            {
            case KEY_VALUE:
               // groupBy and having are null. The cursor is returned open, and the caller owns and
               // must close it.
               cursor = sqlDB.query("key_value", projection, selection, selectionArgs, null, null,
                        sortOrder);
               return cursor;
            case REMAIN_DATA:
               cursor = sqlDB.query("remain_data", projection, selection, selectionArgs,
                        null, null, sortOrder);
               return cursor;
            }
        }
        catch (Exception e)
        {
            MapUtils.reportError("StatisticContentProvider.query", e, false);
        }
        // Reached for an unmatched URI or after an exception.
        return null;
      
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        // -1 marks an unmatched URI or an exception, while 0 means the path matched but no row
        // changed.
        int rowsUpdated = -1;
        try 
        {
            SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
            Uri _uri = null;
    
            switch (uriMatcher.match(uri))
            {
            case KEY_VALUE:
                rowsUpdated = sqlDB.update("key_value", values, selection, selectionArgs);
                if (rowsUpdated > 0)
                {
                    
                    // The number appended here is the count of updated rows, e.g. 3 updated rows
                    // notify the content URI followed by /3.
                    _uri = ContentUris.appendId(KeyValueColumns.getContentUri().buildUpon(), rowsUpdated).build();
                    getContext().getContentResolver().notifyChange(_uri, null);
                }
                else
                {
                    MapUtils.logWarn("Error: Failed to update row " + uri, new Object[0]);
                }
                break;
            case REMAIN_DATA:
                rowsUpdated = sqlDB.update("remain_data", values, selection, selectionArgs);
                if (rowsUpdated > 0)
                {
                    
                    _uri = ContentUris.appendId(RemainDataColumns.getContentUri().buildUpon(), rowsUpdated).build();
                    getContext().getContentResolver().notifyChange(_uri, null);
                }
                else
                {
                    MapUtils.logWarn("Error: Failed to update row " + uri, new Object[0]);
                }
            }
    
        }
        catch (Exception e)
        {
            MapUtils.reportError("StatisticContentProvider.update", e, false);
        }
    
        return rowsUpdated;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs)
    {
        // -1 marks an unmatched URI or an exception. With a null selection, SQLiteDatabase.delete
        // removes every row and returns that count.
        int rowsDeleted = -1;
        try 
        {
            SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
            Uri _uri = null;
    
            switch (uriMatcher.match(uri))
            {
            case KEY_VALUE:
                rowsDeleted = sqlDB.delete("key_value", selection, selectionArgs);
                if (rowsDeleted > 0)
                {
                    
                    // As in update, the appended number is the count of deleted rows, not a row
                    // id.
                    _uri = ContentUris.appendId(KeyValueColumns.getContentUri().buildUpon(), rowsDeleted).build();
                    getContext().getContentResolver().notifyChange(_uri, null);
                }
                else
                {
                    MapUtils.logWarn("Error: Failed to delete row " + uri, new Object[0]);
                }
                break;
            case REMAIN_DATA:
                rowsDeleted = sqlDB.delete("remain_data", selection, selectionArgs);
                if (rowsDeleted > 0)
                {
                    
                    _uri = ContentUris.appendId(RemainDataColumns.getContentUri().buildUpon(), rowsDeleted).build();
                    getContext().getContentResolver().notifyChange(_uri, null);
                }
                else
                {
                    MapUtils.logWarn("Error: Failed to delete row " + uri, new Object[0]);
                }
            }
    
        }
        catch (Exception e)
        {
            MapUtils.reportError("StatisticContentProvider.delete", e, false);
        }
    
        return rowsDeleted;
    }

    

    @Override
    public String getType(Uri uri)
    {
        // Returns no MIME type for either path.
        return null;
    }

    /** UriMatcher 匹配码 */
    private static final int KEY_VALUE = 0;
    /**
     * Match codes; they only need to differ from each other and from UriMatcher.NO_MATCH (-1).
     */
    private static final int REMAIN_DATA = 1;

}
