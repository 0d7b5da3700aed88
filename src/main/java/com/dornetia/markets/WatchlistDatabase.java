package com.dornetia.markets;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import app.markets.screens.StockItem;

/**
 * SQLite store for watchlist rows with the columns id, indices and symbol, in that order.
 */
public class WatchlistDatabase extends SQLiteOpenHelper {

    // All Static variables

    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "contactsManager";

    // Contacts table name
    private static final String TABLE_CONTACTS = "contacts";

    // Contacts Table Columns names
    private static final String KEY_ID = "id";
    private static final String KEY_SYMBOL = "symbol";
    private static final String KEY_INDICES = "indices";

    public WatchlistDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // getStocks reads the columns by position, so this column order must not change.
        String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_CONTACTS + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_INDICES + " TEXT,"
                + KEY_SYMBOL + " TEXT" +")";
        db.execSQL(CREATE_CONTACTS_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed

        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);

        // Create tables again
        onCreate(db);
    }

    // Adding new Stock
    void addSymbol(StockItem stock) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_INDICES, stock.getSymbol());
        values.put(KEY_SYMBOL, stock.getName());

        // Inserting Row
        db.insert(TABLE_CONTACTS, null, values);
        db.close(); // Closing database connection
    }

    // Getting All Stocks
    public List<StockItem> getStocks() {
        List<StockItem> stockList = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_CONTACTS;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                StockItem stock = new StockItem();
                // Column 0 is the INTEGER PRIMARY KEY, so its text always parses as an int.
                stock.setRank(Integer.parseInt(cursor.getString(0)));
                stock.setSymbol(cursor.getString(1));
                stock.setName(cursor.getString(2));
                // Adding stock to list
                stockList.add(stock);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // return stock list
        return stockList;
    }


    // Deleting the stocks with the given symbol
    public void removeSymbol(String symbol) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from "+ TABLE_CONTACTS +" where symbol=?", new Object[]{symbol});
        db.close();
    }

}
