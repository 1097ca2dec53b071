/*
 * Robolectric tests of the bag screens against the local StubServer. They cover the bag query list
 * and its click-through, the connection toast, the detail screen's photos, trace and refresh, and
 * opening a photo whole. They also cover OverwriteSimpleAdapter's row colours and
 * BagDetailActivity's city and position names. Tests that need data start the server on the app's
 * port and launch the app first, and stopServer frees the port after each test. Background threads
 * are awaited with TestSupport.waitFor, which also runs the main looper so posted handler messages
 * are delivered.
 */
package com.welnero.bagquerymain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.welnero.bagquery.R;
import com.welnero.equipment.ImageDetailActivity;
import com.welnero.models.MySQLiteHelper;
import com.welnero.models.OverwriteSimpleAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BagScreensTest {
    private HttpServer server;

    @After
    public void stopServer() {
        // Tests that start no server leave it null.
        if (server != null) {
            server.stop(0);
        }
    }

    /** BagDetailActivity as the bag list opens it for the first bag of the stand-in's data. */
    private BagDetailActivity detail() {
        // The extras match the six keys the bag list's click listener puts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BagDetailActivity.class)
                .putExtra("bagid", "0781234501").putExtra("fltnr", "CA1501").putExtra("depttm", "08:30")
                .putExtra("psrname", "ZHANG/SAN").putExtra("arvcd", "PEK").putExtra("fltdt", "2020-06-17");
        return Robolectric.buildActivity(BagDetailActivity.class, intent).setup().get();
    }

    /** The same, once its photos and trace have loaded from the stand-in server. */
    private BagDetailActivity openDetail() throws Exception {
        server = TestSupport.server(TestSupport.DATA);
        TestSupport.launchApp();
        BagDetailActivity activity = detail();
        ListView trace = (ListView) activity.findViewById(R.id.lv_list);
        // The trace list becomes visible only once loading has finished, which later detail
        // assertions rely on.
        assertTrue(TestSupport.waitFor(() -> trace.getVisibility() == View.VISIBLE));
        return activity;
    }

    @Test
    public void queryListsBagsUnderHeaderAndOpensTheTappedBag() throws Exception {
        server = TestSupport.server(TestSupport.DATA);
        TestSupport.launchApp();
        BagMainQueryActivity activity = Robolectric.buildActivity(BagMainQueryActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.editText_fltdtbegin)).setText(" 2020-06-17 ");
        ((TextView) activity.findViewById(R.id.editText_fltdtend)).setText("2020-06-17");
        // The begin date has spaces around it, so this also checks that querybags trims the
        // fields.
        activity.findViewById(R.id.button_query).performClick();
        ListView list = (ListView) activity.findViewById(R.id.lv_list);
        assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null));
        // Four rows: the title row plus three bags.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("行李号", ((Map<?, ?>) list.getAdapter().getItem(0)).get("bagid"));

        // Position 0 is the header and must open nothing.
        list.performItemClick(null, 0, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Position 2 is the second bag, so the extras below come from that bag's fields.
        list.performItemClick(null, 2, 2);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BagDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0781234502", next.getStringExtra("bagid"));
        assertEquals("CA1501", next.getStringExtra("fltnr"));
        assertEquals("08:30", next.getStringExtra("depttm"));
        assertEquals("LI/SI", next.getStringExtra("psrname"));
        assertEquals("PEK", next.getStringExtra("arvcd"));
        assertEquals("2020-06-17", next.getStringExtra("fltdt"));
    }

    @Test
    public void queryWithoutServerShowsTheConnectionToast() throws Exception {
        // No server is running, so the query reaches the what 0 path and its toast.
        BagMainQueryActivity activity = Robolectric.buildActivity(BagMainQueryActivity.class).setup().get();
        activity.findViewById(R.id.button_query).performClick();
        assertTrue(TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("暂时无法连接到服务器，请稍后再试！", ShadowToast.getTextOfLatestToast());
        // That path never calls showbags, so no adapter is set.
        assertNull(((ListView) activity.findViewById(R.id.lv_list)).getAdapter());
    }

    @Test
    public void detailShowsPhotosAndTranslatedTraceAndRefreshReloads() throws Exception {
        BagDetailActivity activity = openDetail();
        // The title ends with the photo count, which matches the grid's two items.
        assertTrue(activity.getTitle().toString().endsWith("图片:2"));
        assertEquals(2, ((GridView) activity.findViewById(R.id.ImageGridView)).getAdapter().getCount());
        ListView trace = (ListView) activity.findViewById(R.id.lv_list);
        List<Object> names = new ArrayList<Object>();
        for (int k = 0; k < trace.getAdapter().getCount(); k++) {
            names.add(((Map<?, ?>) trace.getAdapter().getItem(k)).get("name"));
        }
        // 17 entries; the Allocation and BSM UPDATED ones repeat the last detail and are dropped.
        assertEquals(15, names.size());
        assertFalse(names.contains("分拣配置信息更新"));
        assertTrue(names.contains("航班信息更新"));
        // Row 1 checks the no, name and model columns of one entry, with PEK shown with its city
        // name.
        Map<?, ?> flight = (Map<?, ?>) trace.getAdapter().getItem(1);
        assertEquals("[17]06:00:00", flight.get("no"));
        assertEquals("航班信息创建", flight.get("name"));
        assertEquals("目的地:PEK北京,计划起飞 08:30", flight.get("model"));

        // Menu item 0 reloads: the trace is hidden at once and shown again when the reload
        // finishes.
        shadowOf(activity).clickMenuItem(0);
        assertEquals(View.GONE, trace.getVisibility());
        assertTrue(TestSupport.waitFor(() -> trace.getVisibility() == View.VISIBLE));
    }

    @Test
    public void tappedPhotoOpensWhole() throws Exception {
        BagDetailActivity detail = openDetail();
        GridView grid = (GridView) detail.findViewById(R.id.ImageGridView);
        // Tapping the second photo passes its index to ImageDetailActivity.
        grid.performItemClick(null, 1, 1);
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric only records the started intent, so the test builds the activity from it.
        ImageDetailActivity activity = Robolectric.buildActivity(ImageDetailActivity.class, next).setup().get();
        ImageView image = (ImageView) activity.findViewById(R.id.imageView_detail);
        assertTrue(TestSupport.waitFor(() -> image.getDrawable() != null));
        // The decoded width is checked, which exercises the loader's sized decode.
        assertEquals(320, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void bagRowsAreColouredByTheirStaFlagButNotTheHeader() {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        // The first character of sta is a flag; row 0 plays the header.
        for (String sta : new String[] { "y状态", "n正常", "y早到", "r安检拒绝" }) {
            Map<String, Object> row = new HashMap<String, Object>();
            row.put("sta", sta);
            rows.add(row);
        }
        OverwriteSimpleAdapter adapter = new OverwriteSimpleAdapter(RuntimeEnvironment.getApplication(), rows,
                R.layout.list5itemview, new String[] { "sta" }, new int[] { R.id.TextView_purchasewlv4 });
        // The header text stays as is, while the flag character is cut from the other rows.
        String[] shown = { "y状态", "正常", "早到", "安检拒绝" };
        // The header and n rows are azure, y is yellow and r is red.
        int[] colours = { R.color.azure, R.color.azure, R.color.yellow, R.color.red };
        for (int k = 0; k < rows.size(); k++) {
            View view = adapter.getView(k, null, null);
            assertEquals(shown[k], ((TextView) view.findViewById(R.id.TextView_purchasewlv4)).getText().toString());
            int expected = RuntimeEnvironment.getApplication().getColor(colours[k]);
            assertEquals(expected, ((ColorDrawable) view.findViewById(R.id.TextView_purchasewlv1).getBackground()).getColor());
        }
    }

    @Test
    public void positionsAndCitiesAreTranslated() throws Exception {
        // Writes straight into db21 so getcity can find these two codes.
        MySQLiteHelper helper = new MySQLiteHelper(RuntimeEnvironment.getApplication());
        for (String[] row : new String[][] { { "CAN", "广州" }, { "PEK", "北京" } }) {
            helper.getWritableDatabase().execSQL("insert into db21(db21_1, db21_2) values(?, ?)", row);
        }
        BagDetailActivity activity = detail();
        // A known code is followed by its city name.
        assertEquals("CAN广州", activity.getcity("CAN"));
        assertEquals("PEK北京", activity.getcity("PEK"));
        // Unknown codes, and codes that only start with a known one, come back unchanged.
        assertEquals("XIY", activity.getcity("XIY"));
        assertEquals("PEKX", activity.getcity("PEKX"));
        // Sorter, sorter with chute, induction point, conveyor and early-bag line are named;
        // SC1.CH2 and C05 match none of these and come back as given.
        assertEquals("1号分拣机", activity.getposition("MS01B"));
        assertEquals("SC1.CH2", activity.getposition("SC1.CH2"));
        assertEquals("2号分拣机12号滑槽", activity.getposition("MS02B.CH12"));
        assertEquals("1号导入台(2号分拣机)", activity.getposition("AIU1TT2"));
        assertEquals("CB01(输送机)", activity.getposition("CB01"));
        assertEquals("E5(早到线)", activity.getposition("E5"));
        assertEquals("C05", activity.getposition("C05"));
    }
}
