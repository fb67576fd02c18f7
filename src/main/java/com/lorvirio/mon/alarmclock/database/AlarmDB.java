/*
 * Defines the SQLite file and the single table that store alarms, one row per alarm. Android calls
 * onCreate the first time the file is opened and onUpgrade when the schema version rises.
 */
package com.lorvirio.mon.alarmclock.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

public class AlarmDB extends SQLiteOpenHelper {

    public static final String DATABASE_ALARM = "alarmDB",TABLE_ALARM = "alarm";
    public Context context;

    public AlarmDB(Context context){
        super(context, DATABASE_ALARM, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order here fixes the cursor indexes 0 to 8 that AlarmModify reads by
        // position.
        String CREATE_TABLE =
                "CREATE TABLE "
                        .concat(TABLE_ALARM) .concat(" (idalarm integer primary key AUTOINCREMENT, houralarm int, minalarm int, dayalarm int, repeatalarm TEXT, ringalarm TEXT, namealarm TEXT, statealarm int, idcatealarm int)")
                        ;
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops the table and rebuilds it empty, so every stored alarm is lost.
        String DROP_TABLE = "DROP TABLE IF EXISTS ".concat(TABLE_ALARM);
        db.execSQL(DROP_TABLE);
        onCreate(db);
        Toast.makeText(context, "Drop successfully", Toast.LENGTH_SHORT).show();
    }
}
