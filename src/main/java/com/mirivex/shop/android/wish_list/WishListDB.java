/*
 * Keeps the wish list in one SQLite table with one row per saved product, holding its display
 * fields, its first image url, its minimum order quantity and a quantity. save writes a row,
 * findWishList and findOne turn rows back into ProductDetailPOJO objects with a one-image list,
 * and the delete methods remove rows by product id or all at once. The database name comes from a
 * string resource and the schema version from Constants.version; a version change drops the table,
 * so saved items are lost.
 */
package com.mirivex.shop.android.wish_list;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mirivex.shop.android.R;
import com.mirivex.shop.android.product_detail.ImagePOJO;
import com.mirivex.shop.android.product_detail.ProductDetailPOJO;
import com.mirivex.shop.android.values.Constants;

import java.util.ArrayList;
import java.util.List;

public class WishListDB extends SQLiteOpenHelper {

    /**
     * Table and column names used by both the schema and every query below, so a rename here
     * changes both.
     */
    private String tableName = "wish_list_table";
    private String productId = "productId";
    private String productName = "product_name";
    private String productImage = "img";
    private String unit = "unit";
    private String quantity = "qty";
    private String price = "price";
    private String id = "id";
    private String minOrderQty = "moq";
    private String shippingWeight = "shipping_weight";
    private String setSize = "set_size";

    public WishListDB(Context context) {
        super(context, context.getString(R.string.db_wish_list), null, Constants.version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // productId and price are TEXT columns, so ids are compared as text in the queries and
        // prices are parsed back with Double.parseDouble when read.
        String sql = "CREATE TABLE " + tableName + "("
                + id + " INTEGER PRIMARY KEY AUTOINCREMENT , "
                + productName + " TEXT, "
                + productId + " TEXT, "
                + unit + " TEXT, "
                + price + " TEXT, "
                + setSize + " TEXT, "
                + shippingWeight + " TEXT, "
                + productImage + " TEXT, "
                + minOrderQty + " INTEGER, "
                + quantity + " INTEGER )";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards every saved row instead of migrating it.
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
        onCreate(db);
    }

    /**
     * There is no check for an existing row, so saving the same product twice leaves two rows with
     * that id.
     */
    public void save(final ProductDetailPOJO productDetailPOJO) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(productId, productDetailPOJO.getProductId());
        contentValues.put(productName, productDetailPOJO.getTitle());
        contentValues.put(price, productDetailPOJO.getSetPrice());
        contentValues.put(unit, productDetailPOJO.getUnit());
        // Only the first image url is kept; a product with an empty image list makes get(0) throw
        // before anything is written.
        contentValues.put(productImage, productDetailPOJO.getImagePOJOS().get(0).getImageUrl());
        contentValues.put(minOrderQty, productDetailPOJO.getMinimumOrderQuantity());
        // The stored quantity starts at the minimum order quantity, not at the product's own
        // quantity; e.g. a minimum of 5 saves qty 5.
        contentValues.put(quantity, productDetailPOJO.getMinimumOrderQuantity());
        contentValues.put(setSize, productDetailPOJO.getSetSize());
        contentValues.put(shippingWeight, productDetailPOJO.getShippingWeight());

        db.insert(tableName, null, contentValues);
        db.close();
    }

    public List<ProductDetailPOJO> findWishList() {
        String selectQuery = String.format("SELECT * FROM %s", tableName);

        List<ProductDetailPOJO> productDetailPOJOList = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
        productDetailPOJOList.clear();
        // Every row becomes a product whose image list holds just the stored url; an empty table
        // gives an empty list.
        if (cursor.moveToFirst()) {
            do {
                ProductDetailPOJO pdb = new ProductDetailPOJO();
                // Throws if the stored id text is not a whole number, since the column accepts any
                // text.
                pdb.setProductId(Long.parseLong(cursor.getString(cursor.getColumnIndex(productId))));
                pdb.setTitle(cursor.getString(cursor.getColumnIndex(productName)));
                pdb.setSetPrice(Double.parseDouble(cursor.getString(cursor.getColumnIndex(price))));
                pdb.setQuantity(cursor.getInt(cursor.getColumnIndex(quantity)));
                pdb.setUnit(cursor.getString(cursor.getColumnIndex(unit)));
                pdb.setSetSize(cursor.getString(cursor.getColumnIndex(setSize)));
                pdb.setMinimumOrderQuantity(cursor.getInt(cursor.getColumnIndex(minOrderQty)));
                List<ImagePOJO> imagePOJOList = new ArrayList<>();
                imagePOJOList.add(new ImagePOJO(cursor.getString(cursor.getColumnIndex(productImage))));
                pdb.setShippingWeight(cursor.getString(cursor.getColumnIndex(shippingWeight)));
                pdb.setImagePOJOS(imagePOJOList);
                productDetailPOJOList.add(pdb);
            } while (cursor.moveToNext());
        }
        // The cursor and the database are both closed before returning, so callers get plain
        // objects with no open handles.
        if (!cursor.isClosed())
            cursor.close();
        if (sqLiteDatabase.isOpen())
            sqLiteDatabase.close();
        return productDetailPOJOList;
    }

    public void deleteOneWishList(String productID) {
        SQLiteDatabase db = getWritableDatabase();
        // Removes every row whose productId text equals the argument, so duplicates go together;
        // callers pass the id as text, e.g. String.valueOf(42) gives "42".
        db.delete(tableName, productId + " = ?",
                new String[]{productID});
    }

    public void deleteAllWishList() {
        SQLiteDatabase db = getWritableDatabase();
        // Empties the table but keeps its schema.
        db.execSQL(String.format("delete from %s", tableName));
    }

    /**
     * Returns null when no row has this id; with duplicates, only the first row the query returns
     * is used.
     */
    public ProductDetailPOJO findOne(String product_id) {
        ProductDetailPOJO pdb = null;
        String selectQuery = String.format("SELECT * FROM %s where %s=?", tableName, productId);

        SQLiteDatabase sqLiteDatabase = getWritableDatabase();

        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(product_id)});

        if (cursor.moveToFirst()) {
            pdb = new ProductDetailPOJO();
            pdb.setProductId(Long.parseLong(cursor.getString(cursor.getColumnIndex(productId))));
            pdb.setTitle(cursor.getString(cursor.getColumnIndex(productName)));
            pdb.setSetPrice(Double.parseDouble(cursor.getString(cursor.getColumnIndex(price))));
            pdb.setQuantity(cursor.getInt(cursor.getColumnIndex(quantity)));
            pdb.setUnit(cursor.getString(cursor.getColumnIndex(unit)));
            pdb.setShippingWeight(cursor.getString(cursor.getColumnIndex(shippingWeight)));
            pdb.setSetSize(cursor.getString(cursor.getColumnIndex(setSize)));
            pdb.setMinimumOrderQuantity(cursor.getInt(cursor.getColumnIndex(minOrderQty)));
            List<ImagePOJO> imagePOJOList = new ArrayList<>();
            imagePOJOList.add(new ImagePOJO(cursor.getString(cursor.getColumnIndex(productImage))));
            pdb.setImagePOJOS(imagePOJOList);
        }

        cursor.close();
        return pdb;
    }
}
