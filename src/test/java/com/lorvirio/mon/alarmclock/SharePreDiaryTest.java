/*
 * Checks SharePreDiary's flag round trip: an unknown key reads false, addDiary stores true in the
 * "data" preferences file, and removeDiary makes the key read false again.
 */
package com.lorvirio.mon.alarmclock;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Boolean flags in the "data" preferences. */
@RunWith(RobolectricTestRunner.class)
public class SharePreDiaryTest {

    @Test
    public void flagsAreAddedReadAndRemoved() {
        SharePreDiary diary = SharePreDiary.getInstance(Screens.app());
        assertFalse(diary.getDiary("never"));
        diary.addDiary("seen", true);
        assertTrue(diary.getDiary("seen"));
        // Reads the preferences file directly through the instance's context, so the flag is
        // proven stored and not only held in memory.
        assertTrue(diary.context.getSharedPreferences("data", Context.MODE_PRIVATE).getBoolean("seen", false));
        diary.removeDiary("seen");
        assertFalse(diary.getDiary("seen"));
    }
}
