/*
 * Defines a second SQLite file for alarm categories, each with an id, an icon file name and a
 * display name. It seeds six built-in categories when the file is first created.
 */
package com.lorvirio.mon.alarmclock.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

public class CategoryDB extends SQLiteOpenHelper {
    public static final String DATABASE_CATEGORY = "categoryDb",TABLE_CATEGORY = "category";
    public Context context;

    public CategoryDB(Context context){
        super(context, DATABASE_CATEGORY, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // CategoryModify reads idcate, iconcate and namecate at indexes 0, 1 and 2, so this order
        // matters.
        String CREATE_TABLE =
                "CREATE TABLE "
                        .concat(TABLE_CATEGORY) .concat(" (idcate integer primary key AUTOINCREMENT, iconcate TEXT, namecate TEXT)")
                ;
        db.execSQL(CREATE_TABLE);
        // On a fresh file these rows get ids 1 to 6 in statement order, so 'cake.png' becomes id
        // 3. No column except the auto-assigned key is unique, so the replace clause never fires
        // and each line acts as a plain insert.
        db.execSQL("INSERT or replace INTO category (iconcate,namecate) VALUES( 'getup.png','GET UP')");
        db.execSQL("INSERT or replace INTO category (iconcate,namecate) VALUES( 'sleeping.png','SLEEP')");
        db.execSQL("INSERT or replace INTO category (iconcate,namecate) VALUES( 'cake.png','BIRTHDAY')");
        db.execSQL("INSERT or replace INTO category (iconcate,namecate) VALUES( 'exercise.png','EXERCISE')");
        db.execSQL("INSERT or replace INTO category (iconcate,namecate) VALUES( 'lunch.png','HAVE LUNCH')");
        db.execSQL("INSERT or replace INTO category (iconcate,namecate) VALUES( 'custom.png','CUSTOM')");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs only if the version passed to super rises above the stored one. Dropping the table
        // loses any added categories, and onCreate restores only the six seeds.
        String DROP_TABLE = "DROP TABLE IF EXISTS ".concat(TABLE_CATEGORY);
        db.execSQL(DROP_TABLE);
        onCreate(db);
        Toast.makeText(context, "Drop successfully", Toast.LENGTH_SHORT).show();
    }

}
