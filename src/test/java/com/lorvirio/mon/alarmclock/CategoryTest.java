/*
 * Checks that a fresh store holds six categories in a fixed order, each with an icon under
 * assets/imagecate. Tapping a category row must open CategoryActivity with that Category. It also
 * checks that CategoryModify adds, reads, updates and deletes rows, and that an upgrade seeds the
 * defaults again.
 */
package com.lorvirio.mon.alarmclock;

import static com.lorvirio.mon.alarmclock.Screens.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.lorvirio.mon.alarmclock.activity.CategoryActivity;
import com.lorvirio.mon.alarmclock.activity.MainActivity;
import com.lorvirio.mon.alarmclock.data.Category;
import com.lorvirio.mon.alarmclock.database.CategoryDB;
import com.lorvirio.mon.alarmclock.database.CategoryModify;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The category list of MainActivity, CategoryActivity and the category store. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest {
    private final CategoryModify modify = new CategoryModify(app());

    @Test
    public void mainActivityListsTheSeededCategoriesAndATapOpensOne() throws Exception {
        MainActivity activity = Screens.launch();
        RecyclerView rv = activity.findViewById(R.id.rvCategory);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++)
            names.add(Screens.text(Screens.row(rv, i), R.id.tvNameCate));
        assertEquals(Arrays.asList("GET UP", "SLEEP", "BIRTHDAY", "EXERCISE", "HAVE LUNCH", "CUSTOM"), names);
        for (Category c : modify.getAllcategory())
            app().getAssets().open("imagecate/" + c.getIcon()).close();

        // The test taps position 1 and the last position, 5. Ids start at 1 in list order, so
        // position 5 carries id 6, "CUSTOM".
        for (int position : new int[]{1, 5}) {
            Screens.row(rv, position).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(CategoryActivity.class.getName(), started.getComponent().getClassName());
            Category category = (Category) started.getSerializableExtra("category");
            assertEquals(position + 1, category.getId_cate());
            assertEquals(names.get(position), category.getName());
            CategoryActivity opened = Robolectric.buildActivity(CategoryActivity.class, started).setup().get();
            // The opened activity must stay open with the extra it received and must show its ring
            // row.
            assertFalse(opened.isFinishing());
            assertTrue(opened.findViewById(R.id.lyRingtone) != null);
        }
    }

    @Test
    public void storeAddsReadsUpdatesAndDeletes() {
        Category added = new Category();
        added.setIcon("custom.png");
        added.setName("NAP");
        modify.addcategory(added);
        List<Category> all = modify.getAllcategory();
        // Six seeded rows plus one: the new category is appended last, at index 6.
        assertEquals(7, all.size());
        Category nap = all.get(6);
        assertEquals("NAP", modify.getcategorybyID(nap.getId_cate()).getName());
        // An unknown id gives null rather than throwing.
        assertNull(modify.getcategorybyID(99));

        nap.setName("SIESTA");
        nap.setIcon("sleeping.png");
        modify.updatecategory(nap);
        Category read = modify.getcategorybyID(nap.getId_cate());
        assertEquals("SIESTA", read.getName());
        assertEquals("sleeping.png", read.getIcon());

        modify.deletecategory(nap.getId_cate());
        assertNull(modify.getcategorybyID(nap.getId_cate()));
        assertEquals(6, modify.getAllcategory().size());
        // deleteAll leaves the table empty and does not reseed it. Only the onUpgrade call below
        // puts the six defaults back.
        modify.deleteAll();
        assertTrue(modify.getAllcategory().isEmpty());

        // a schema upgrade seeds the six defaults again and says so
        CategoryDB db = new CategoryDB(app());
        db.onUpgrade(db.getWritableDatabase(), 1, 2);
        db.close();
        assertEquals("Drop successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(6, modify.getAllcategory().size());
    }
}
