/*
 * Keeps the shopping cart in a local SQLite table, one row per insert, holding a product's id,
 * title, set price, unit, set size, first image URL, quantity, minimum order quantity and shipping
 * weight. save and update write rows from a ProductDetailPOJO, findCart and findOne rebuild POJOs
 * from rows, and the delete methods remove rows by product id or all at once. Each totals method
 * scans every row and rounds its sum to two decimals, and getGrandTotal calls getTax for its tax
 * part. Each method gets its own database handle from the helper, so callers need no set order of
 * calls after construction.
 */
package com.mirivex.shop.android.product_detail;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mirivex.shop.android.R;
import com.mirivex.shop.android.values.Constants;

import java.util.ArrayList;
import java.util.List;

public class CartDatabase extends SQLiteOpenHelper {

    /**
     * These strings are the column names used to build the schema in onCreate and also as every
     * query's column and ContentValues key. A renamed column reaches an existing install only
     * after a version bump rebuilds the table through onUpgrade.
     */
    private String tableName = "cart_table";
    private String id = "id";
    private String productId = "productId";
    private String unit = "unit";
    private String productName = "product_name";
    private String setSize = "set_size";
    private String price = "price";
    private String quantity = "qty";
    private String productImage = "img";
    private String minOrderQty = "moq";
    /**
     * Shipping weight is stored as TEXT and only turned into a number inside getShippingWeight.
     */
    private String shippingWeight = "shipping_weight";

    /**
     * The database file name comes from a string resource and the schema version from
     * Constants.version; raising that version makes the helper call onUpgrade the next time the
     * database is opened.
     */
    public CartDatabase(Context context) {
        super(context, context.getString(R.string.database_name), null, Constants.version);
    }

    /**
     * Scales by 10^places, rounds to the nearest long and scales back, so round(3.14159, 2) goes
     * 314.159, then 314, then 3.14; a negative places throws before any work is done.
     */
    private static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id column is only a row key; lookups, updates and deletes in this class match on
        // productId, which has no unique constraint.
        String CREATE_TABLE =
                "CREATE TABLE " + tableName + "(" + id + " INTEGER PRIMARY KEY AUTOINCREMENT , " + productName + " TEXT, " + productId + " INTEGER, " + unit + " TEXT, "
                        + price + " REAL, " + setSize + " TEXT, " + shippingWeight + " TEXT, " + productImage + " TEXT, " + minOrderQty + " INTEGER, "
                        + quantity + " INTEGER )";
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table and recreates it empty, so every cart row stored under the
        // old version is lost.
        db.execSQL(String.format("DROP TABLE IF EXISTS %s", tableName));
        onCreate(db);
    }

    /**
     * A new row takes the quantity set on the object. The product must have at least one image,
     * because element 0 is read.
     */
    public void save(ProductDetailPOJO productDetail) {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(productId, productDetail.getProductId());
        values.put(productName, productDetail.getTitle());
        values.put(price, productDetail.getSetPrice());
        values.put(unit, productDetail.getUnit());
        values.put(productImage, productDetail.getImagePOJOS().get(0).getImageUrl());
        values.put(setSize, productDetail.getSetSize());
        values.put(quantity, productDetail.getQuantity());
        values.put(minOrderQty, productDetail.getMinimumOrderQuantity());
        values.put(shippingWeight, productDetail.getShippingWeight());
        // Saving the same product twice adds a second row, because nothing here checks for an
        // existing productId; update then changes every matching row and findOne returns only the
        // first.
        database.insert(tableName, null, values);
        database.close();
    }

    /**
     * Overwrites every stored column of each row whose productId equals the object's id, bound as
     * its decimal string. Like save, it reads image element 0, so the image list must not be
     * empty. When no row matches, nothing is written and no row is inserted.
     */
    public void update(ProductDetailPOJO productDetail) {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(productId, productDetail.getProductId());
        values.put(productName, productDetail.getTitle());
        values.put(price, productDetail.getSetPrice());
        values.put(unit, productDetail.getUnit());
        values.put(setSize, productDetail.getSetSize());
        values.put(productImage, productDetail.getImagePOJOS().get(0).getImageUrl());
        values.put(quantity, productDetail.getQuantity());
        values.put(minOrderQty, productDetail.getMinimumOrderQuantity());
        values.put(shippingWeight, productDetail.getShippingWeight());
        database.update(tableName, values, productId + " = ?", new String[]{String.valueOf(productDetail.getProductId())});
        database.close();
    }

    /**
     * Builds one POJO per row with only the stored fields filled; fields the table lacks, such as
     * brand or salePrice, keep their defaults, and the image list holds just the one stored URL.
     * An empty table gives an empty list. The cursor and the database are both closed before the
     * list is returned.
     */
    public List<ProductDetailPOJO> findCart() {
        String query = String.format("SELECT * FROM %s", tableName);
        List<ProductDetailPOJO> productDetails = new ArrayList<>();
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.rawQuery(query, null);
        productDetails.clear();
        if (cursor.moveToFirst()) {
            do {
                ProductDetailPOJO productDetail = new ProductDetailPOJO();
                productDetail.setProductId(cursor.getLong(cursor.getColumnIndex(productId)));
                productDetail.setTitle(cursor.getString(cursor.getColumnIndex(productName)));
                productDetail.setSetPrice(cursor.getDouble(cursor.getColumnIndex(price)));
                productDetail.setQuantity(cursor.getInt(cursor.getColumnIndex(quantity)));
                productDetail.setUnit(cursor.getString(cursor.getColumnIndex(unit)));
                productDetail.setSetSize(cursor.getString(cursor.getColumnIndex(setSize)));
                productDetail.setShippingWeight(cursor.getString(cursor.getColumnIndex(shippingWeight)));
                productDetail.setMinimumOrderQuantity(cursor.getLong(cursor.getColumnIndex(minOrderQty)));
                List<ImagePOJO> imagePOJOList = new ArrayList<>();
                imagePOJOList.add(new ImagePOJO(cursor.getString(cursor.getColumnIndex(productImage))));
                productDetail.setImagePOJOS(imagePOJOList);
                productDetails.add(productDetail);
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        if (database.isOpen()) {
            database.close();
        }
        return productDetails;
    }

    /**
     * Counts rows, not units: two rows with quantities 3 and 5 give 2.
     */
    public int getCartCount() {
        String query = String.format("SELECT  * FROM %s", tableName);
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(query, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * The id arrives as text. Because productId has INTEGER affinity, SQLite converts a numeric
     * string such as "42" before comparing, so it matches the stored number. When no row matches,
     * the table is left unchanged.
     */
    public void deleteOneCart(String productIds) {
        SQLiteDatabase database = this.getWritableDatabase();
        database.delete(tableName, productId + " = ?", new String[]{productIds});
    }

    /**
     * Removes every row but keeps the table and its schema.
     */
    public void deleteAllCart() {
        SQLiteDatabase database = this.getWritableDatabase();
        database.execSQL(String.format("delete from %s", tableName));
    }

    /**
     * Adds up each row's shipping-weight text as a double and ignores quantity, so rows holding
     * 1.25 and 0.5 give 1.75. Each stored weight must parse as a number, because a null or
     * non-numeric value makes Double.parseDouble throw. An empty cart returns 0.0.
     */
    public double getShippingWeight() {
        String query = String.format("SELECT * FROM %s", tableName);
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(query, null);
        double total = 0;
        if (cursor.moveToFirst()) {
            do {
                total = total + (Double.parseDouble(cursor.getString(cursor.getColumnIndex(shippingWeight))));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return round(total, 2);
    }

    /**
     * Tax is 5% of each row's price times quantity, summed and then rounded: price 40 with
     * quantity 3 gives 120 × 0.05 = 6.0.
     */
    public double getTax() {
        String query = String.format("SELECT * FROM %s", tableName);
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(query, null);
        double total = 0;
        if (cursor.moveToFirst()) {
            do {
                total = total + ((cursor.getDouble(cursor.getColumnIndex(price)) * (cursor.getInt(cursor.getColumnIndex(quantity)))) * 0.05);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return round(total, 2);
    }

    /**
     * Adds price times quantity over all rows; rows at 40 × 3 and 12.5 × 2 give 120 + 25 = 145.0.
     */
    public double getSubTotal() {
        String query = String.format("SELECT * FROM %s", tableName);
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(query, null);
        double total = 0;
        if (cursor.moveToFirst()) {
            do {
                total = total + (cursor.getDouble(cursor.getColumnIndex(price)) * (cursor.getInt(cursor.getColumnIndex(quantity))));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return round(total, 2);
    }

    /**
     * Repeats the subtotal scan rather than calling getSubTotal, then adds the already rounded
     * result of getTax, which runs its own query. For the 145.0 subtotal the tax is 6.0 + 1.25 =
     * 7.25, so the grand total is 152.25.
     */
    public double getGrandTotal() {
        String query = String.format("SELECT * FROM %s", tableName);
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(query, null);
        double total = 0;
        if (cursor.moveToFirst()) {
            do {
                total = total + (cursor.getDouble(cursor.getColumnIndex(price)) * (cursor.getInt(cursor.getColumnIndex(quantity))));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return round((total + getTax()), 2);
    }

    /**
     * Returns null when no row has this productId, and only the first row's values when several
     * do.
     */
    public ProductDetailPOJO findOne(String productIds) {
        String query = String.format("SELECT * FROM %s where %s=?", tableName, productId);
        SQLiteDatabase database = this.getWritableDatabase();
        // An unbound placeholder compares against NULL and matches nothing
        Cursor cursor = database.rawQuery(query, productIds == null ? null : new String[]{productIds});
        ProductDetailPOJO productDetail = null;
        if (cursor.moveToFirst()) {
            productDetail = new ProductDetailPOJO();
            productDetail.setProductId(cursor.getLong(cursor.getColumnIndex(productId)));
            productDetail.setTitle(cursor.getString(cursor.getColumnIndex(productName)));
            productDetail.setSetPrice(cursor.getDouble(cursor.getColumnIndex(price)));
            productDetail.setQuantity(cursor.getInt(cursor.getColumnIndex(quantity)));
            productDetail.setSetSize(cursor.getString(cursor.getColumnIndex(setSize)));
            productDetail.setUnit(cursor.getString(cursor.getColumnIndex(unit)));
            productDetail.setMinimumOrderQuantity(cursor.getLong(cursor.getColumnIndex(minOrderQty)));
            List<ImagePOJO> imagePOJOList = new ArrayList<>();
            productDetail.setShippingWeight(cursor.getString(cursor.getColumnIndex(shippingWeight)));
            imagePOJOList.add(new ImagePOJO(cursor.getString(cursor.getColumnIndex(productImage))));
            productDetail.setImagePOJOS(imagePOJOList);
        }
        cursor.close();
        return productDetail;
    }
}
