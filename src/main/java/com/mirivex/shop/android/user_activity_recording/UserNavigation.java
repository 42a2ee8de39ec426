/*
 * Manages two SQLite tables in the navigation database: page-view rows and session rows. The
 * database name comes from a string resource and the version from Constants.version. Each save
 * opens a writable database, inserts one row and closes it. findAllNavigation closes both its
 * cursor and the database. The delete methods and findOneTableNameSession leave the database open.
 * Splash pairs deleteAllTableNameSession with save(NavigationSessionPOJO) so the session table
 * starts each launch with that launch's row.
 */
package com.mirivex.shop.android.user_activity_recording;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mirivex.shop.android.R;
import com.mirivex.shop.android.values.Constants;

import java.util.ArrayList;
import java.util.List;

public class UserNavigation extends SQLiteOpenHelper {

    /**
     * Table and column names are fields, so the create, insert and query code must all use these
     * same names.
     */
    private String tableName = "navigation_table";
    private String tableNameSession = "navigation_session_table";
    /**
     * Column of the session table that holds the start flag from NavigationSessionPOJO.
     */
    private String isStart = "navigation_session_true";
    private String id = "id";
    private String vid = "vid";
    private String pageName = "page_name";
    private String viewDateTime = "product_view_date_time";

    public UserNavigation(Context context) {
        super(context, context.getString(R.string.database_name_for_navigation_view), null, Constants.version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite assigns id through AUTOINCREMENT. The session table reuses the vid column name to
        // hold the random session id.
        String CREATE_NAVIGATION_TABLE = "CREATE TABLE " + tableName + "("
                + id + " INTEGER PRIMARY KEY AUTOINCREMENT ," + vid + " TEXT,"
                + pageName + " TEXT,"
                + viewDateTime + " TEXT" + ")";

        String CREATE_NAVIGATION_TABLE_SESSION = "CREATE TABLE " + tableNameSession + "("
                + id + " INTEGER PRIMARY KEY AUTOINCREMENT ," + vid + " TEXT,"
                + isStart + " TEXT" + ")";

        db.execSQL(CREATE_NAVIGATION_TABLE);
        db.execSQL(CREATE_NAVIGATION_TABLE_SESSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any rise in Constants.version drops both tables, so all recorded navigation data is lost
        // on upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
        db.execSQL("DROP TABLE IF EXISTS " + tableNameSession);
        onCreate(db);
    }

    /**
     * Inserts one page-view row. id is not written, so SQLite assigns the next value.
     */
    public void save(NavigationPOJO navigationPOJO) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(vid, navigationPOJO.getVid());
        values.put(pageName, navigationPOJO.getPageName());
        values.put(viewDateTime, navigationPOJO.getViewDateTime());
        db.insert(tableName, null, values);
        db.close();
    }

    /**
     * Returns an empty list when the table has no rows. Rows come in table order, and id is never
     * read into the objects.
     */
    public List<NavigationPOJO> findAllNavigation() {
        String selectQuery = "SELECT * FROM " + tableName;
        List<NavigationPOJO> navigationPOJOList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        navigationPOJOList.clear();
        if (cursor.moveToFirst()) {
            do {
                NavigationPOJO navigationPOJO = new NavigationPOJO();
                navigationPOJO.setVid(cursor.getString(cursor.getColumnIndex(vid)));
                navigationPOJO.setPageName(cursor.getString(cursor.getColumnIndex(pageName)));
                navigationPOJO.setViewDateTime(cursor.getString(cursor.getColumnIndex(viewDateTime)));
                navigationPOJOList.add(navigationPOJO);
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }

        if (db.isOpen()) {
            db.close();
        }
        return navigationPOJOList;
    }

    /**
     * Empties only the page-view table; session rows stay.
     */
    public void deleteAllRecords() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + tableName);
    }


    public void save(NavigationSessionPOJO navigationSessionPOJO) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(isStart, navigationSessionPOJO.getIsStart());
        // The random id goes into the session table's vid column.
        values.put(vid, navigationSessionPOJO.getRandId());
        db.insert(tableNameSession, null, values);
        db.close();
    }

    public void deleteAllTableNameSession() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + tableNameSession);
    }


    /**
     * Returns only the first row, or null when the table is empty. After Splash's delete and
     * insert, that row is the current launch's session.
     */
    public NavigationSessionPOJO findOneTableNameSession() {
        String selectQuery = "SELECT * FROM " + tableNameSession;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        NavigationSessionPOJO navigationSessionPOJO = null;
        if (cursor.moveToFirst()) {
            navigationSessionPOJO = new NavigationSessionPOJO();
            navigationSessionPOJO.setIsStart(cursor.getString(cursor.getColumnIndex(isStart)));
            navigationSessionPOJO.setRandId(cursor.getString(cursor.getColumnIndex(vid)));
        }
        cursor.close();
        return navigationSessionPOJO;
    }


}
