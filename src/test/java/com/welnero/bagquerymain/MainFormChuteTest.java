/*
 * Robolectric tests of the main menu and the chute screen. The two menu buttons must open the bag
 * and chute screens, and back must be pressed twice within two seconds to finish. A chute query
 * must list a flight's chutes from the local StubServer.
 */
package com.welnero.bagquerymain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.welnero.bagquery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainFormChuteTest {

    @Test
    public void menuOpensBothScreensAndTwoBackPressesWithin2sClose() {
        MainForm activity = Robolectric.buildActivity(MainForm.class).setup().get();
        activity.findViewById(R.id.button1).performClick();
        assertEquals(BagMainQueryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.button2).performClick();
        assertEquals(ChuteActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // Advances the main looper clock past the two-second window, so the next press counts as a
        // first press again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // That press only shows the toast again.
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // A second press inside the window finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void chuteQueryListsTheFlightsChutes() throws Exception {
        HttpServer server = TestSupport.server(TestSupport.DATA);
        // The server is stopped in finally because this class has no @After.
        try {
            ChuteActivity activity = Robolectric.buildActivity(ChuteActivity.class).setup().get();
            ((TextView) activity.findViewById(R.id.editText_fltnr)).setText(" MU5102 ");
            // The flight number has spaces around it, so trimming is exercised.
            activity.findViewById(R.id.button_query).performClick();
            ListView list = (ListView) activity.findViewById(R.id.lv_list);
            assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null));
            // Two chute rows and no header row.
            assertEquals(2, list.getAdapter().getCount());
            Map<?, ?> first = (Map<?, ?>) list.getAdapter().getItem(0);
            assertEquals("MS02B.CH05", first.get("chute"));
            assertEquals("Normal", first.get("type"));
            assertEquals("2020-06-18 12:05:00", first.get("time"));
        } finally {
            server.stop(0);
        }
    }
}
