/*
 * Reads and writes alarm rows through AlarmDB, converting between cursor columns and Alarm
 * objects. Each method opens the database, runs one statement or query, and closes it again, so no
 * connection is kept between calls. Reads map columns by position, so they depend on the column
 * order in AlarmDB.onCreate. The category id is kept as a plain integer. Categories live in a
 * separate database file, so no constraint ties the two together.
 */
package com.lorvirio.mon.alarmclock.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorvirio.mon.alarmclock.data.Alarm;

import java.util.ArrayList;

public class AlarmModify {
    private AlarmDB alarmDB;

    public AlarmModify(Context ctx){
        alarmDB = new AlarmDB(ctx);
    }
    public ArrayList<Alarm> getAllAlarm(){
        ArrayList<Alarm> alarmList = new ArrayList<>();
        SQLiteDatabase database = alarmDB.getWritableDatabase();
        String QUERY = "SELECT  * FROM alarm";
        Cursor cursor = database.rawQuery(QUERY, null);
        Alarm alarm;
        // moveToFirst is false on an empty table, so an empty list is returned rather than null.
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                alarm = new Alarm();
                // Indexes 0 to 8 follow the CREATE TABLE order: id, hour, minute, day, repeat,
                // ring, name, state and category id.
                alarm.setId(cursor.getInt(0));
                alarm.setHour(cursor.getInt(1));
                alarm.setMin(cursor.getInt(2));
                alarm.setDay(cursor.getInt(3));
                alarm.setRepeatDay(cursor.getString(4));
                alarm.setRing(cursor.getString(5));
                alarm.setName(cursor.getString(6));
                alarm.setState(cursor.getInt(7));
                alarm.setId_cate(cursor.getInt(8));
                alarmList.add(alarm);
                cursor.moveToNext();
            }
        }
        cursor.close();
        database.close();
        return alarmList;
    }

    public void addAlarm(Alarm alarm) {
        SQLiteDatabase database = alarmDB.getWritableDatabase();
        ContentValues values = new ContentValues();
        // A null id lets SQLite assign the next AUTOINCREMENT value, so any id already set on the
        // Alarm is ignored.
        values.put("idalarm", (Integer) null);
        values.put("houralarm",  alarm.getHour());
        values.put("minalarm", alarm.getMin());
        values.put("dayalarm", alarm.getDay());
        values.put("repeatalarm", alarm.getRepeatDay());
        values.put("ringalarm", alarm.getRing());
        values.put("namealarm",  alarm.getName());
        values.put("statealarm", alarm.getState());
        values.put("idcatealarm", alarm.getId_cate());
        // The row id returned by insert is not passed back, so callers learn the new id only by
        // reading the table again.
        database.insert(AlarmDB.TABLE_ALARM,null, values);
        database.close();
    }

    public Alarm getAlarmbyID(int idalarm){
        SQLiteDatabase database = alarmDB.getReadableDatabase();
        String QUERY = "SELECT * FROM alarm WHERE idalarm ='"+idalarm+"'";
        Cursor cursor = database.rawQuery(QUERY,null);
        // Stays null when no row has this id. Since idalarm is the primary key, the loop body runs
        // at most once.
        Alarm alarm = null;
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()){
            alarm = new Alarm();
            alarm.setId(cursor.getInt(0));
            alarm.setHour(cursor.getInt(1));
                alarm.setMin(cursor.getInt(2));
                alarm.setDay(cursor.getInt(3));
                alarm.setRepeatDay(cursor.getString(4));
                alarm.setRing(cursor.getString(5));
                alarm.setName(cursor.getString(6));
                alarm.setState(cursor.getInt(7));
                alarm.setId_cate(cursor.getInt(8));
                cursor.moveToNext();
            }
        }
        cursor.close();
        database.close();
        return alarm;
    }

    public void updateAlarm(Alarm alarm){
        SQLiteDatabase database = alarmDB.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("houralarm",  alarm.getHour());
        values.put("minalarm", alarm.getMin());
        values.put("dayalarm", alarm.getDay());
        values.put("repeatalarm", alarm.getRepeatDay());
        values.put("ringalarm", alarm.getRing());
        values.put("namealarm",  alarm.getName());
        values.put("statealarm", alarm.getState());
        values.put("idcatealarm", alarm.getId_cate());
        // The id is not among the updated values. It only selects the row, and if no row has it,
        // nothing changes.
        database.update(AlarmDB.TABLE_ALARM,values,"idalarm=?",new String[]{String.valueOf(alarm.getId())});
        database.close();
    }

    public void deleteAll(){
        SQLiteDatabase database = alarmDB.getWritableDatabase();
        // The rows go, but the AUTOINCREMENT counter stays, so later alarms get ids above any used
        // before.
        database.execSQL("delete from alarm");
        database.close();
    }

    public void deleteAlarm(int idalarm){
        SQLiteDatabase database = alarmDB.getWritableDatabase();
        database.execSQL("DELETE FROM alarm WHERE idalarm='"+idalarm+"'");
        database.close();
    }
}
