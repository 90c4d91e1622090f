/*
 * Drives the routine feature end to end under Robolectric. A routine is filled in through the real
 * CreateRoutine form and its dialogs and stored by pressing create. It is then read back as raw
 * database rows, as rows of the routine list, as a scheduled AlarmManager alarm, and as the
 * screens and service started when that alarm fires. The helpers act as a user would: clicking,
 * setting times and digit pickers, and ticking boxes. Some choices are written straight into
 * CreateRoutine's static fields, so the tests rely on create reading them and on a new form
 * starting without them. setUp supplies the permissions, overlay and exact-alarm rights, and the
 * media durations those paths need.
 */
package com.ar.jallaro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ar.jallaro.alarm.CreateRoutine;
import com.ar.jallaro.alarm.RoutineDatabase;
import com.ar.jallaro.alarm.RoutineInvoke;
import com.ar.jallaro.alarm.RoutinesActivity;
import com.ar.jallaro.alarm.SoundService;
import com.ar.jallaro.alarm.TitleDatabase;
import com.ar.jallaro.music.AllinOneMusic;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import sweetedge.preference.PSharedPreference;

public class RoutineTest extends AppTestBase {
    /**
     * Media URLs built on the test server's base URL. Stored rows, alarm extras and MainActivity
     * statics are compared against these exact strings.
     */
    static final String M = SERVER.getBaseUrl() + "/media/", RING = M + "soft_ring.mp3", IMG1 = M + "god_ganesha.png", IMG2 = M + "god_shiva.png";
    Context app;
    ShadowApplication sapp;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The shadow application records every activity and service the code starts, so tests can
        // pop them one after another in order.
        sapp = shadowOf(RuntimeEnvironment.getApplication());
        PSharedPreference.setString(app, "PH", "+915550001001");
        // With overlays allowed, create stores the routine instead of opening the overlay settings
        // screen. One test turns this off to check that diversion.
        ShadowSettings.setCanDrawOverlays(true);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // Every media source reports a 1000 ms duration, so MediaPlayer preparation succeeds
        // without real files. ringPlayersAreReleased swaps in a null provider to make preparation
        // fail.
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        sapp.grantPermissions(Manifest.permission.SET_ALARM, Manifest.permission.VIBRATE, Manifest.permission.WAKE_LOCK,
                Manifest.permission.RECEIVE_BOOT_COMPLETED, Manifest.permission.FOREGROUND_SERVICE);
    }

    // The blank form as the user opens it: the routines list's menu item create_r.
    ActivityController<CreateRoutine> form() {
        RoutinesActivity list = Robolectric.setupActivity(RoutinesActivity.class);
        shadowOf(list).clickMenuItem(R.id.create_r);
        // The list only fires an intent, and Robolectric does not launch started activities
        // itself, so the form is built separately after checking the intent's target.
        assertEquals(CreateRoutine.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        return Robolectric.buildActivity(CreateRoutine.class).setup();
    }

    /**
     * Joins the texts of the given ids with single spaces, searching an activity's decor view or
     * the given view. An empty text after the first still adds its space, so an empty target
     * between On and a visibility of 8 yields "On  8".
     */
    static String text(Object o, int... ids) {
        View v = o instanceof Activity ? ((Activity) o).getWindow().getDecorView() : (View) o;
        String s = "";
        for (int id : ids) s += (s.isEmpty() ? "" : " ") + ((TextView) v.findViewById(id)).getText();
        return s;
    }

    static void check(Activity a, int id, boolean on) {
        ((CheckBox) a.findViewById(id)).setChecked(on);
    }

    static void ok(AlertDialog d, int button) {
        // Button clicks can post work to the main looper. Idling runs that work before the caller
        // asserts.
        d.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void time(Activity a, int h, int m) {
        click(a, R.id.datetime);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(h, m);
        ok((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
    }

    // Target and rounds: six digit pickers, highest first.
    static void number(Activity a, int id, int value) {
        click(a, id);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> p = new ArrayList<>();
        pickers(d.getWindow().getDecorView(), p);
        for (int i = 0; i < 6; i++)
            shadowOf(p.get(i)).getOnValueChangeListener().onValueChange(p.get(i), 0, (int) (value / Math.pow(10, 5 - i)) % 10);
        ok(d, AlertDialog.BUTTON_POSITIVE);
    }

    static void pickers(View v, List<NumberPicker> out) {
        // Depth-first walk that collects NumberPickers in layout order. number relies on this
        // order to match each picker index to a digit place.
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) pickers(((ViewGroup) v).getChildAt(i), out);
    }

    // "Dawn": Goal at 07:05, two images, target 3 x 2 rounds, theme 2, wallpaper 4, frame 3, curtain 4, timer.
    void make(boolean everyday, boolean direct, boolean auto) {
        CreateRoutine c = form().get();
        ((TextView) c.findViewById(R.id.routineTitle)).setText("Dawn");
        number(c, R.id.routineTarget, 3);
        number(c, R.id.routineRound, 2);
        click(c, R.id.r_goal);
        time(c, 7, 5);
        // These choices go straight into CreateRoutine's static fields instead of through their
        // picker screens. createStoresRowAndSetsAlarm covers the screens themselves.
        CreateRoutine.SelectedPhotosforRoutine.addAll(Arrays.asList(IMG1, IMG2));
        CreateRoutine.NotificationRing = RING;
        CreateRoutine.BgMusic = M + "calm_flute.mp3";
        CreateRoutine.Mantra = M + "om_chant.mp3";
        CreateRoutine.THEME = 2;
        CreateRoutine.BG = 4;
        click(c, R.id.routineFrame);
        // The frame dialog's f3 view picks frame 3.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.f3).performClick();
        click(c, R.id.c4);
        click(c, R.id.timermode);
        check(c, R.id.chk_everyday, everyday);
        check(c, R.id.chk_direct, direct);
        check(c, R.id.chk_auto_count, auto);
        // The three boolean flags above land in the stored row, so callers vary them to reach the
        // everyday, open-directly and auto-count paths.
        click(c, R.id.create);
    }

    /**
     * Reads every stored routine as 21 string columns in cursor order. Tests address columns by
     * index: column 1 matches the alarm's ID extra, and column 20 matches its request code and REQ
     * extra.
     */
    List<String[]> rows() {
        RoutineDatabase db = new RoutineDatabase(app);
        db.open();
        Cursor c = db.getall();
        List<String[]> rows = new ArrayList<>();
        while (c.moveToNext()) {
            String[] r = new String[21];
            for (int i = 0; i < 21; i++) r[i] = c.getString(i);
            rows.add(r);
        }
        db.close();
        return rows;
    }

    ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    static String extra(ShadowAlarmManager.ScheduledAlarm a, String key) {
        // Reads a string extra from the intent wrapped by the alarm's PendingIntent.
        return shadowOf(a.operation).getSavedIntent().getStringExtra(key);
    }

    // The routine's alarm goes off; returns the screen the receiver started.
    RoutineInvoke fire() {
        // Fires only the first scheduled alarm, so callers hold a single routine. Idling lets the
        // receiver run; the activity it started is then built from its intent.
        alarms().fireAlarm(alarms().getScheduledAlarms().get(0));
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(RoutineInvoke.class, sapp.getNextStartedActivity()).setup().get();
    }

    // Taps the first routine of the list and a button of its Delete/Edit dialog.
    RoutinesActivity pick(int button) {
        RoutinesActivity list = Robolectric.setupActivity(RoutinesActivity.class);
        ((ListView) list.findViewById(R.id.routine_list_recycler)).performItemClick(null, 0, 0);
        ok(ShadowAlertDialog.getLatestAlertDialog(), button);
        return list;
    }

    @Test
    public void listShowsEachRoutine() {
        make(true, true, false);
        CreateRoutine c = form().get();
        click(c, R.id.r_mantra);
        time(c, 21, 30);
        CreateRoutine.NotificationRing = RING;
        CreateRoutine.SelectedPhotosforRoutine.add(IMG1);
        click(c, R.id.create);

        Setting_screen s = Robolectric.setupActivity(Setting_screen.class);
        click(s, R.id.daily_routines);
        ListView lv = next(s).findViewById(R.id.routine_list_recycler);
        assertEquals(2, lv.getAdapter().getCount());
        String[] want = {"Dawn 07:05 AM soft_ring.mp3 Everyday On 3 0 0", "My Routine 09:30 PM soft_ring.mp3 Once On  8 4"};
        for (int r = 0; r < 2; r++) {
            View row = lv.getAdapter().getView(r, null, lv);
            assertEquals(want[r], text(row, R.id.name, R.id.time, R.id.ring, R.id.everyday, R.id.aStatus, R.id.target) + " "
                    + row.findViewById(R.id.target_img).getVisibility() + " " + row.findViewById(R.id.autoIcon).getVisibility());
        }
    }

    @Test
    public void createStoresRowAndSetsAlarm() {
        ActivityController<CreateRoutine> cc = form();
        CreateRoutine c = cc.get();
        TextView title = c.findViewById(R.id.routineTitle);
        title.setText("Dawn");
        // Adding a non-empty title stores it, while adding with an empty field opens the title
        // chooser instead.
        click(c, R.id.add_title);
        title.setText("");
        click(c, R.id.add_title);
        ListView titles = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listview_titles);
        // The chooser fills asynchronously, hence waitFor. Online it holds four entries with the
        // stored Dawn first; entry 2 is then picked.
        waitFor(() -> titles.getAdapter() != null && titles.getAdapter().getCount() == 4);
        assertEquals("Dawn", titles.getAdapter().getItem(0));
        titles.performItemClick(null, 2, 2);
        assertEquals("Evening Aarti", title.getText().toString());
        number(c, R.id.routineTarget, 108);
        number(c, R.id.routineRound, 2);
        click(c, R.id.r_mantra);
        time(c, 7, 5);

        click(c, R.id.multimediaP);
        Activity g = next(c);
        RecyclerView rv = g.findViewById(R.id.god_img_list);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        // The gallery offers two images. A long press and then a tap select both, and the form
        // later reports them as "+ 1".
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img).performLongClick();
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img).performClick();
        click(g, R.id.ok_img);
        click(c, R.id.theme_chosser);
        Activity t = next(c);
        click(t, R.id.c_2);
        click(t, R.id.bg_3);
        // The form is paused and resumed so it picks up what the gallery and theme screens chose
        // before the check.
        cc.pause().resume();
        assertEquals("+ 1", text(c, R.id.multiple));
        click(c, R.id.timermode);
        click(c, R.id.routineFrame);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.f3).performClick();
        click(c, R.id.c4);
        click(c, R.id.bg_music);
        // AllinOneMusic.which records which picker was opened, 3 for background music and 5 for
        // the mantra. setMethod hands back a chosen file as that picker would.
        assertEquals(3, AllinOneMusic.which);
        AllinOneMusic.setMethod(c, M + "calm_flute.mp3");
        click(c, R.id.bg_mantra);
        assertEquals(5, AllinOneMusic.which);
        AllinOneMusic.setMethod(c, M + "om_chant.mp3");
        click(c, R.id.notifSoundText);
        Activity n = next(c);
        ListView rings = n.findViewById(R.id.ringList);
        waitFor(() -> rings.getAdapter() != null);
        rings.performItemClick(null, 0, 0);
        assertEquals("soft_ring.mp3", text(n, R.id.selectedRing));
        click(c, R.id.chk_everyday);
        click(c, R.id.chk_direct);
        click(c, R.id.chk_auto_count);

        click(c, R.id.create);
        assertEquals("Alarm Set", ShadowToast.getTextOfLatestToast());
        String[] row = rows().get(0);
        // Columns 1 and 20 are generated, so they are copied from the row itself. Among the rest,
        // 15 and 16 hold target 108 and rounds 2, and 18 holds the timer mode.
        assertArrayEquals(new String[]{"Mantra Chanting", row[1], "[" + IMG1 + ", " + IMG2 + "]", "7", "5", RING, "Evening Aarti", "O", "true",
                M + "calm_flute.mp3", M + "om_chant.mp3", "2", "4", "3", "true", "108", "2", "4", "timer", "true", row[20]}, row);
        ShadowAlarmManager.ScheduledAlarm a = alarms().getScheduledAlarms().get(0);
        // %tR formats the trigger as 24-hour HH:MM in the default zone, so this checks the chosen
        // 07:05 whatever the date.
        assertEquals("07:05", String.format("%tR", a.triggerAtTime));
        assertEquals(row[20], shadowOf(a.operation).getRequestCode() + "");
        assertEquals(row[1] + row[20], extra(a, "ID") + extra(a, "REQ"));
    }

    // Offline the chooser still lists the stored titles; deleting them one after the other deletes each.
    @Test
    public void storedTitlesShowOfflineAndDeleteOneByOne() {
        CreateRoutine c = form().get();
        TextView title = c.findViewById(R.id.routineTitle);
        // With no active network, the chooser can only list the titles stored locally.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Alpha and Beta are stored; the final empty title opens the chooser with just those two.
        for (String t : new String[]{"Alpha", "Beta", ""}) {
            title.setText(t);
            click(c, R.id.add_title);
        }
        ListView titles = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listview_titles);
        assertEquals(2, titles.getAdapter().getCount());
        titles.performItemClick(null, 1, 1);
        // Tapping an entry asks first; the positive button puts that title into the field.
        ok(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("Beta", title.getText().toString());
        click(c, R.id.add_title);
        ListView again = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listview_titles);
        // Position 0 is tapped twice with the negative button. The list shifts up after each
        // delete, so Alpha and then Beta are removed.
        for (int i = 0; i < 2; i++) {
            again.performItemClick(null, 0, 0);
            ok(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        }
        TitleDatabase db = new TitleDatabase(app);
        db.open();
        // The dialog's adapter and the title table must both end up empty.
        assertEquals("0 0", again.getAdapter().getCount() + " " + db.getAllS().getCount());
        db.close();
    }

    // Each ring tap releases the player before it; a ring that cannot be prepared plays nothing; leaving releases the last.
    @Test
    public void ringPlayersAreReleased() {
        CreateRoutine c = form().get();
        click(c, R.id.notifSoundText);
        ActivityController<NotificationRing> nc = Robolectric.buildActivity(NotificationRing.class, shadowOf(c).getNextStartedActivity()).setup();
        ListView rings = nc.get().findViewById(R.id.ringList);
        waitFor(() -> rings.getAdapter() != null);
        rings.performItemClick(null, 0, 0);
        // The player is read from a private field, since the screen exposes it nowhere else.
        MediaPlayer first = ReflectionHelpers.getField(nc.get(), "mediaPlayer");
        // A null media info makes preparation fail. The next tap must still release the first
        // player and leave the field null.
        ShadowMediaPlayer.setMediaInfoProvider(s -> null);
        rings.performItemClick(null, 0, 0);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertNull(ReflectionHelpers.getField(nc.get(), "mediaPlayer"));
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        rings.performItemClick(null, 0, 0);
        MediaPlayer last = ReflectionHelpers.getField(nc.get(), "mediaPlayer");
        assertTrue(last.isPlaying());
        // Tearing the screen down releases the last player, which reaches State.END.
        nc.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(last).getState());
    }

    @Test
    public void createNeedsPracticeTimeRingAndOverlayAndStoresTheRow() {
        CreateRoutine c = form().get();
        // Create is refused with nothing set, then with only the category, then with category and
        // time. Toasts are reset each time so an earlier message cannot satisfy the check.
        for (int step = 0; step < 3; step++) {
            ShadowToast.reset();
            click(c, R.id.create);
            assertEquals("Complete Data to Create Routine !", ShadowToast.getTextOfLatestToast());
            if (step == 0) click(c, R.id.r_goal);
            if (step == 1) time(c, 6, 0);
        }
        // GodVideo in routine mode lists no add tiles; the one video picked is stored as its path.
        click(c, R.id.multimediaV);
        Activity v = next(c);
        RecyclerView rv = v.findViewById(R.id.god_video_list);
        waitFor(() -> rv.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rv.getAdapter().getItemCount());
        // Picking the first video stores its path in column 2, in place of an image list.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img).performClick();
        CreateRoutine.NotificationRing = RING;
        // Without overlay permission, create opens the overlay settings screen and stores nothing
        // until permission is back.
        ShadowSettings.setCanDrawOverlays(false);
        click(c, R.id.create);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(c).getNextStartedActivity().getAction());
        assertEquals(0, rows().size());
        ShadowSettings.setCanDrawOverlays(true);
        click(c, R.id.create);
        String[] row = rows().get(0);
        // The unset fields keep their defaults: title My Routine, 1 for the picked styles, empty
        // music and target, counter mode, and false flags.
        assertArrayEquals(new String[]{"Goal", row[1], M + "god_aarti.mp4", "6", "0", RING, "My Routine", "O", "false", "", "", "1", "1", "1",
                "false", "", "", "1", "counter", "false", row[20]}, row);
    }

    @Test
    public void aNewRoutineCarriesNoChoiceOfThePreviousOne() {
        make(true, true, true);
        CreateRoutine c = form().get();
        click(c, R.id.r_goal);
        time(c, 6, 0);
        // The ring set by make is not carried over, so this form is refused until a ring is given
        // again.
        click(c, R.id.create);
        assertEquals("Complete Data to Create Routine !", ShadowToast.getTextOfLatestToast());
        CreateRoutine.NotificationRing = RING;
        click(c, R.id.create);
        String[] row = rows().get(1);
        // Images, flags, mantra and styles all read as defaults rather than make's choices.
        assertEquals("[] false  1 1 false false", row[2] + " " + row[8] + " " + row[10] + " " + row[11] + " " + row[12] + " " + row[14] + " " + row[19]);
    }

    @Test
    public void alarmTimeIsTheNextOccurrence() {
        long now = System.currentTimeMillis();
        // One routine a minute ago and one two minutes ahead. Seconds are dropped from the picked
        // time, so both triggers land on whole minutes.
        for (int shift : new int[]{-1, 2}) {
            Calendar at = Calendar.getInstance();
            at.add(Calendar.MINUTE, shift);
            CreateRoutine c = form().get();
            click(c, R.id.r_goal);
            time(c, at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
            CreateRoutine.NotificationRing = RING;
            click(c, R.id.create);
        }
        List<Long> t = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms()) t.add(a.triggerAtTime - now);
        t.sort(null);
        // The future one fires today, within 120 s; the past one rolls to tomorrow, between 23 and
        // 24 hours away.
        assertTrue(t.get(0) > 0 && t.get(0) <= 120000 && (t.get(0) + now) / 1000 % 60 == 0);
        assertTrue(t.get(1) > 23 * 3600000L && t.get(1) <= 24 * 3600000L);
    }

    @Test
    public void editBringsEveryFieldBackAndMovesTheAlarm() {
        make(true, false, true);
        String[] row = rows().get(0);
        // The negative button is edit. The form it starts is then built here, because Robolectric
        // does not launch it.
        pick(AlertDialog.BUTTON_NEGATIVE);
        CreateRoutine c = Robolectric.buildActivity(CreateRoutine.class).setup().get();
        assertEquals("Dawn 3 2 07:05 Goal + 1 soft_ring.mp3 true 0", text(c, R.id.routineTitle, R.id.routineTarget, R.id.routineRound,
                R.id.datetime, R.id.selected_cata_txt, R.id.multiple, R.id.notifSoundText) + " " + ((CheckBox) c.findViewById(R.id.chk_everyday)).isChecked()
                + " " + c.findViewById(R.id.c4s).getVisibility());
        time(c, 8, 30);
        click(c, R.id.create);
        assertEquals("Updated", ShadowToast.getTextOfLatestToast());
        // Only the hour and minute columns may change; every other column must survive the edit.
        row[3] = "8";
        row[4] = "30";
        assertArrayEquals(row, rows().get(0));
        // Editing replaces the alarm instead of adding a second, and keeps the curtain 4 and timer
        // mode extras.
        assertEquals(1, alarms().getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm a = alarms().getScheduledAlarms().get(0);
        assertEquals("08:30", String.format("%tR", a.triggerAtTime));
        assertEquals("4 timer", extra(a, "Cur") + " " + extra(a, "Mode"));
    }

    @Test
    public void deleteDropsRowAndAlarm() {
        make(true, false, false);
        RoutineInvoke r = fire();
        // Answering No closes the screen without opening anything, yet the everyday alarm stays
        // scheduled.
        click(r, R.id.btnNo);
        assertTrue(r.isFinishing());
        assertNull(shadowOf(r).getNextStartedActivity());
        assertEquals(1, alarms().getScheduledAlarms().size());
        // The positive button deletes, which must remove the row, the list entry and the alarm
        // together.
        RoutinesActivity list = pick(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, rows().size());
        assertEquals(0, ((ListView) list.findViewById(R.id.routine_list_recycler)).getAdapter().getCount());
        assertEquals(0, alarms().getScheduledAlarms().size());
    }

    @Test
    public void alarmRingsAndOpensTheRoutine() throws Exception {
        make(true, false, true);
        String req = rows().get(0)[20];
        alarms().fireAlarm(alarms().getScheduledAlarms().get(0));
        shadowOf(Looper.getMainLooper()).idle();
        // The alarm starts SoundService. It is then created by hand so its private player can be
        // checked as playing.
        assertEquals(SoundService.class.getName(), sapp.getNextStartedService().getComponent().getClassName());
        SoundService s = Robolectric.buildService(SoundService.class).create().get();
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(s, "mp")).isPlaying());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Stop Alarm", n.actions[0].title);
        // The Stop Alarm action stops the service and clears its notification.
        n.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SoundService.class.getName(), sapp.getNextStoppedService().getComponent().getClassName());
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        RoutineInvoke r = Robolectric.buildActivity(RoutineInvoke.class, sapp.getNextStartedActivity()).setup().get();
        // Tapping the notification opens RoutineInvoke again.
        n.contentIntent.send();
        assertEquals(RoutineInvoke.class.getName(), sapp.getNextStartedActivity().getComponent().getClassName());
        assertEquals("Dawn 07 : 05 Goal  routine ? 1", text(r, R.id.tx_title, R.id.time, R.id.catagorywithtext, R.id.multiImageText));
        ShadowAlarmManager.ScheduledAlarm a = alarms().getScheduledAlarms().get(0);
        assertEquals(req, "" + shadowOf(a.operation).getRequestCode());
        // An everyday routine reschedules itself under the same request code, for 07:05 at a
        // future time.
        assertTrue(a.triggerAtTime > System.currentTimeMillis() && String.format("%tR", a.triggerAtTime).equals("07:05"));
        click(r, R.id.btnYes);
        // Yes opens MainActivity, fills its statics with the images and music, and writes the
        // routine settings to preferences.
        assertEquals(MainActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
        assertTrue(r.isFinishing() && MainActivity.isRoutine);
        assertEquals(Arrays.asList(IMG1, IMG2), MainActivity.RoutineImage);
        assertEquals(M + "calm_flute.mp3 " + M + "om_chant.mp3", MainActivity.BG + " " + MainActivity.MANTRA);
        String p = PSharedPreference.getLong(r, "TGT", 0) + " " + PSharedPreference.getLong(r, "ROUND", 0) + " " + PSharedPreference.getBoolean(r, "COUNTERMODE", true)
                + " " + PSharedPreference.getBoolean(r, "AutoPlay", false);
        for (String k : new String[]{"Counter", "BG", "Frame", "CUR_SEL"}) p += " " + PSharedPreference.getInteger(r, k, 0);
        // The values follow make: target 3, rounds 2, COUNTERMODE false for timer mode, auto on,
        // then 2, 4, 3 and 4 in the order theme, wallpaper, frame and curtain were set.
        assertEquals("3 2 false true 2 4 3 4", p);
    }

    @Test
    public void routineCountsToTargetAndRounds() {
        make(false, true, false);
        RoutineInvoke r = fire();
        // "Open directly" answers Yes itself; a one-time routine sets no next alarm.
        assertTrue(r.isFinishing());
        // The receiver's screen finished by itself because open directly was ticked, and the
        // one-time routine left no alarm behind.
        assertEquals(0, alarms().getScheduledAlarms().size());
        Activity m = next(r);
        // With target 3 and two rounds, the third tap completes round 1 and the sixth completes
        // round 2. The display then stays at 3 and a completion toast shows.
        for (int i = 1; i <= 6; i++) {
            click(m, R.id.counterBtn);
            if (i == 3) assertTrue(text(m, R.id.No_of_mala).endsWith("1 / 2"));
        }
        assertEquals("3", text(m, R.id.counter_display));
        assertTrue(text(m, R.id.No_of_mala).endsWith("2 / 2"));
        assertEquals("Target Completed", ShadowToast.getTextOfLatestToast());
    }
}
