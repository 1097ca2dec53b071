/*
 * Drives the UpdateCheck activity under Robolectric against a local HTTP server that each test
 * builds from a data folder, then checks which screen it starts, what ends up in the db21 table
 * and which dialog it shows. The data helper writes updatecode.txt and cities.txt into a fresh
 * temporary folder, and serveNewerVersion adds an update file beside them. TestSupport.server
 * serves such a folder, and its handle goes into the server field so that stopServer can stop it
 * after each test. The tests serve update code 20200617 when they expect only a city sync and
 * 20200618 when they expect a download first.
 */
package com.welnero.bagquerymain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;
import com.welnero.models.MySQLiteHelper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    /**
     * Each newFolder call gives a separate folder, and the rule deletes them all after the test,
     * so no data carries over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer server;

    @After
    public void stopServer() {
        // server stays null in a test that fails before starting one, and
        // unreachableServerAsksAndContinueRetries starts it only midway.
        if (server != null) {
            server.stop(0);
        }
    }

    /** Launches the app as the launcher does and returns the screen it opens. */
    private Intent launch() throws Exception {
        // setup() takes the activity through create, start and resume before nextStarted looks for
        // the screen it started.
        UpdateCheck activity = Robolectric.buildActivity(UpdateCheck.class).setup().get();
        Intent next = TestSupport.nextStarted(activity);
        assertNotNull("UpdateCheck opened no screen", next);
        assertTrue(activity.isFinishing());
        return next;
    }

    private String db21(String sql) {
        // The value is read as a string, so count(*) compares as "6"; the sql must yield a row,
        // which a count query always does.
        Cursor cursor = new MySQLiteHelper(RuntimeEnvironment.getApplication()).getdata(sql);
        try {
            cursor.moveToFirst();
            return cursor.getString(0);
        } finally {
            cursor.close();
        }
    }

    private Path data(String updatecode, String cities) throws Exception {
        // Each row of cities.txt is db21_1|db21_2|db21_3|db21_4 (see StubServer), and a later sync
        // asks only for rows whose db21_4 is past the highest one stored.
        Path dir = tmp.newFolder().toPath();
        Files.write(dir.resolve("updatecode.txt"), updatecode.getBytes(StandardCharsets.UTF_8));
        Files.write(dir.resolve("cities.txt"), cities.getBytes(StandardCharsets.UTF_8));
        return dir;
    }

    /** Serves another update code and a 5000-byte BagQuery.apk, which is no signed APK. */
    private void serveNewerVersion() throws Exception {
        // 20200618 differs from the 20200617 that the sync tests serve, so UpdateCheck goes for
        // the update file.
        Path dir = data("20200618", "");
        Files.createDirectory(dir.resolve("update"));
        // 5000 zero bytes, which download like any file but are no APK.
        Files.write(dir.resolve("update/BagQuery.apk"), new byte[5000]);
        server = TestSupport.server(dir);
    }

    @Test
    public void currentVersionSyncsCitiesAndOpensMainForm() throws Exception {
        server = TestSupport.server(TestSupport.DATA);
        // The expected values are those of TestSupport.DATA's cities file: six rows, with PEK
        // named 北京.
        assertEquals(MainForm.class.getName(), launch().getComponent().getClassName());
        assertEquals("6", db21("select count(*) from db21"));
        assertEquals("北京", db21("select db21_2 from db21 where db21_1 = 'PEK'"));
    }

    @Test
    public void laterLaunchAsksOnlyForRowsPastTheHighestDb21_4() throws Exception {
        Path dir = data("20200617", "PEK|北京|Beijing|1\nSHA|上海|Shanghai|2\n");
        server = TestSupport.server(dir);
        // The first launch stores PEK and SHA with db21_4 values 1 and 2.
        launch();
        // The server now renames PEK and adds CAN with db21_4 3.
        Files.write(dir.resolve("cities.txt"),
                "PEK|北京首都|Beijing|1\nSHA|上海|Shanghai|2\nCAN|广州|Guangzhou|3\n".getBytes(StandardCharsets.UTF_8));
        // The second launch asks for rows past 2, the highest db21_4 stored, so only CAN comes
        // back: the count reaches 3 while PEK keeps 北京, which shows the renamed row was never
        // sent.
        launch();
        assertEquals("3", db21("select count(*) from db21"));
        assertEquals("北京", db21("select db21_2 from db21 where db21_1 = 'PEK'"));
    }

    @Test
    public void shortRowRollsBackTheWholeSync() throws Exception {
        // ZZZ|5 has two fields where four are expected; the test expects none of the batch kept,
        // the well-formed PEK row included, and MainForm still opened.
        server = TestSupport.server(data("20200617", "PEK|北京|Beijing|1\nZZZ|5\n"));
        assertEquals(MainForm.class.getName(), launch().getComponent().getClassName());
        assertEquals("0", db21("select count(*) from db21"));
    }

    @Test
    public void syncThatKeepsFailingStillOpensMainForm() throws Exception {
        Path dir = data("20200617", "");
        Files.delete(dir.resolve("cities.txt"));
        server = TestSupport.server(dir);
        assertEquals(MainForm.class.getName(), launch().getComponent().getClassName());
        assertEquals("0", db21("select count(*) from db21"));
    }

    @Test
    public void otherVersionDownloadsDeletesWhatIsNoSignedApkAndGoesOn() throws Exception {
        serveNewerVersion();
        // Built here rather than through launch() because the activity itself is inspected
        // afterwards.
        UpdateCheck activity = Robolectric.buildActivity(UpdateCheck.class).setup().get();
        Intent next = TestSupport.nextStarted(activity);
        assertEquals(MainForm.class.getName(), next.getComponent().getClassName());
        assertEquals(100, activity.pd.getProgress());
        // The downloaded file must not be left in external storage once it proves to be no signed
        // APK.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "BagQuery.apk").exists());
    }

    @Test
    public void downloadThatCannotBeWrittenAsksToTryAgain() throws Exception {
        serveNewerVersion();
        // A directory where the APK is to be written makes writing the download fail.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "BagQuery.apk").mkdirs());
        UpdateCheck activity = Robolectric.buildActivity(UpdateCheck.class).setup().get();
        // Waits for the download to end before reading the latest dialog, which must be the one
        // titled 提示.
        assertTrue(TestSupport.waitFor(() -> !activity.pd.isShowing()));
        assertEquals("提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void unreachableServerAsksAndContinueRetries() throws Exception {
        // No server has been started yet, so the first calls cannot connect and UpdateCheck shows
        // a dialog.
        UpdateCheck activity = Robolectric.buildActivity(UpdateCheck.class).setup().get();
        assertTrue(TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示", shadowOf(dialog).getTitle().toString());
        // The server must be up before the click, because the positive button starts the check
        // again.
        server = TestSupport.server(TestSupport.DATA);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(MainForm.class.getName(), TestSupport.nextStarted(activity).getComponent().getClassName());
    }
}
