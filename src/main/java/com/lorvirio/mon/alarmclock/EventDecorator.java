/*
 * Marks selected days in a MaterialCalendarView: any day found in the given set gets the shared
 * drawable as its background.
 */
package com.lorvirio.mon.alarmclock;

import android.graphics.drawable.Drawable;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Collection;
import java.util.HashSet;

public class EventDecorator implements DayViewDecorator  {
    private final Drawable drawable;
    private  final HashSet<CalendarDay> dates;

    public EventDecorator(Drawable drawable, Collection<CalendarDay> dates) {
        this.drawable = drawable;
        // Copying into a hash set gives constant-time lookups in shouldDecorate and stops later
        // changes to the caller's collection from altering the marked days.
        this.dates = new HashSet<>(dates);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setBackgroundDrawable(drawable);
    }


}
