/*
 * Robolectric tests of the AllinOneMusic sound picker. Its seven tabs each list the test server's
 * sounds, and the user's own uploads stored in SERVER.uploads under /up/<mob>/<folder>/<name>.
 * Each test first seeds uploads with own, then builds the activity with open, which fixes the
 * phone number and the static which mode. It then switches pages with tab, which waits until the
 * list shows the expected number of rows. Rows are found with row, and dialog buttons are pressed
 * with click or yes. The arrays LISTS, FOLDERS, COLORS and ROWS are parallel and are indexed by
 * tab position.
 */
package com.ar.jallaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ar.jallaro.alarm.CreateRoutine;
import com.ar.jallaro.groups.CreateGroup;
import com.ar.jallaro.groups.GroupInfo;
import com.ar.jallaro.music.AllinOneMusic;
import com.ar.jallaro.music.Page_Mantras;
import com.ar.jallaro.music.Page_Prathna;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import sweetedge.preference.PSharedPreference;

public class SoundPickerTest extends AppTestBase {
    /**
     * Index i describes tab i: the list view id of its page, the upload folder name under
     * /up/<mob>/, and the status bar colour expected while that tab is shown.
     */
    static final int[] LISTS = {R.id.music_list_music_gallery, R.id.mantra_list_item, R.id.prathna_server_list, R.id.med_list_music_gallery,
            R.id.aff_list_music_gallery, R.id.hopo_list_music_gallery, R.id.gratitude_list_music_gallery};
    static final String[] FOLDERS = {"music", "mantra", "prathna", "meditation", "affirmation", "hoponopo", "gratitude"};
    static final String[] COLORS = {"#abc9a1", "#fcd9bb", "#ffdede", "#c2f0ee", "#e0ccff", "#b3d1ff", "#ffffcc"};
    // server sounds per tab (data.txt) plus the "Add from Storage" row of the plain tabs
    static final int[] ROWS = {3, 1, 1, 2, 2, 2, 2};

    /**
     * The number goes into the "PH" preference and which into the static field before the activity
     * is built, so both are already set when setup() runs the create, start and resume steps.
     */
    AllinOneMusic open(String mob, int which) {
        PSharedPreference.setString(RuntimeEnvironment.getApplication(), "PH", mob);
        AllinOneMusic.which = which;
        return Robolectric.buildActivity(AllinOneMusic.class).setup().get();
    }

    /**
     * Each call adds one row to that tab's list, which is why the tests expect ROWS[i] plus the
     * number of own files; the single byte is only there so the entry is not empty.
     */
    static void own(String mob, String folder, String name) {
        SERVER.uploads.put("/up/" + mob + "/" + folder + "/" + name, new byte[]{1});
    }

    /**
     * The wait compares the adapter's item count with rows, so callers pass the exact expected
     * total. For example, tab 0 with one own file is ROWS[0] + 1 = 4. The 100 ms idle lets the
     * list bind its view holders, which row needs for every position.
     */
    static RecyclerView tab(Activity a, int i, int rows) {
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(i);
        waitFor(() -> {
            RecyclerView rv = a.findViewById(LISTS[i]);
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows;
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return a.findViewById(LISTS[i]);
    }

    /**
     * Scans each adapter position's bound view holder by its music_txt text, so it also serves as
     * an assertion that the name is listed. An unbound position would make
     * findViewHolderForAdapterPosition return null and fail here.
     */
    static TextView row(RecyclerView rv, String name) {
        for (int p = 0; p < rv.getAdapter().getItemCount(); p++) {
            TextView t = rv.findViewHolderForAdapterPosition(p).itemView.findViewById(R.id.music_txt);
            if (t.getText().toString().equals(name)) return t;
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Clicks a view inside the most recent dialog, then drains the main looper so work posted by
     * the click has run before the test checks anything.
     */
    static void click(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Assumes the latest dialog is an androidx AlertDialog, and does not idle the looper; callers
     * follow it with waitFor.
     */
    static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * Polls until 600 ms of wall-clock time have passed, giving background work such as a list
     * reload time to finish before the next row count is awaited.
     */
    static void settle() {
        long end = System.currentTimeMillis() + 600;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void opensSevenTabsWithServerAndOwnSounds() {
        String mob = "+919000090001";
        for (String f : FOLDERS) own(mob, f, "mine_" + f + ".mp3");
        AllinOneMusic a = open(mob, 2);
        TabLayout tabs = a.findViewById(R.id.tab_layout);
        assertEquals(7, tabs.getTabCount());
        assertEquals("Ho'oponopono", tabs.getTabAt(5).getText().toString());
        for (int i = 0; i < 7; i++) {
            RecyclerView rv = tab(a, i, ROWS[i] + 1);
            ImageView icon = ((View) row(rv, "mine_" + FOLDERS[i] + ".mp3").getParent()).findViewById(R.id.music_icon);
            assertEquals(R.drawable.cloud_music, shadowOf(icon.getDrawable()).getCreatedFromResId());
            assertEquals(Color.parseColor(COLORS[i]), a.getWindow().getStatusBarColor());
        }
        // Tab 6 has ROWS[6] = 2 server rows plus the one own file, giving 3 rows.
        ImageView server = ((View) row(tab(a, 6, 3), "thank_you.mp3").getParent()).findViewById(R.id.music_icon);
        assertEquals(R.drawable.music, shadowOf(server.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tapOnServerSoundOrSetOnOwnSoundStoresPickAndCloses() {
        String mob = "+919000090002";
        own(mob, "music", "own_tune.mp3");
        AllinOneMusic a = open(mob, 3);
        // Tab 0 shows 3 server and storage rows plus own_tune.mp3, giving 4 rows.
        row(tab(a, 0, 4), "calm_flute.mp3").performClick();
        assertEquals(SERVER.getBaseUrl() + "/media/calm_flute.mp3", CreateRoutine.BgMusic);
        assertTrue(a.isFinishing());

        // Cleared first so that the later assertTrue shows the set action raised the flag itself.
        MainActivity.isPlay = false;
        AllinOneMusic b = open(mob, 2);
        row(tab(b, 0, 4), "own_tune.mp3").performClick();
        click(R.id.set);
        assertEquals(SERVER.getBaseUrl() + "/up/" + mob + "/music/own_tune.mp3",
                PSharedPreference.getString(b, "BG_MUSIC", null));
        assertTrue(MainActivity.isPlay);
        assertTrue(b.isFinishing());
    }

    @Test
    public void playPreviewsOwnSound() {
        // Giving every data source a 1000 ms duration lets the shadow player prepare whatever URL
        // the dialog loads.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        String mob = "+919000090003";
        own(mob, "mantra", "my_mantra.mp3");
        AllinOneMusic a = open(mob, 4);
        // Tab 1 shows ROWS[1] = 1 plus one own mantra, giving 2 rows.
        row(tab(a, 1, 2), "my_mantra.mp3").performClick();
        click(R.id.play);
        assertTrue(Page_Mantras.mp.isPlaying());
        assertNotNull(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_name)).getAnimation());
    }

    @Test
    public void playAgainOrCloseReleasesThePlayerAndAnUnloadableSoundDoesNotStart() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<ShadowMediaPlayer> made = new ArrayList<>();
        // every player throws on a call in a wrong state, as a device's does
        ShadowMediaPlayer.setCreateListener((p, s) -> {
            s.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
            made.add(s);
        });
        String mob = "+919000090008";
        for (String f : FOLDERS) {
            own(mob, f, "a.mp3");
            own(mob, f, "bad.mp3");
            // Only the bad.mp3 URL of each folder is set to throw an IOException when loaded,
            // while a.mp3 in the same folder plays normally.
            ShadowMediaPlayer.addException(DataSource.toDataSource(SERVER.getBaseUrl() + "/up/" + mob + "/" + f + "/bad.mp3"), new IOException("unreadable"));
        }
        AllinOneMusic a = open(mob, 2);
        for (int i = 0; i < 7; i++) {
            // Each tab holds two own files here, a.mp3 and bad.mp3, so the count is ROWS[i] + 2.
            RecyclerView rv = tab(a, i, ROWS[i] + 2);
            row(rv, "a.mp3").performClick();
            click(R.id.play);
            click(R.id.play);
            ShadowMediaPlayer first = made.get(made.size() - 2), second = made.get(made.size() - 1);
            // Pressing play twice must leave the first player released (END) and the second one
            // started.
            assertEquals(ShadowMediaPlayer.State.END, first.getState());
            assertEquals(ShadowMediaPlayer.State.STARTED, second.getState());
            ShadowDialog.getLatestDialog().dismiss();
            // the Mantra and Prayer tabs share Page_Mantras.mp, which their page stops
            if (i != 1 && i != 2) assertEquals(ShadowMediaPlayer.State.END, second.getState());
            // Tab 0 does not run the unloadable-sound check.
            if (i == 0) continue;
            row(rv, "bad.mp3").performClick();
            click(R.id.play);
            // The player for bad.mp3 must still be IDLE, showing it was never started after its
            // data source failed.
            assertEquals(ShadowMediaPlayer.State.IDLE, made.get(made.size() - 1).getState());
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    @Test
    public void addFromStorageAsksThenUploadsIntoTabFolderAndLists() throws Exception {
        String mob = "+919000090004";
        AllinOneMusic a = open(mob, 2);
        RecyclerView rv = tab(a, 0, 3);
        row(rv, "Add from Storage").performClick();
        assertEquals(Manifest.permission.READ_MEDIA_AUDIO, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        row(rv, "Add from Storage").performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(11, pick.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        File song = new File(a.getCacheDir(), "my_song.mp3");
        Files.write(song.toPath(), new byte[]{7, 7});
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(song)));
        row(tab(a, 0, 4), "my_song.mp3");
        // The file was written with two bytes, so a length of 2 shows the stored upload has the
        // picked file's content rather than a placeholder.
        assertEquals(2, SERVER.uploads.get("/up/" + mob + "/music/my_song.mp3").length);
    }

    @Test
    public void deleteAsksAndRemovesOnceRenameKeepsExtension() {
        String mob = "+919000090005";
        own(mob, "prathna", "first.3gp");
        own(mob, "prathna", "second.3gp");
        AllinOneMusic a = open(mob, 1);
        row(tab(a, 2, 3), "first.3gp").performClick();
        click(R.id.delete);
        yes();
        waitFor(() -> !SERVER.uploads.containsKey("/up/" + mob + "/prathna/first.3gp"));
        // The delete is first confirmed on the server. The settle wait then lets the list reload
        // before tab waits for 2 rows.
        settle();
        RecyclerView rv = tab(a, 2, 2);

        row(rv, "second.3gp").performClick();
        click(R.id.rename);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The rename field is the first child of the AlertDialog's custom panel. It opens showing
        // the name without ".3gp", and the extension is added back to "evening" on save.
        EditText name = (EditText) ((android.view.ViewGroup) ask.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        assertEquals("second", name.getText().toString());
        name.setText("evening");
        yes();
        waitFor(() -> SERVER.uploads.containsKey("/up/" + mob + "/prathna/evening.3gp"));
        settle();
        row(tab(a, 2, 2), "evening.3gp");
    }

    @Test
    public void recordButtonAsksCountsRecordsAndUploadsPrayer() throws Exception {
        String mob = "+919000090006";
        AllinOneMusic a = open(mob, 1);
        // No own files exist yet, so the prayer tab shows only ROWS[2] = 1 row.
        tab(a, 2, 1);
        ImageView rec = a.findViewById(R.id.rec);
        rec.performClick();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_AUDIO);
        rec.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", ((TextView) a.findViewById(R.id.numbers)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.splash).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(R.drawable.stop_img, shadowOf(rec.getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.splash).getVisibility());
        // the host's recorder writes nothing: put the clip where the app recorded it
        Object page = a.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof Page_Prathna).findFirst().get();
        // The save path is read by reflection from the Page_Prathna fragment, so the test can
        // create the file that the stop-and-upload step reads.
        Field out = Page_Prathna.class.getDeclaredField("AudioSavePathInDevice");
        out.setAccessible(true);
        Files.write(new File((String) out.get(page)).toPath(), new byte[]{3});
        rec.performClick();
        assertEquals(R.drawable.rec_img, shadowOf(rec.getDrawable()).getCreatedFromResId());
        RecyclerView rv = tab(a, 2, 2);
        // The app names the recording itself, so its name is taken from the one upload key under
        // this number's prathna folder.
        String key = SERVER.uploads.keySet().stream().filter(k -> k.startsWith("/up/" + mob + "/prathna/")).findFirst().get();
        row(rv, key.substring(key.lastIndexOf('/') + 1));
        assertFalse(new File((String) out.get(page)).exists());
    }

    /** Taps record, lets the countdown run and puts a clip where the app records (the host's recorder writes nothing). */
    static File record(ImageView rec, Object page) throws Exception {
        rec.performClick();
        idle(3000);
        Field out = Page_Prathna.class.getDeclaredField("AudioSavePathInDevice");
        out.setAccessible(true);
        File clip = new File((String) out.get(page));
        Files.write(clip.toPath(), new byte[]{3});
        return clip;
    }

    @Test
    public void prayerIsDeletedOnlyOnceStoredAndLeavingEndsRecorderAndCountdown() throws Exception {
        PSharedPreference.setString(RuntimeEnvironment.getApplication(), "PH", "+919000090009");
        AllinOneMusic.which = 1;
        ActivityController<AllinOneMusic> c = Robolectric.buildActivity(AllinOneMusic.class).setup();
        AllinOneMusic a = c.get();
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_AUDIO);
        RecyclerView rv = tab(a, 2, 1);
        ImageView rec = a.findViewById(R.id.rec);
        Object page = a.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof Page_Prathna).findFirst().get();
        // the server answers the upload with an error status: the recording stays
        File first = record(rec, page);
        RecyclerView.Adapter<?> shown = rv.getAdapter();
        // The stop click that starts the upload sees the failing /down base. The property is
        // restored straight after, so every later upload goes to the normal server.
        System.setProperty("jallaro.server", SERVER.getBaseUrl() + "/down");
        rec.performClick();
        System.setProperty("jallaro.server", SERVER.getBaseUrl());
        // A new adapter instance marks the list reload that follows the upload's answer.
        waitFor(() -> rv.getAdapter() != shown);
        assertTrue(first.exists());
        // a new recording starts before the upload's answer: the uploaded clip goes, the new one stays
        File second = record(rec, page), third;
        RecyclerView.Adapter<?> before = rv.getAdapter();
        synchronized (SERVER) { // the server answers under this lock: the upload waits
            rec.performClick();
            // A short idle lets the second upload get under way before the third recording begins.
            idle(10);
            third = record(rec, page);
        }
        waitFor(() -> rv.getAdapter() != before);
        assertFalse(second.exists());
        assertTrue(third.exists());
        // leaving while recording releases the recorder
        Field recorder = Page_Prathna.class.getDeclaredField("mediaRecorder");
        recorder.setAccessible(true);
        // The third recording is still running at this point, since record starts one without
        // stopping it.
        c.pause().stop().destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf((MediaRecorder) recorder.get(page)).getState());
        // leaving during the countdown: it does not go on to record
        ActivityController<AllinOneMusic> d = Robolectric.buildActivity(AllinOneMusic.class).setup();
        // Only the second clip was uploaded, so the new activity's prayer tab shows ROWS[2] + 1 =
        // 2 rows.
        tab(d.get(), 2, 2);
        ((ImageView) d.get().findViewById(R.id.rec)).performClick();
        d.pause().stop().destroy();
        // No assertion follows; the case passes as long as idling past the countdown raises
        // nothing.
        idle(3000);
    }

    @Test
    public void setMethodStoresEachWhichInItsSlot() {
        AllinOneMusic a = open("+919000090007", 1);
        MainActivity.Menu = 3;
        // Both flags start false, so the final assertion shows that setMethod itself set them and
        // closed the activity.
        MainActivity.isPlay = MainActivity.isResetMusicDialog = false;
        for (int w = 1; w <= 13; w++) {
            AllinOneMusic.which = w;
            AllinOneMusic.setMethod(a, "s" + w);
        }
        String[] prefs = {"Prathna", "BG_MUSIC", null, "Mantra3", null, "AartiSound", "PrasadSound", "DiyaSound", "AGKSound", "FlowerSound", "Kirtan"};
        for (int w = 1; w <= prefs.length; w++)
            if (prefs[w - 1] != null) assertEquals("s" + w, PSharedPreference.getString(a, prefs[w - 1], null));
        assertEquals("s3", CreateRoutine.BgMusic);
        assertEquals("s5", CreateRoutine.Mantra);
        assertEquals("s12", CreateGroup.Mantra);
        assertEquals("s13", GroupInfo.GodMantra);
        assertTrue(MainActivity.isPlay && MainActivity.isResetMusicDialog && a.isFinishing());
    }
}
