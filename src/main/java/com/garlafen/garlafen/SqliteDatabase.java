/*
 * Stores daily step and coin values in one local SQLite table, StepCount, whose three columns,
 * date, step and coin, are all text. addStep inserts a row and updateStep rewrites rows. getStep,
 * getCoin and getDate each look up the row whose date equals today formatted as dd-MM-yyyy, so
 * callers must store dates in that exact format for the lookups to find them.
 */
package com.garlafen.garlafen;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SqliteDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "GARLAFEN";

    private static final String TABLE_NAME = "StepCount";

    public SqliteDatabase(Context applicationcontext) {
        // Schema version 1; raising it runs onUpgrade.
        super(applicationcontext, DATABASE_NAME, null, 1);

    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        String query;
        query = "create table " + TABLE_NAME + " (date Text,step TEXT,coin TEXT)";
        database.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int version_old,
                          int current_version) {
        String query;
        // An upgrade drops the table with its rows and recreates it empty.
        query = "DROP TABLE IF EXISTS '" + TABLE_NAME + "'";
        database.execSQL(query);
        onCreate(database);
    }

    public void addStep(String date, String step, String coin) {
        SQLiteDatabase database = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("date", date);
        values.put("step", step);
        values.put("coin", coin);

        database.insert(TABLE_NAME, null, values);

    }

    public void dropTable()
    {
        SQLiteDatabase database = this.getWritableDatabase();
        // Deletes every row but keeps the table.
        database.execSQL("delete from " + TABLE_NAME);
    }

    public void updateStep(String date, String step, String coin) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("date",date);
        values.put("step", step);
        values.put("coin", coin);
        // With no where clause, every row gets these three values, not only the row for the given
        // date.
        database.update(TABLE_NAME, values, null, null);
    }

    public String getStep() {

        // Returned when today has no row. If several rows share today's date, the first one the
        // query returns is used.
        String count = "0";
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        String currentDate = simpleDateFormat.format(Calendar.getInstance().getTime());
        Cursor c = sqLiteDatabase.rawQuery("select step from " + TABLE_NAME
                + " where date='" + currentDate + "'", null);
        if (c.moveToFirst()) {
            count = c.getString(c.getColumnIndex("step"));
        }
        c.close();
        return count;
    }

    public String getCoin()
    {
        // Default for a day with no row, in the same text form as stored coins.
        String coin = "0.0";
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        String currentDate = simpleDateFormat.format(Calendar.getInstance().getTime());
        Cursor c = sqLiteDatabase.rawQuery("select coin from " + TABLE_NAME
                + " where date='" + currentDate + "'", null);
        if (c.moveToFirst()) {
            coin = c.getString(c.getColumnIndex("coin"));
        }
        c.close();
        return coin;
    }

    public Boolean getDate()
    {
        Boolean status = false;
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        String currentDate = simpleDateFormat.format(Calendar.getInstance().getTime());
        Cursor c = sqLiteDatabase.rawQuery("select date from " + TABLE_NAME
                + " where date='" + currentDate + "'", null);
        c.moveToFirst();
        // True when at least one row carries today's date.
        if (c.moveToFirst()) {
            status = true;
        }
        c.close();
        return status;
    }


}
