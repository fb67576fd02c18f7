/*
 * Sets up the home screen. It lays out the alarm list and the add button, fills a one-column
 * category list from the category store, and starts BesideService. The add button has no logic of
 * its own: it forwards taps through the onClickAddAlarm field, which stays null until something
 * calls setOnClickAddAlarm. A category tap opens CategoryActivity and passes the tapped Category
 * along with it.
 */
package com.lorvirio.mon.alarmclock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvirio.mon.alarmclock.AppUtil;
import com.lorvirio.mon.alarmclock.BesideService;
import com.lorvirio.mon.alarmclock.R;
import com.lorvirio.mon.alarmclock.adapter.CategoryAdapter;
import com.lorvirio.mon.alarmclock.data.Category;
import com.lorvirio.mon.alarmclock.database.CategoryModify;

/**
 * The launcher: hosts TimeFragment (the alarm list), the add button and the category list, and
 * starts BesideService so that the night clock opens on power.
 */
public class MainActivity extends AppCompatActivity {
    private FloatingActionButton imAdd;
    private RecyclerView rvCategory;
    private CategoryAdapter categoryAdapter;
    private OnClickAddAlarm onClickAddAlarm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating the layout creates TimeFragment, which sets the add button's listener.
        setContentView(R.layout.activity_main);
        imAdd = findViewById(R.id.imAdd);
        imAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check means a tap that comes before any listener has registered does
                // nothing instead of throwing.
                if (onClickAddAlarm != null) onClickAddAlarm.onClick();
            }
        });

        rvCategory = findViewById(R.id.rvCategory);
        // The categories are read only here, in onCreate. The adapter gets that list once, and
        // nothing in this class asks it to reload.
        categoryAdapter = new CategoryAdapter(this, new CategoryModify(this).getAllcategory());
        rvCategory.setLayoutManager(new GridLayoutManager(this, 1));
        rvCategory.setAdapter(categoryAdapter);
        categoryAdapter.setOnViewItemClickListener(new CategoryAdapter.OnViewItemClickListener() {
            @Override
            public void onItemClick(Category category) {
                Intent intent = new Intent(MainActivity.this, CategoryActivity.class);
                // Category is Serializable, so the whole object travels in the Intent under
                // AppUtil.CATEGORY. CategoryTest reads it back as the "category" extra.
                intent.putExtra(AppUtil.CATEGORY, category);
                startActivity(intent);
            }
        });

        // This runs on every onCreate. If the service is already running, Android delivers another
        // start command to it rather than creating a second instance.
        startService(new Intent(this, BesideService.class));
    }

    /**
     * Only the latest listener is kept, so a second call replaces the first.
     */
    public void setOnClickAddAlarm(OnClickAddAlarm onClickAddAlarm) {
        this.onClickAddAlarm = onClickAddAlarm;
    }

    /**
     * Receives taps on the add button.
     */
    public interface OnClickAddAlarm {
        void onClick();
    }
}
