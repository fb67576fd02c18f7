/*
 * Reads and writes category rows through CategoryDB, mapping columns 0 to 2 onto Category objects.
 * As in AlarmModify, each method opens the database, runs one statement and closes it, keeping no
 * connection between calls.
 */
package com.lorvirio.mon.alarmclock.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorvirio.mon.alarmclock.data.Category;

import java.util.ArrayList;

public class CategoryModify {
    private CategoryDB categoryDB;

    public CategoryModify(Context ctx) {
        categoryDB = new CategoryDB(ctx);
    }

    public ArrayList<Category> getAllcategory() {
        ArrayList<Category> categoryList = new ArrayList<>();
        SQLiteDatabase database = categoryDB.getWritableDatabase();
        String QUERY = "SELECT  * FROM category";
        Cursor cursor = database.rawQuery(QUERY, null);
        Category category;
        // An empty table skips the loop and returns an empty list. On a fresh database, the list
        // holds the six seeded categories.
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                category = new Category();
                category.setId_cate(cursor.getInt(0));
                category.setIcon(cursor.getString(1));
                category.setName(cursor.getString(2));
                categoryList.add(category);
                cursor.moveToNext();
            }
        }
        cursor.close();
        database.close();
        return categoryList;
    }

    public void addcategory(Category category){
        SQLiteDatabase database = categoryDB.getWritableDatabase();
        ContentValues values = new ContentValues();
        // A null id makes SQLite pick the next AUTOINCREMENT value, so the first category added to
        // a fresh database gets id 7.
        values.put("idcate", (Integer) null);
        values.put("iconcate", category.getIcon());
        values.put("namecate", category.getName());
        database.insert(CategoryDB.TABLE_CATEGORY, null, values);
        database.close();
    }

    public Category getcategorybyID(int id_cate){
        SQLiteDatabase database = categoryDB.getReadableDatabase();
        String QUERY = "SELECT * FROM category WHERE idcate ='"+id_cate+"'";
        Cursor cursor = database.rawQuery(QUERY,null);
        // Null is returned when no row matches. Since idcate is the primary key, at most one row
        // is read.
        Category category = null;
        if (cursor.moveToFirst()){
            while (!cursor.isAfterLast()){
                category = new Category();
                category.setId_cate(cursor.getInt(0));
                category.setIcon(cursor.getString(1));
                category.setName(cursor.getString(2));
                cursor.moveToNext();
            }
        }
        cursor.close();
        database.close();
        return category;
    }

    public  void updatecategory(Category category){
        SQLiteDatabase database = categoryDB.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("iconcate", category.getIcon());
        values.put("namecate", category.getName());
        // Matches on the bound id, so an id with no row leaves the table unchanged.
        database.update(CategoryDB.TABLE_CATEGORY, values, "idcate=?", new String[]{String.valueOf(category.getId_cate())});
        database.close();
    }

    public void deleteAll() {
        SQLiteDatabase database = categoryDB.getWritableDatabase();
        // Seeded categories are removed too and come back only if onCreate or onUpgrade runs
        // again. Alarms keep whatever category ids they stored.
        database.execSQL("delete from category");
        database.close();
    }

    public void deletecategory(int id_cate) {
        SQLiteDatabase database = categoryDB.getWritableDatabase();
        // Alarms that stored this id are left as they are, because they live in the other database
        // file.
        database.execSQL("DELETE FROM category WHERE idcate='" + id_cate + "'");
        database.close();
    }
}
