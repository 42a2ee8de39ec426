/*
 * Keeps delivery addresses in the "address_table_1" table of a local SQLite database named
 * "address_db", whose schema version comes from Constants.version. save inserts one row per
 * AddressModel, findAddress reads back the first row the query returns, and deleteAddress empties
 * the table. save and findAddress each open the database through the helper and close it before
 * returning.
 */
package com.mirivex.shop.android.shipping_address;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

import com.mirivex.shop.android.my_account.AddressModel;
import com.mirivex.shop.android.values.Constants;

public class DeliveryAddressDatabase extends SQLiteOpenHelper {

    /**
     * An auto-increment row key. address_id holds the model's own id separately as text, with no
     * uniqueness rule.
     */
    private String id1 = "id1";
    private String addressId = "address_id";
    private String tableName1 = "address_table_1";

    /**
     * These column names are used both in onCreate and in every read and write, so one edit here
     * keeps the schema and the queries in step.
     */
    private String name1 = "address_name_1";
    private String email1 = "address_email_1";
    private String address1 = "address_address_1";
    private String city1 = "address_city_1";
    private String state1 = "address_state_1";
    private String country1 = "address_country_1";
    private String pinCode1 = "address_pin_code_1";
    private String mobile1 = "address_mobile_1";
    private String address_type = "address_type1";

    public DeliveryAddressDatabase(@Nullable Context context) {
        super(context, "address_db", null, Constants.version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column except id1 is TEXT, including pin code and mobile, so leading zeros are
        // kept.
        db.execSQL("CREATE TABLE " + tableName1 + "(" + id1 + " INTEGER PRIMARY KEY AUTOINCREMENT ," + addressId + " TEXT," + name1 + " TEXT," + email1 + " TEXT," + address1 + " TEXT," +
                city1 + " TEXT," + state1 + " TEXT," + country1 + " TEXT," + pinCode1 + " TEXT," + mobile1 + " TEXT," + address_type + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any upgrade of the version drops the table and all saved addresses, then rebuilds it
        // empty.
        db.execSQL("DROP TABLE IF EXISTS " + tableName1);
        onCreate(db);
    }

    public void save(AddressModel addressModel) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(addressId, addressModel.getAddressId());
        contentValues.put(name1, addressModel.getName());
        contentValues.put(email1, addressModel.getEmail());
        contentValues.put(address1, addressModel.getAddress());
        contentValues.put(city1, addressModel.getCity());
        contentValues.put(state1, addressModel.getState());
        contentValues.put(country1, addressModel.getCountry());
        contentValues.put(pinCode1, addressModel.getPinCode());
        contentValues.put(mobile1, addressModel.getMobile());
        contentValues.put(address_type, addressModel.getAddressType());
        // Each call adds a new row, even when the same addressId is already stored.
        sqLiteDatabase.insert(tableName1, null, contentValues);
        sqLiteDatabase.close();
    }

    public AddressModel findAddress() {

        // There is no WHERE or ORDER BY, so the row read is whichever one SQLite returns first;
        // with several rows saved, it is not guaranteed to be the latest.
        String query = "SELECT * FROM " + tableName1;
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        AddressModel address = null;
        @SuppressLint("Recycle") Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        // moveToFirst is false on an empty table, so null is returned and callers must handle it.
        if (cursor.moveToFirst()) {
            address = new AddressModel();
            // Columns are found by name, so their order in the table does not matter.
            address.setAddressId(cursor.getString(cursor.getColumnIndex(addressId)));
            address.setName(cursor.getString(cursor.getColumnIndex(name1)));
            address.setEmail(cursor.getString(cursor.getColumnIndex(email1)));
            address.setAddress(cursor.getString(cursor.getColumnIndex(address1)));
            address.setCity(cursor.getString(cursor.getColumnIndex(city1)));
            address.setState(cursor.getString(cursor.getColumnIndex(state1)));
            address.setCountry(cursor.getString(cursor.getColumnIndex(country1)));
            address.setPinCode(cursor.getString(cursor.getColumnIndex(pinCode1)));
            address.setMobile(cursor.getString(cursor.getColumnIndex(mobile1)));
            address.setAddressType(cursor.getString(cursor.getColumnIndex(address_type)));
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        if (sqLiteDatabase.isOpen()) {
            sqLiteDatabase.close();
        }
        return address;
    }

    public void deleteAddress() {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // Removes every row but keeps the table, so save can be used again at once.
        sqLiteDatabase.execSQL("delete from " + tableName1);
    }
}
