/*
 * Pairs a tone's file name with a check flag. The name is fixed at construction, and only the flag
 * can change afterwards.
 */
package com.lorvirio.mon.alarmclock.data;

/**
 * A tone file of assets/ringtone and whether it is checked in the ring dialog.
 */
public class Ringtone {
    private String name;
    private boolean check;

    public Ringtone(String name, boolean check) {
        this.name = name;
        this.check = check;
    }

    public String getName() {
        return name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
