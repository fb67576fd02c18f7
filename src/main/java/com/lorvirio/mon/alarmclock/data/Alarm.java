/*
 * Holds one alarm as plain fields with getters and setters, so it can be written to and read from
 * the alarm table and handed whole between screens. The full constructor sets everything except
 * id, which stays 0 until setId. The tests therefore read ids back from AlarmModify.getAllAlarm
 * after adding.
 */
package com.lorvirio.mon.alarmclock.data;

import java.io.Serializable;

/**
 * One stored alarm, a row of the alarm table. Serializable because it travels as the "alarm"
 * extra.
 */
public class Alarm implements Serializable {
    private int id;
    private int hour;
    private int min;
    private int day;
    /**
     * Repeat days are stored as numbers, each followed by a space, with 1 for Sunday and 2 for
     * Monday up to 7 for Saturday. In the tests, "2 4 " shows as Monday and Wednesday, "7 1 " as
     * Weekend, and "" as No Repeat.
     */
    private String repeatDay;
    /**
     * This is a tone file name such as "Ringer.mp3". The edit screen shows it without the
     * extension, as "Ringer".
     */
    private String ring;
    private String name;
    /**
     * In the alarm list, 1 shows the on icon and 0 the off icon. Tapping the icon flips the value
     * and stores it.
     */
    private int state;
    private int id_cate;

    public Alarm() {
    }

    public Alarm(int hour, int min, int day, String repeatDay, String ring, String name, int state, int id_cate) {
        this.hour = hour;
        this.min = min;
        this.day = day;
        this.repeatDay = repeatDay;
        this.ring = ring;
        this.name = name;
        this.state = state;
        this.id_cate = id_cate;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getRepeatDay() {
        return repeatDay;
    }

    public void setRepeatDay(String repeatDay) {
        this.repeatDay = repeatDay;
    }

    public String getRing() {
        return ring;
    }

    public void setRing(String ring) {
        this.ring = ring;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getId_cate() {
        return id_cate;
    }

    public void setId_cate(int id_cate) {
        this.id_cate = id_cate;
    }
}
