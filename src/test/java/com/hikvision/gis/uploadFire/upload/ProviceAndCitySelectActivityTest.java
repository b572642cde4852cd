/*
 * Tests the province, city and district picker by tapping rows in its two RecyclerViews, the
 * content list of choices and the title list of crumbs. One test starts the real screen with a
 * preset address and walks it to a four-level pick. The other builds a HierarchyView in code from
 * a map of parent name to children. The helpers share the activity and hierarchyView fields, which
 * each test must set before calling them. Every helper idles the main looper first, so clicks and
 * data changes have been laid out before rows are read.
 */
package com.hikvision.gis.uploadFire.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.hikvision.energy.hierarchy.HierarchyView;
import com.hikvision.energy.hierarchy.adapter2.HierarchyAdapter;
import com.hikvision.energy.hierarchy.view.HierarchyView2;
import com.hikvision.energy.hierarchy.view.OnSelectListener;
import com.hikvision.energy.hierarchy.viewholder.TitleViewHolder;
import com.hikvision.gis.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The area picker on the bundled area database, started as the fire report starts it. */
@RunWith(RobolectricTestRunner.class)
public class ProviceAndCitySelectActivityTest {
    /**
     * Set by each test before any helper runs; path() reads from it.
     */
    private Activity activity;
    /**
     * The view that texts() and tap() search for both recycler lists.
     */
    private HierarchyView hierarchyView;

    @Test
    public void fourLevelPickReturnsThePathAndACrumbShowsItsLevelAgain() {
        // The extra key is spelled as the screen reads it; the value is a space-separated path
        // like the one the screen returns.
        Intent intent = new Intent().putExtra("loaction_info", "浙江省 杭州市 西湖区");
        activity = Robolectric.buildActivity(ProviceAndCitySelectActivity.class, intent).setup().get();
        hierarchyView = (HierarchyView) activity.findViewById(R.id.upload_hierarchyView_provice);
        // Whatever the preset address, the screen opens on the top level of the bundled area data.
        assertEquals(Arrays.asList("北京市", "浙江省", "广东省"), texts(R.id.recyclerview_content));

        tap(R.id.recyclerview_content, "浙江省");
        tap(R.id.recyclerview_content, "杭州市");
        assertEquals(Arrays.asList("上城区", "西湖区"), texts(R.id.recyclerview_content));
        // The path label shows the levels chosen so far, joined by spaces.
        assertEquals("浙江省 杭州市", path());

        // Tapping a crumb in the title list goes back to that crumb's level and shows its choices
        // again.
        tap(R.id.recyclerview_title, "浙江省");
        assertEquals(Arrays.asList("北京市", "浙江省", "广东省"), texts(R.id.recyclerview_content));

        tap(R.id.recyclerview_content, "广东省");
        // Choosing another province replaces the old crumbs: only 广东省 and the placeholder 请选择
        // remain.
        assertEquals(Arrays.asList("广东省", "请选择"), texts(R.id.recyclerview_title));
        tap(R.id.recyclerview_content, "广州市");
        tap(R.id.recyclerview_content, "天河区");
        // The fourth pick ends the selection: the screen finishes and returns the full path.
        tap(R.id.recyclerview_content, "石牌街道");

        assertTrue(activity.isFinishing());
        assertEquals(10003, shadowOf(activity).getResultCode());
        // The result is the four names joined by single spaces, under the key city_code, with
        // result code 10003.
        assertEquals("广东省 广州市 天河区 石牌街道", shadowOf(activity).getResultIntent().getStringExtra("city_code"));
    }

    @Test
    public void aPickerMadeInCodePicksDownItsTree() {
        // Children keyed by parent name, with the empty string as the root. Here A has two
        // children and A1 has one leaf.
        final Map<String, List<String>> tree = new HashMap<>();
        tree.put("", Arrays.asList("A", "B"));
        tree.put("A", Arrays.asList("A1", "A2"));
        tree.put("A1", Arrays.asList("A1x"));
        // Reuses the screen's row layout, so the helpers can find each name in title_tv_name.
        final HierarchyAdapter<TitleViewHolder, String> rows = new HierarchyAdapter<TitleViewHolder, String>() {
            @Override public TitleViewHolder onCreateViewHolder(Context context, int viewType) {
                return new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.upload_province_item, null, false));
            }

            @Override public void onBindViewHolder(TitleViewHolder holder, int position, String name) {
                holder.titleText.setText(name);
            }
        };
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        hierarchyView = new HierarchyView(activity);
        activity.setContentView(hierarchyView);
        // Runs on each tap of a content row: it pushes the tapped name as a crumb and shows that
        // name's children as the new content.
        hierarchyView.setHierachyContentControl(new OnSelectListener() {
            @Override public void onSelect(HierarchyView2 control, Object name) {
                control.showTitle((String) name);
                control.showContent(tree.get(name), rows);
            }
        });
        // Shows the root choices A and B; nothing is selected yet.
        hierarchyView.setData(rows, tree.get(""));

        tap(R.id.recyclerview_content, "A");
        tap(R.id.recyclerview_content, "A1");

        // After two picks the title list holds both crumbs plus the 请选择 placeholder for the next
        // level.
        assertEquals(Arrays.asList("A", "A1", "请选择"), texts(R.id.recyclerview_title));
        assertEquals(Arrays.asList("A1x"), texts(R.id.recyclerview_content));
    }

    private String path() {
        return ((TextView) activity.findViewById(R.id.upload_provice_tv_select_locate)).getText().toString();
    }

    /**
     * Idles the main looper before the lookup, so pending adapter changes and layouts are done.
     */
    private RecyclerView recycler(int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return (RecyclerView) hierarchyView.findViewById(id);
    }

    /**
     * Reads only the child views that are laid out, not the adapter, so it lists what is actually
     * shown.
     */
    private List<String> texts(int id) {
        RecyclerView recycler = recycler(id);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            texts.add(((TextView) recycler.getChildAt(i).findViewById(R.id.title_tv_name)).getText().toString());
        }
        return texts;
    }

    /**
     * Clicks the first shown row whose name equals text. If no row matches, it fails with the list
     * of names that are shown.
     */
    private void tap(int id, String text) {
        RecyclerView recycler = recycler(id);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            if (text.equals(((TextView) row.findViewById(R.id.title_tv_name)).getText().toString())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError(text + " not shown in " + texts(id));
    }
}
