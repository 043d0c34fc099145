/*
 * Drives MainActivity under Robolectric against the stub backend that Backend.start brings up, and
 * checks how it handles an update offer from /set/update. The checks cover the offer dialog's
 * texts, the download dialog that follows a tap on update, the install intent and saved file,
 * cancelling, and a forced offer that skips the dialog. Tests either post to the stub to set the
 * offer, or point the stub.data system property at an edited copy of stubs/backend/data.json and
 * reset the server, restoring both in finally. Dialogs are found through Robolectric's
 * ShadowDialog record by the view id they hold.
 */
package com.nordeno.glwzry;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nordeno.glwzry.wzrygn.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import stubserver.StubServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import static com.nordeno.glwzry.StartTest.launch;
import static com.nordeno.glwzry.StartTest.post;
import static com.nordeno.glwzry.StartTest.showingDialogWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * MainActivity's update check at start (/set/update; the stand-in offers data.json's update to an older versionCode):
 * the offer dialog and its download, cancel, the forced update.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpdateTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // Cleared before launch, so the first FileProvider URI built in this test uses this test's
        // own folders.
        forgetFileProviderRoots();
    }

    @After
    public void tearDown() throws Exception {
        forgetFileProviderRoots();
    }

    /** FileProvider caches its roots statically, and each test has its own external storage folder. */
    private static void forgetFileProviderRoots() throws Exception {
        // sCache is a private static field of the support-library FileProvider, so get(null) reads
        // it without an instance. The test fails with NoSuchFieldException if the field is absent.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** A dialog shown so far (showing or not) that holds the view. */
    private static Dialog dialogWith(int id) {
        // getShownDialogs also returns dialogs already dismissed, so a download dialog that has
        // closed is still found. The first match in shown order wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(id) != null) {
                return d;
            }
        }
        // null means no dialog shown in this test holds the id, which forcedUpdateDownloadsAtOnce
        // asserts for the offer dialog.
        return null;
    }

    @Test
    public void updateOfferShowsDialogAndDownloadsApk() throws Exception {
        // Posts the build's own VERSION_CODE to /set/update and keeps the reply's content object.
        // Its version, title and description fields supply the expected dialog texts below.
        JSONObject offer = post("/set/update", "versionCode=" + BuildConfig.VERSION_CODE).getJSONObject("content");
        MainActivity a = launch(0);
        // The offer arrives after launch returns, so wait until a showing dialog holds the version
        // view.
        Backend.waitFor(() -> showingDialogWith(R.id.update_version) != null);
        Dialog d = showingDialogWith(R.id.update_version);
        assertEquals("V" + offer.getString("version"), ((TextView) d.findViewById(R.id.update_version)).getText().toString());
        assertEquals(offer.getString("title"), ((TextView) d.findViewById(R.id.update_time)).getText().toString());
        // Points are split on the full-width comma and shown numbered, so the first line is "1." +
        // des[0] and the third is "3." + des[2]. The description must hold at least three points,
        // or des[2] throws.
        String[] des = offer.getString("description").split("，");
        assertEquals("1." + des[0], ((TextView) d.findViewById(R.id.update_des1)).getText().toString());
        assertEquals("3." + des[2], ((TextView) d.findViewById(R.id.update_des3)).getText().toString());

        // Tapping update must close the offer at once and open the download dialog.
        d.findViewById(R.id.update_update).performClick();
        assertFalse(d.isShowing());
        Dialog dl = showingDialogWith(R.id.dowlond_pb);
        ProgressBar pb = dl.findViewById(R.id.dowlond_pb);
        // The download dialog closes itself when the download ends; only then are the progress and
        // label final.
        Backend.waitFor(() -> !dl.isShowing());
        // A positive max shows the size was known. Progress equal to max and the 100% label show
        // the whole file arrived.
        assertTrue(pb.getMax() > 0);
        assertEquals(pb.getMax(), pb.getProgress());
        assertEquals("100%", ((TextView) dl.findViewById(R.id.dowlond_kaishi)).getText().toString());
        // The finished download starts a view intent with the package-archive MIME type, which is
        // the install request.
        Intent install = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File[] apks = new File(a.getFilesDir(), "gsygn/apk").listFiles(); // the app's own files, which other apps can't replace
        // Exactly one file, with the length the progress bar counted, ties the saved file to this
        // download.
        assertEquals(1, apks.length);
        assertEquals(pb.getMax(), apks[0].length());
    }

    /** A description of one point (no "，") still shows the offer dialog, the point on its first line. */
    @Test
    public void updateOfferOfOnePointShowsDialog() throws Exception {
        // Builds an edited copy of the default stub data whose update has a single-point
        // description. The property is set before StubServer.reset, and both are undone in finally
        // so later tests get the default data.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        data.getAsJsonObject("update").addProperty("description", "修复已知问题");
        File one = File.createTempFile("data", ".json");
        Files.write(one.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("stub.data", one.getPath());
        StubServer.reset();
        try {
            launch(0);
            MsgsTest.settle();
            Dialog d = showingDialogWith(R.id.update_version);
            assertNotNull(d);
            // split on a string with no full-width comma yields the whole string as one element,
            // so the first line shows it after "1.".
            assertEquals("1.修复已知问题", ((TextView) d.findViewById(R.id.update_des1)).getText().toString());
        } finally {
            System.clearProperty("stub.data");
            StubServer.reset();
        }
    }

    @Test
    public void updateCancelCloses() {
        launch(0);
        Backend.waitFor(() -> showingDialogWith(R.id.update_version) != null);
        Dialog d = showingDialogWith(R.id.update_version);
        // Cancel closes the offer without starting a download, so no download dialog is showing
        // afterwards.
        d.findViewById(R.id.update_cancle).performClick();
        assertFalse(d.isShowing());
        assertNull(showingDialogWith(R.id.dowlond_pb));
    }

    @Test
    public void forcedUpdateDownloadsAtOnce() throws Exception {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // force set to true on the update object makes the app skip the offer and download at
        // once.
        data.getAsJsonObject("update").addProperty("force", true);
        File forced = File.createTempFile("data", ".json");
        Files.write(forced.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("stub.data", forced.getPath());
        StubServer.reset();
        try {
            MainActivity a = launch(0);
            // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below
            // still returns it.
            Backend.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
            assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
            // dialogWith is used rather than showingDialogWith, because the download dialog may be
            // dismissed by the time the install intent starts. The offer dialog must never have
            // been shown at all.
            assertNotNull(dialogWith(R.id.dowlond_pb));
            assertNull(dialogWith(R.id.update_version));
        } finally {
            System.clearProperty("stub.data");
            StubServer.reset();
        }
    }
}
