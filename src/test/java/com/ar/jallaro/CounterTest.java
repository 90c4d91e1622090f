/*
 * Robolectric tests that drive the counter screen and the screens it opens: galleries, theme and
 * settings, sound and text pickers, graph export and the group theme picker. Each test sets
 * preferences and static flags, builds activities, clicks views and then asserts on views,
 * preferences, files or the replacement server's records. The helpers at the top wrap Robolectric
 * shadows, and most of them idle the main looper after acting so that posted work runs before the
 * asserts. Screens share state through preferences and static fields, so a picker's choice usually
 * reaches the counter only after that screen is paused and resumed.
 */
package com.ar.jallaro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.ar.jallaro.graphics.Const;
import com.ar.jallaro.graphics2.GodVideo2;
import com.ar.jallaro.groups.GroupInfo;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import javax.imageio.ImageIO;

import sweetedge.preference.PSharedPreference;

/**
 * Static fields of several screens outlive a test, so `setUp` resets the ones
 * `AppTestBase.freshStart` leaves alone.
 */
public class CounterTest extends AppTestBase {
    /**
     * `M` is the replacement server's media base address; `GANESHA` and `SHIVA` are images under
     * it, used both as stored picks and as the models the image views are expected to show.
     */
    static final String M = SERVER.getBaseUrl() + "/media/", GANESHA = M + "god_ganesha.png", SHIVA = M + "god_shiva.png";
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Builds a phone number from the last five digits of `nanoTime`, zero-padded: a value
        // ending in 01234 gives "+916006001234". Since it changes between runs, `SERVER.find(mob)`
        // sees totals from this test's phone rather than an earlier one's.
        PSharedPreference.setString(app, "PH", "+9160060" + String.format("%05d", System.nanoTime() % 100000));
        // Every data source reports a 1000 ms duration with no preparation delay, so shadow media
        // players can prepare and start.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // With both permissions granted, screens go straight on instead of stopping at a request;
        // the export test denies one again.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_MEDIA_IMAGES);
        // These `MainActivity` flags and the video address are not reset by the base class, so a
        // music pick or routine state from one test would leak into the next.
        MainActivity.isRoutine = MainActivity.isPlay = MainActivity.isResetMusicDialog = MainActivity.isVideoGalleryClicked2 = false;
        MainActivity.VideoURLSetFromAdapter2 = null;
    }

    /**
     * `Menu` is static and must be set before `setup()` creates the screen; each practice number
     * keeps its own theme, frame, images and totals.
     */
    static ActivityController<MainActivity> counter(int menu) {
        MainActivity.Menu = menu;
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Hides the base class's `click` and adds `idle(0)`, which runs main-looper work that is due
     * now, so dialogs and posted updates exist before the next line.
     */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle(0);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int drawable(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    // The address Glide was last asked to show in the image view.
    static Object shown(Activity a, int id) {
        // Reflection reads the field named `model` from the object Glide keeps under its view
        // target tag; tests compare it with the address strings above.
        return ReflectionHelpers.getField(a.findViewById(id).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag), "model");
    }

    /**
     * `which` is a `DialogInterface.BUTTON_*` constant.
     */
    static void button(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle(0);
    }

    /**
     * Child `i` of the colour dialog's custom view; tests click 4 expecting `Color.BLUE` text and
     * 2 expecting a `Color.YELLOW` background. Unlike the other helpers, this one does not idle.
     */
    static void swatch(int i) {
        ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(i).performClick();
    }

    /**
     * The shadow reports the length of the last vibration; after a target is reached, 500 ms is
     * expected.
     */
    long vibrated() {
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
    }

    /**
     * True only when the player exists, is playing and its data source equals the given address.
     */
    static boolean plays(MediaPlayer mp, String url) {
        return mp != null && mp.isPlaying() && shadowOf(mp).getDataSource().equals(DataSource.toDataSource(url));
    }

    /**
     * The affirmation tile opens practice 2 with the bell on. The dialog sets a target of 3 in
     * `etUserInput` and 2 rounds in `txtNumber1`. A fourth tap starts the count again at 1, while
     * the total goes on to 4.
     */
    @Test
    public void eachTapCountsPerPracticeWithTargetSoundsAndTheTotalGoesToTheServer() {
        String mob = PSharedPreference.getString(app, "PH", "");
        PSharedPreference.setBoolean(app, "BELL", true);
        MenuPage menu = Robolectric.buildActivity(MenuPage.class).setup().get();
        click(menu, R.id.layout_affirmation);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        MainActivity m = c.get();
        assertEquals(2, MainActivity.Menu);
        assertTrue(m.bell.isPlaying());
        click(m, R.id.targetLayouts);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) d.findViewById(R.id.etUserInput)).setText("3");
        ((TextView) d.findViewById(R.id.txtNumber1)).setText("2");
        button(DialogInterface.BUTTON_POSITIVE);
        // The conch is checked before each tap, so it can only have started on the third tap, when
        // the target is reached.
        for (int i = 0; i < 3; i++) {
            assertFalse(m.shankh.isPlaying());
            click(m, R.id.counterBtn);
        }
        assertEquals("3 Round : 1 / 2 Target : 3 Total : 3", text(m, R.id.counter_display) + " " + text(m, R.id.No_of_mala) + " "
                + text(m, R.id.target) + " " + text(m, R.id.totalCounter));
        assertTrue(m.shankh.isPlaying());
        assertEquals(500, vibrated());
        click(m, R.id.counterBtn);
        assertEquals("1", text(m, R.id.counter_display));
        c.pause();
        // The total reaches the server only after `pause`; the reply sets PLAN to 7 and shows the
        // trial toast. `waitFor` idles the main looper, where the reply is delivered.
        waitFor(() -> SERVER.find(mob) != null && SERVER.find(mob).total.equals("4") && PSharedPreference.getString(app, "PLAN", "").equals("7"));
        assertEquals("7 Days Remaining For Free Trials", ShadowToast.getTextOfLatestToast());

        click(menu, R.id.layout_chalisha);
        c = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        assertEquals(99, MainActivity.Menu);
        click(c.get(), R.id.counterBtn);
        assertEquals("Total : 1", text(c.get(), R.id.totalCounter));
        c.pause();
        // The server keeps one total per phone across practices, so it becomes 4 + 1 = 5, while
        // practice 99's own on-screen total starts at 1.
        waitFor(() -> SERVER.find(mob).total.equals("5"));
    }

    @Test
    public void settingsSilenceTheCounterAndNoTargetMeansNoRounds() {
        // With BELL, SHANKH and VIBRATE all false, reaching a target gives no sound and no
        // vibration.
        for (String k : new String[]{"BELL", "SHANKH", "VIBRATE"}) PSharedPreference.setBoolean(app, k, false);
        // A stored target of 2 means two taps finish one round, shown as "Round : 1 / 1".
        PSharedPreference.setLong(app, "TGT", 2);
        MainActivity m = counter(1).get();
        click(m, R.id.counterBtn);
        click(m, R.id.counterBtn);
        assertEquals("Round : 1 / 1 false false 0", text(m, R.id.No_of_mala) + " " + m.bell.isPlaying() + " " + m.shankh.isPlaying() + " " + vibrated());
        click(m, R.id.targetLayouts);
        ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.etUserInput)).setText("");
        // With an empty target, the five taps count on without finishing a round, and the round
        // count shows 0 of 1.
        button(DialogInterface.BUTTON_POSITIVE);
        for (int i = 0; i < 5; i++) click(m, R.id.counterBtn);
        assertEquals("5 Round : 0 / 1", text(m, R.id.counter_display) + " " + text(m, R.id.No_of_mala));
    }

    @Test
    public void themeWallpaperFrameAndCurtainShowOnTheCounterOfThatPractice() {
        // Practice 3 gets theme c_3, background bg_4, frame f2 and curtain c2. The frame shows at
        // once, but the rest appears only after pause and resume.
        ActivityController<MainActivity> c = counter(3);
        MainActivity m = c.get();
        click(m, R.id.theme_icon);
        Theme t = (Theme) next(m);
        click(t, R.id.c_3);
        click(t, R.id.bg_4);
        click(m, R.id.frame_icon);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.f2).performClick();
        assertEquals(R.drawable.frame2, drawable(m, R.id.img_god_filter));
        click(m, R.id.setting_icon);
        click(next(m), R.id.c2);
        c.pause().resume();
        assertEquals(R.drawable.theme3, drawable(m, R.id.counterBtn));
        assertEquals(R.drawable.bg4, drawable(m, R.id.mainBackground));
        assertEquals(R.drawable.drawable_curtain2, drawable(m, R.id.curtain));
        // Practice 4 still shows theme1 and frame1, so the choices stay with practice 3.
        MainActivity other = counter(4).get();
        assertEquals(R.drawable.theme1, drawable(other, R.id.counterBtn));
        assertEquals(R.drawable.frame1, drawable(other, R.id.img_god_filter));
    }

    @Test
    public void godImagesPickedInTheGalleryShowOnTheCounter() {
        ActivityController<MainActivity> c = counter(6);
        MainActivity m = c.get();
        // Before any pick, the image view shows the `default_img` resource.
        assertEquals(R.drawable.default_img, drawable(m, R.id.GodImage));
        click(m, R.id.GodImage);
        // In the god gallery, position 1 is the Ganesha image and position 2 the Shiva image, as
        // the final assert shows.
        cell(next(m), R.id.god_img_list, 1).findViewById(R.id.img).performClick();
        click(m, R.id.GodImage2);
        cell(next(m), R.id.god_img_list, 2).findViewById(R.id.img).performClick();
        c.pause().resume();
        assertEquals(GANESHA + SHIVA, "" + shown(m, R.id.GodImage) + shown(m, R.id.GodImage2));
    }

    @Test
    public void godImagesChangeWithEachCountOrEveryFiveSecondsInTimerMode() {
        // PHOTO7 holds practice 7's image list as JSON. In counter mode, each tap moves to the
        // next image.
        PSharedPreference.setString(app, "PHOTO7", "{\"images\":[\"" + GANESHA + "\",\"" + SHIVA + "\"]}");
        MainActivity m = counter(7).get();
        assertEquals(GANESHA, shown(m, R.id.GodImage));
        click(m, R.id.counterBtn);
        assertEquals(SHIVA, shown(m, R.id.GodImage));
        // With COUNTERMODE false, images change on a timer instead: after a tap, 4000 ms still
        // shows the first image, and at 5000 ms the second one shows.
        PSharedPreference.setBoolean(app, "COUNTERMODE", false);
        m = counter(7).get();
        click(m, R.id.counterBtn);
        idle(4000);
        assertEquals(GANESHA, shown(m, R.id.GodImage));
        idle(1000);
        assertEquals(SHIVA, shown(m, R.id.GodImage));
    }

    @Test
    public void godVideoFromTheCounterPlaysThereAndATileAddsOwnVideoWhichCanBeDeleted() throws Exception {
        // With IMAGEMODE false, the counter shows a video area instead of the god image.
        PSharedPreference.setBoolean(app, "IMAGEMODE", false);
        ActivityController<MainActivity> c = counter(2);
        MainActivity m = c.get();
        VideoView video = m.findViewById(R.id.video1);
        click(m, R.id.video_btn);
        Activity v = next(m);
        // For practice 2, the affirmation video list is the first child of the layout.
        assertEquals(R.id.AffVideoL, ((ViewGroup) v.findViewById(R.id.linearLayoutMainVideo)).getChildAt(0).getId());
        // Position 1 is the server's aff_morning.mp4; picking it finishes the gallery.
        cell(v, R.id.aff_video_list, 1).findViewById(R.id.img).performClick();
        assertTrue(v.isFinishing());
        c.pause().resume();
        assertEquals(View.VISIBLE, m.findViewById(R.id.videoViewLayout).getVisibility());
        assertEquals(M + "aff_morning.mp4", shadowOf(video).getVideoURIString());
        click(m, R.id.video_btn);
        // Position 0 is the add tile: it stores the affirmation video folder in V_Folder, and on
        // resume the counter launches a chooser with request code 88.
        cell(next(m), R.id.aff_video_list, 0).findViewById(R.id.img).performClick();
        assertEquals(Const.Affirmation + "_v", PSharedPreference.getString(app, "V_Folder", ""));
        c.pause().resume();
        ShadowActivity.IntentForResult r;
        // Skips other activities started for a result until the one with request code 88.
        do r = shadowOf(m).getNextStartedActivityForResult(); while (r.requestCode != 88);
        // The chooser wraps the content request in `EXTRA_INTENT`; only its type is checked here.
        assertEquals("video/*", ((Intent) r.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        File mine = File.createTempFile("mine", ".mp4");
        Files.write(mine.toPath(), new byte[]{1, 2});
        // The picked file is copied into external storage under the V_Folder path with the same
        // name, and that copy becomes the counter's video.
        shadowOf(m).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(mine)));
        File copy = new File(Environment.getExternalStorageDirectory() + Const.Affirmation + "_v", mine.getName());
        c.pause().resume();
        assertEquals(copy.getPath(), shadowOf(video).getVideoURIString());
        click(m, R.id.video_btn);
        v = next(m);
        RecyclerView aff = v.findViewById(R.id.aff_video_list);
        // The user's copy appears at position 2. Tapping it asks for confirmation, and the
        // positive button deletes the file and reloads the list to two items.
        cell(v, R.id.aff_video_list, 2).findViewById(R.id.img).performClick();
        button(DialogInterface.BUTTON_POSITIVE);
        assertFalse(copy.exists());
        waitFor(() -> GodVideo2.adapter_aff.getItemCount() == 2 && aff.getAdapter() == GodVideo2.adapter_aff);
    }

    @Test
    public void theGodAddTileStoresTheGodFolderAfterAnotherAddTile() {
        // Even when V_Folder still names another practice's folder, the god list's add tile
        // overwrites it with the god folder.
        PSharedPreference.setString(app, "V_Folder", Const.Positive + "_v");
        PSharedPreference.setBoolean(app, "IMAGEMODE", false);
        MainActivity m = counter(1).get();
        click(m, R.id.video_btn);
        cell(next(m), R.id.god_video_list, 0).findViewById(R.id.img).performClick();
        assertEquals(Const.God + "_v", PSharedPreference.getString(app, "V_Folder", ""));
    }

    @Test
    public void visualisationAndGoalTilesOpenTheCounterOutOfRoutineMode() {
        MenuPage menu = Robolectric.buildActivity(MenuPage.class).setup().get();
        for (int tile : new int[]{R.id.layout_visulisation, R.id.layout_goal}) {
            // The flag is set again before each tile, so each tile must clear it on its own.
            MainActivity.isRoutine = true;
            click(menu, tile);
            assertFalse(MainActivity.isRoutine);
        }
    }

    @Test
    public void framesAreBordersThatLetTheGodImageShowThrough() throws Exception {
        // In ARGB, `>>> 24` leaves the alpha, for example 0xFF000000 >>> 24 = 255. The middle of
        // the left edge must be opaque and the centre fully transparent.
        for (int frame : MainActivity.FRAMES) {
            BufferedImage b = ImageIO.read(app.getResources().openRawResource(frame));
            assertEquals(255, b.getRGB(0, b.getHeight() / 2) >>> 24);
            assertEquals(0, b.getRGB(b.getWidth() / 2, b.getHeight() / 2) >>> 24);
        }
    }

    @Test
    public void scrollingTextFromTheServerAppliesAtOnceAndIsKept() {
        MainActivity m = counter(1).get();
        click(m, R.id.scroll_text);
        TextScroller t = (TextScroller) next(m);
        // Waits for at least three rows, which also guarantees that row 1 is laid out before it is
        // clicked.
        cell(t, R.id.txt_recycle, 2);
        ((RecyclerView) t.findViewById(R.id.txt_recycle)).getLayoutManager().findViewByPosition(1).performClick();
        assertEquals("I am calm\nI am grateful", text(t, R.id.preview));
        // The open counter's scrolling text changes at once, without a resume.
        assertEquals(text(t, R.id.preview), text(m, R.id.scrollingText));
        click(t, R.id.txt_large);
        click(t, R.id.colorpickerLayout);
        swatch(4);
        click(t, R.id.bg_color);
        swatch(2);
        // A second counter built from scratch checks that size and colours were saved as well as
        // applied.
        for (MainActivity a : new MainActivity[]{m, counter(1).get()}) {
            TextView s = a.findViewById(R.id.scrollingText);
            assertEquals(24f, s.getTextSize(), 0);
            assertEquals(Color.BLUE, s.getCurrentTextColor());
            assertEquals(Color.YELLOW, ((ColorDrawable) a.findViewById(R.id.textViewLayout).getBackground()).getColor());
        }
        // A new scroller screen reads the saved colours back into its preview.
        t = Robolectric.buildActivity(TextScroller.class).setup().get();
        assertEquals(Color.BLUE, ((TextView) t.findViewById(R.id.preview)).getCurrentTextColor());
        assertEquals(Color.YELLOW, ((ColorDrawable) t.findViewById(R.id.preview).getBackground()).getColor());
    }

    // The named sound of tab i of the sound picker.
    static View sound(Activity a, int i, int list, String name) {
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(i);
        // A pager page's list exists only once the pager has created it. The scan from position 0
        // has no end bound; a missing name ends in `waitFor`'s "timed out" error.
        waitFor(() -> a.findViewById(list) != null);
        for (int p = 0; ; p++) {
            TextView t = cell(a, list, p).findViewById(R.id.music_txt);
            if (t.getText().toString().equals(name)) return t;
        }
    }

    @Test
    public void musicAndMantraPickedFromTheCounterPlayThere() {
        PSharedPreference.setString(app, "BG_MUSIC", M + "temple_bells.mp3");
        ActivityController<MainActivity> c = counter(1);
        MainActivity m = c.get();
        // `isPlay` was cleared in `setUp`, so no background player exists yet even though BG_MUSIC
        // is set.
        assertNull(m.bgMp);
        click(m, R.id.musicGallery);
        Activity a = next(m);
        // the mantra list of this picker has loaded before the next picker opens
        sound(a, 1, R.id.mantra_list_item, "om_chant.mp3");
        sound(a, 0, R.id.music_list_music_gallery, "calm_flute.mp3").performClick();
        // Picking music finishes the picker and sets `isPlay`; the counter plays the track only
        // after it resumes.
        assertTrue(a.isFinishing() && MainActivity.isPlay);
        c.pause().resume();
        assertTrue(plays(m.bgMp, M + "calm_flute.mp3"));
        click(m, R.id.img_music);
        a = next(m);
        // Tapping a mantra opens a dialog whose `set` button stores Mantra1 and raises
        // `isResetMusicDialog`. The resume then plays both tracks and clears the flag.
        sound(a, 1, R.id.mantra_list_item, "om_chant.mp3").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.set).performClick();
        assertEquals(M + "om_chant.mp3", PSharedPreference.getString(app, "Mantra1", ""));
        assertTrue(a.isFinishing() && MainActivity.isResetMusicDialog);
        c.pause().resume();
        assertTrue(plays(m.mantraMp, M + "om_chant.mp3"));
        assertTrue(plays(m.bgMp, M + "calm_flute.mp3"));
        assertFalse(MainActivity.isResetMusicDialog);
    }

    /**
     * `month` is zero-based as in `Calendar`, so 0 is January; the dialog's positive button
     * applies the date.
     */
    static void pickDate(AlertDialog download, int id, int year, int month, int day) {
        download.findViewById(id).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    @Test
    public void graphListsMonthsWithRunningTotalsAndSavesAnImageToShareForDatesWithCounts() throws Exception {
        // A January 2024 row with a count of 5 is inserted directly, and two taps add this month's
        // count. Rows keep a running total: 5, then 5 + 2 = 7.
        Calendar now = Calendar.getInstance(), jan = Calendar.getInstance();
        jan.set(2024, 0, 15);
        Database db = new Database(app);
        db.open();
        db.dbs.execSQL("insert into Counter values (?, ?, ?)", new Object[]{"2024-1", 5, "" + jan.getTimeInMillis()});
        db.close();
        MainActivity m = counter(1).get();
        click(m, R.id.counterBtn);
        click(m, R.id.counterBtn);
        click(m, R.id.graph_icon);
        Graph g = (Graph) next(m);
        ListView list = g.findViewById(R.id.listviewofGraph);
        String rows = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            GraphPojo p = (GraphPojo) list.getAdapter().getItem(i);
            rows += p.date + "|" + p.counters + "|" + p.total + ";";
        }
        assertEquals("Date|E Mala|Total;2024 - Jan|5|5;" + now.get(Calendar.YEAR) + " - " + Graph.getMonthName(now.get(Calendar.MONTH) + 1) + "|2|7;", rows);
        click(g, R.id.savePdf);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        File dir = new File(Environment.getExternalStorageDirectory(), "Download/Mantra Mandir Graphs");
        // January 2020 has no counts, so the app shows a toast, keeps the dialog open, creates no
        // folder and leaves the list at its three rows.
        pickDate(d, R.id.fromdate, 2020, 0, 1);
        pickDate(d, R.id.todate, 2020, 0, 31);
        d.findViewById(R.id.download).performClick();
        assertEquals("No Record Found for Given Dates", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing() && !dir.exists() && list.getAdapter().getCount() == 3);
        // Extending the range to today includes both months, so one non-empty image is written.
        // The positive answer to the share prompt starts a chooser around an `ACTION_SEND` of
        // image/jpeg whose stream matches the file's size.
        pickDate(d, R.id.todate, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        d.findViewById(R.id.download).performClick();
        assertTrue(dir.listFiles().length == 1 && dir.listFiles()[0].length() > 0);
        button(DialogInterface.BUTTON_POSITIVE);
        Intent share = shadowOf(g).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " image/jpeg", share.getAction() + " " + share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(dir.listFiles()[0].length(), app.getContentResolver().openInputStream(uri).available());
    }

    @Test
    public void graphExportAsksOnceForImagesAndOffersNoShareOfAnImageItCouldNotWrite() throws Exception {
        // With the permission denied, the first export only requests READ_MEDIA_IMAGES.
        shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        MainActivity m = counter(1).get();
        click(m, R.id.counterBtn);
        click(m, R.id.graph_icon);
        Graph g = (Graph) next(m);
        click(g, R.id.savePdf);
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, shadowOf(g).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        File dir = new File(Environment.getExternalStorageDirectory(), "Download/Mantra Mandir Graphs");
        // A plain file now sits at the folder's path, so the image cannot be written inside it.
        assertTrue(dir.getParentFile().mkdirs() && dir.createNewFile());
        click(g, R.id.savePdf);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        Calendar now = Calendar.getInstance();
        pickDate(d, R.id.fromdate, 2020, 0, 1);
        pickDate(d, R.id.todate, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        d.findViewById(R.id.download).performClick();
        // Every dialog shown is checked, not just the latest, so a share prompt shown and replaced
        // would still fail the test.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(a -> a instanceof AlertDialog
                && "Graph Saved ! Would you like to Share ?".equals("" + shadowOf((AlertDialog) a).getMessage())));
    }

    @Test
    public void aGroupsThemeEditKeepsGoingToTheGroupAfterTheUserLeavesAndComesBack() {
        // As the group screen's theme icon opens the picker.
        Theme.isGroup = Theme.isCntThemePicker = Theme.isEditGroup = true;
        GroupInfo.CounterTHEME = null;
        ActivityController<Theme> c = Robolectric.buildActivity(Theme.class).setup();
        // A full stop and restart must keep the static group flags, so the theme picked afterwards
        // still goes to `GroupInfo.CounterTHEME`.
        c.pause().stop().restart().start().resume();
        click(c.get(), R.id.c_2);
        assertEquals("2", GroupInfo.CounterTHEME);
    }
}
