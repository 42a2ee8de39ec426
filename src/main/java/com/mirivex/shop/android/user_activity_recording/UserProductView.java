/*
 * Manages one SQLite table, in its own database, of product views. Each row holds a product id and
 * name, a view time, and cart and wish-list flags, all stored as text. save appends a row. update
 * rewrites every row whose productId matches. findProductViewActivity returns all rows in table
 * order. deleteAllRecords empties the table. The version comes from Constants.version, and an
 * upgrade drops the table with all its rows.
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

public class UserProductView extends SQLiteOpenHelper {

    private String tableName = "product_view_table";
    private String id = "id";
    private String productId = "productId";
    private String productName = "product_name";
    private String productViewDateTime = "product_view_date_time";
    private String isCart = "is_cart";
    private String isWishList = "is_wish_list";

    public UserProductView(Context context) {
        super(context, context.getString(R.string.database_name_for_product_view), null, Constants.version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // productId has no unique constraint, so saving the same product twice creates two rows.
        // update then changes both together.
        String CREATE_PRODUCT_VIEW_TABLE = "CREATE TABLE " + tableName + "("
                + id + " INTEGER PRIMARY KEY AUTOINCREMENT ," + productName + " TEXT,"
                + productId + " TEXT,"
                + productViewDateTime + " TEXT,"
                + isCart + " TEXT,"
                + isWishList + " TEXT" + ")";

        db.execSQL(CREATE_PRODUCT_VIEW_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
        onCreate(db);
    }

    public void save(ProductViewPOJO productViewPOJO) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(productId, productViewPOJO.getProductId());
        values.put(productName, productViewPOJO.getProductName());
        values.put(productViewDateTime, productViewPOJO.getProductViewDateTime());
        values.put(isCart, productViewPOJO.getIsCart());
        values.put(isWishList, productViewPOJO.getIsWishList());
        db.insert(tableName, null, values);
        db.close();
    }


    /**
     * Matches rows by productId only. If no row matches, nothing changes and no row is inserted.
     */
    public void update(ProductViewPOJO productViewPOJO) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(productId, productViewPOJO.getProductId());
        values.put(productName, productViewPOJO.getProductName());
        values.put(productViewDateTime, productViewPOJO.getProductViewDateTime());
        values.put(isCart, productViewPOJO.getIsCart());
        values.put(isWishList, productViewPOJO.getIsWishList());
        // For example, a POJO with productId "42" overwrites name, time and both flags in every
        // row whose productId is "42".
        db.update(tableName, values, productId + " = ?", new String[]{productViewPOJO.getProductId()});
        db.close();
    }

    /**
     * Returns an empty list when the table has no rows. id is never read into the objects.
     */
    public List<ProductViewPOJO> findProductViewActivity() {
        String selectQuery = "SELECT * FROM " + tableName;
        List<ProductViewPOJO> productViewPOJOList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        productViewPOJOList.clear();
        if (cursor.moveToFirst()) {
            do {
                ProductViewPOJO productViewPOJO = new ProductViewPOJO();
                productViewPOJO.setProductId(cursor.getString(cursor.getColumnIndex(productId)));
                productViewPOJO.setProductName(cursor.getString(cursor.getColumnIndex(productName)));
                productViewPOJO.setProductViewDateTime(cursor.getString(cursor.getColumnIndex(productViewDateTime)));
                productViewPOJO.setIsCart(cursor.getString(cursor.getColumnIndex(isCart)));
                productViewPOJO.setIsWishList(cursor.getString(cursor.getColumnIndex(isWishList)));
                productViewPOJOList.add(productViewPOJO);
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }

        if (db.isOpen()) {
            db.close();
        }
        return productViewPOJOList;
    }

    /**
     * Deletes every product-view row but keeps the table itself.
     */
    public void deleteAllRecords() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + tableName);
    }


}
