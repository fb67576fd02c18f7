/*
 * Opens a screen for one Category passed in through the launching intent, looks up the views of
 * activity_category, and shows a banner ad once setup is done.
 */
package com.lorvirio.mon.alarmclock.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirio.mon.alarmclock.AppUtil;
import com.lorvirio.mon.alarmclock.R;
import com.lorvirio.mon.alarmclock.data.Category;
import com.myadmob.AdMob;

public class CategoryActivity extends AppCompatActivity {
    private TextView tvCalendar, tvTime, lyMon, lyTue, lyWed, lyThur, lyFri, lySat, lySun;
    private RelativeLayout lyRing;
    private Category category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        // The extra is read and cast to Category; if the intent carries nothing under
        // AppUtil.CATEGORY, category is null.
        category = (Category) getIntent().getSerializableExtra(AppUtil.CATEGORY);
        initView();
        new AdMob.Builder().build().showAdsBanner(this);
    }

    /**
     * Only looks up the views by id and stores them in fields; nothing is written into them here.
     */
    private void initView() {
        tvCalendar = findViewById(R.id.tvCalendar);
        tvTime = findViewById(R.id.tvTime);
        lyMon = findViewById(R.id.lyMon);
        lyTue = findViewById(R.id.lyTue);
        lyWed = findViewById(R.id.lyWed);
        lyThur = findViewById(R.id.lyThur);
        lyFri = findViewById(R.id.lyFri);
        lySat = findViewById(R.id.lySat);
        lySun = findViewById(R.id.lySun);
        lyRing = findViewById(R.id.lyRingtone);
    }

}
