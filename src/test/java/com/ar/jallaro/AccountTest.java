/*
 * Robolectric tests that drive the real screens against a fake server. The server's accounts map
 * and one-time replies are set up per test, and results are checked through prefs, views, dialogs,
 * toasts, started intents, notifications and alarms. The helpers share one Application, and static
 * fields such as MainActivity.Menu must be set before a screen is built. Intents, dialogs and
 * toasts are read as the latest ones, so each assertion depends on the order of the clicks before
 * it.
 */
package com.ar.jallaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ar.jallaro.alarm.RoutinesActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;

import server.ReplacementServer.Account;
import sweetedge.preference.PSharedPreference;

public class AccountTest extends AppTestBase {
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Every media source reports a 1000 ms duration and no preparation delay, so players in
        // the screens can prepare under the shadow.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Exact alarms are allowed so that the reminder can be scheduled.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // Notifications start granted; menuAsksForNotificationsOnceAfterDenial denies them itself.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    /**
     * Registers the account under its number, replacing any earlier one. The code is "AR" plus the
     * last three digits, e.g. "+917505000010" gives "AR010".
     */
    static Account account(String mob, String plan) {
        Account a = new Account();
        a.mob = mob;
        a.code = "AR" + mob.substring(mob.length() - 3);
        a.plan = plan;
        SERVER.accounts.put(mob, a);
        return a;
    }

    void set(String key, String value) {
        PSharedPreference.setString(app, key, value);
    }

    /**
     * Returns null for an unset key, so assertNull means never written.
     */
    String get(String key) {
        return PSharedPreference.getString(app, key, null);
    }

    static <T extends Activity> T start(Class<T> type) {
        // setup() takes the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(type).setup().get();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, without key events.
     */
    static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    Intent started() {
        // Each call consumes one started intent and returns null once none are left, so two calls
        // read two different starts.
        return shadowOf(app).getNextStartedActivity();
    }

    String startedClass() {
        return started().getComponent().getClassName();
    }

    static int drawable(ImageView v) {
        // The resource the drawable was created from, so icons can be compared by R.drawable id.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    static AlertDialog dialog() {
        // Only the latest dialog; it may be one left over from an earlier step.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static long volleyThreads() {
        // Counts live Volley dispatcher threads. The profile test compares the count before and
        // after its requests, so a screen that left new queues running would change it.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof com.android.volley.NetworkDispatcher).count();
    }

    /** Waits until the server has sent the test's one-time replies and the app has had them. */
    static void served() throws InterruptedException {
        // The one-time replies are removed as they are used. After the map empties, the pause lets
        // the response thread hand over its result, and idle runs it on the main thread.
        waitFor(SERVER.replies::isEmpty);
        Thread.sleep(300);
        idle(0);
    }

    @Test
    public void splashOpensSignInOrMenu() {
        start(Splash.class);
        // With PH unset, Splash goes to sign-in; once PH is set, a second launch goes straight to
        // MenuPage.
        idle(500);
        assertEquals(Authentication.class.getName(), startedClass());
        set("PH", "+917505000001");
        start(Splash.class);
        idle(100);
        assertEquals(MenuPage.class.getName(), startedClass());
    }

    @Test
    public void signInWithCodeAndReferral() {
        Account referrer = account("+917505000010", "");
        Authentication a = start(Authentication.class);
        type(a, R.id.idEdtPhoneNumber, "7505000011");
        click(a, R.id.idBtnGetOtp);
        // The country prefix is read from the picker, so the expected number matches whatever the
        // picker selects.
        String mob = a.ccp.getSelectedCountryCodeWithPlus() + "7505000011";
        Notification n = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // The code is the first six characters of the notification text.
        String code = n.extras.getString(Notification.EXTRA_TEXT).substring(0, 6);
        // Changing only the first digit always gives a wrong code: "123456" becomes "223456", and
        // any other first digit becomes "1".
        type(a, R.id.idEdtOtp, (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
        click(a, R.id.idBtnVerify);
        assertEquals("Wrong code", ShadowToast.getTextOfLatestToast());
        // A wrong code must not save the phone number.
        assertNull(get("PH"));
        type(a, R.id.idEdtOtp, code);
        type(a, R.id.id_Referral, referrer.code);
        click(a, R.id.idBtnVerify);
        assertEquals(mob, get("PH"));
        assertEquals(MenuPage.class.getName(), startedClass());
        // UMO is written after a reply, so the test waits for it.
        waitFor(() -> get("UMO") != null);
        assertEquals(mob, get("UMO"));
        assertTrue(PSharedPreference.getBoolean(app, "PRIME", false));
        assertEquals(referrer.code, SERVER.find(mob).referrer);
    }

    @Test
    public void signInTakesTheAccountsTotalThatTheCounterGoesOnFrom() {
        Account me = account("+917505000090", "");
        me.total = "250";
        PSharedPreference.setLong(app, "TOTAL", 40);
        set("PH", me.mob);
        // The server total of 250 replaces the local 40.
        UserWebService.fetchData(app, me.mob, "", true);
        waitFor(() -> PSharedPreference.getLong(app, "TOTAL", 0) == 250);
        // Menu is static and must be set before the counter is built.
        MainActivity.Menu = 1;
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        for (int i = 0; i < 3; i++) click(c.get(), R.id.counterBtn);
        // Pausing uploads the new total, 250 plus the three clicks, giving 253.
        c.pause();
        waitFor(() -> me.total.equals("253"));
    }

    @Test
    public void menuShowsTotalsPlanAndOpensTiles() {
        Account me = account("+917505000020", "");
        set("PH", me.mob);
        set("PLAN", "Silver");
        MenuPage m = start(MenuPage.class);
        assertEquals("Bell", get("Item1"));
        assertEquals("Kirtan", get("Item9"));
        // Waits for three separate replies: the world total, the registered token and the version
        // dialog.
        waitFor(() -> get("W_TOTAL") != null && !me.token.isEmpty() && dialog() != null);
        assertEquals("Total Mantra Counted in World by Mantra Mandir is: " + get("W_TOTAL"), text(m, R.id.totalworldcount));
        assertEquals(get("TOKEN_ID"), me.token);
        assertEquals("New Version Available", shadowOf(dialog()).getTitle());
        NotificationManager nm = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(shadowOf(nm).getNotification(0).contentIntent).isImmutable());
        assertEquals(View.GONE, shown(m, R.id.trial));
        assertEquals(R.drawable.silver, drawable(m.findViewById(R.id.planImage)));
        click(m, R.id.planImage);
        assertEquals(MakePayment.class.getName(), startedClass());
        int[] tiles = {R.id.layout_group, R.id.layout_pooja, R.id.layout_chalisha, R.id.layout_mantrachanting, R.id.layout_affirmation,
                R.id.layout_visulisation, R.id.layout_switchwordchanting, R.id.layout_breathing, R.id.layout_goal,
                R.id.layout_positive_self_talk, R.id.layout_gratitude_journal};
        // Expected Menu per tile, in the same order as tiles; the chalisha tile uses 99.
        int[] menus = {0, 1, 99, 1, 2, 3, 4, 5, 6, 7, 8};
        String[] screens = {"groups.MyGroups", "graphics.GodImage", "MainActivity"};
        for (int i = 0; i < tiles.length; i++) {
            click(m, tiles[i]);
            assertEquals(menus[i], MainActivity.Menu);
            // Math.min maps tile 0 to MyGroups, tile 1 to GodImage and every later tile to
            // MainActivity, e.g. i = 2 gives the chalisha tile with Menu 99.
            assertEquals("com.ar.jallaro." + screens[Math.min(i, 2)], startedClass());
        }
    }

    @Test
    public void profileFromSettingsSavesAddsMembersAndLogsOut() {
        Account me = account("+917505000030", "Golden"), friend = account("+917505000031", "");
        me.name = "Asha";
        me.total = "108";
        friend.name = "Ravi";
        set("PH", me.mob);
        set("PLAN", "Golden");
        Setting_screen s = start(Setting_screen.class);
        click(s, R.id.edit);
        UserScreen u = (UserScreen) next(s);
        waitFor(() -> UserScreen.Uname.getText().toString().equals("Asha") && text(u, R.id.referralCode).equals(me.code));
        // Baseline taken after the screen's first requests have finished.
        long threads = volleyThreads();
        // The phone number is shown masked.
        assertEquals("+91750xx00030", text(u, R.id.phonenumber));
        assertEquals("• Your Total Mantra is 108", text(u, R.id.totalTxt));
        assertEquals(View.VISIBLE, shown(u, R.id.planUserList));
        UserScreen.UCity.setText("Pune");
        click(u, R.id.save);
        waitFor(() -> me.city.equals("Pune"));
        click(u, R.id.referralLayout);
        assertEquals(ReferralDataActivity.class.getName(), startedClass());

        // This number has no account, so the progress dialog closes and no new dialog replaces it.
        UserScreen.N2.setText("7505000039");
        click(u, R.id.add2);
        AlertDialog progress = dialog();
        waitFor(() -> !progress.isShowing());
        assertEquals(progress, dialog());
        UserScreen.N1.setText("7505000031");
        click(u, R.id.add1);
        // A known number leads to a confirmation titled with the full number.
        waitFor(() -> dialog() != progress && dialog().isShowing() && shadowOf(dialog()).getTitle().length() > 0);
        assertEquals("Add +917505000031", shadowOf(dialog()).getTitle());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shown(u, R.id.add1) == View.GONE);
        // Confirming makes this user the friend's admin on the server.
        assertEquals(me.mob, friend.admin);
        click(u, R.id.refresh);
        // After refresh, the slot shows the number followed by the name in brackets.
        waitFor(() -> UserScreen.N1.getText().toString().equals("+917505000031(Ravi)"));
        assertEquals(threads, volleyThreads());

        // Logout writes "NO" to PH instead of removing it, and finishes the screen.
        click(u, R.id.logout);
        assertEquals("NO", get("PH"));
        assertTrue(u.isFinishing());
    }

    @Test
    public void referralsListPlansTrialDaysAndContactIntents() {
        Account me = account("+917505000040", ""), paid = account("+917505000041", "Diamond"), trial = account("+917505000042", "");
        // Both accounts name this user as referrer; only the trial account has trial days and a
        // start date.
        paid.referrer = trial.referrer = me.code;
        trial.trial = 2;
        trial.init = LocalDate.now().minusDays(3);
        set("PH", me.mob);
        UserScreen.REFERRAL_CODE = me.code;
        ReferralDataActivity a = start(ReferralDataActivity.class);
        ListView list = a.findViewById(R.id.r_listview);
        waitFor(() -> list.getChildCount() == 2);
        View row0 = list.getChildAt(0), row1 = list.getChildAt(1);
        assertEquals(me.code, text(a, R.id.my_referral_code));
        assertEquals("Mob: " + paid.mob, text(row0, R.id.mobile));
        assertEquals(R.drawable.diamond, drawable(row0.findViewById(R.id.plan)));
        // The paid row hides the days field and the trial row shows it.
        assertEquals(View.GONE, row0.findViewById(R.id.planDays).getVisibility());
        assertEquals(View.VISIBLE, row1.findViewById(R.id.planDays).getVisibility());
        assertEquals("6", text(row1, R.id.days));
        row1.findViewById(R.id.mobile).performClick();
        AlertDialog d = dialog();
        d.findViewById(R.id.call).performClick();
        Intent call = started();
        assertEquals(Intent.ACTION_DIAL + " tel:" + trial.mob, call.getAction() + " " + call.getData());
        d.findViewById(R.id.sms).performClick();
        Intent sms = started();
        assertEquals(Intent.ACTION_VIEW + " sms " + trial.mob, sms.getAction() + " " + sms.getScheme() + " " + sms.getData().getSchemeSpecificPart());
        d.findViewById(R.id.whatsapp).performClick();
        // The WhatsApp intent is wrapped in a chooser, so the inner intent is read from
        // EXTRA_INTENT.
        Intent chat = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO + " smsto:" + trial.mob + " com.whatsapp", chat.getAction() + " " + chat.getData() + " " + chat.getPackage());
    }

    @Test
    public void plansShowPriceAndPurchasedMarkAndPayStartsUpi() {
        Account me = account("+917505000050", "");
        set("PH", me.mob);
        set("PLAN", "Golden");
        MakePayment m = start(MakePayment.class);
        ViewPager pager = m.findViewById(R.id.viewPager);
        // The pager creates the current page and one neighbour, so two children exist while the
        // adapter counts three plans.
        waitFor(() -> pager.getAdapter() != null && pager.getChildCount() == 2);
        assertEquals(3, pager.getAdapter().getCount());
        View silver = pager.getChildAt(0), golden = pager.getChildAt(1);
        assertEquals("Pay 501/- Pay 1001/-", text(silver, R.id.pay) + " " + text(golden, R.id.pay));
        // Only the plan matching PLAN shows the purchased mark.
        assertEquals(View.INVISIBLE, silver.findViewById(R.id.purchased).getVisibility());
        assertEquals(View.VISIBLE, golden.findViewById(R.id.purchased).getVisibility());
        silver.findViewById(R.id.pay).performClick();
        Intent upi = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("upi://pay?pa=payee@example&pn=JallaRo&am=501&aid=YOUR_AID", upi.getDataString());
        int[] answers = {0};
        // A cancelled transaction must call onTransactionCancelled once and change neither the
        // server plan nor PLAN.
        MakePayment.makePayment(new MakePayment() {
            @Override
            public void onTransactionCancelled() {
                answers[0]++;
            }
        }, "501", "payee@example", "JallaRo", "", "T1");
        assertEquals(1, answers[0]);
        assertEquals("", me.plan);
        assertEquals("Golden", get("PLAN"));
    }

    @Test
    public void settingsFromCounterStoreOptionsTheCounterFollows() {
        MainActivity.Menu = 1;
        // Settings reached from the counter, not from a routine.
        MainActivity.isRoutine = false;
        set("U_name", "Asha");
        ActivityController<MainActivity> counter = Robolectric.buildActivity(MainActivity.class).setup();
        click(counter.get(), R.id.setting_icon);
        Setting_screen s = (Setting_screen) next(counter.get());
        assertEquals("Asha", text(s, R.id.username));
        assertEquals("Version :1.0", text(s, R.id.version));
        assertEquals("(0)", text(s, R.id.noof_routines));
        // Option c5 stores CUR_SEL 5.
        click(s, R.id.c5);
        click(s, R.id.timermode);
        click(s, R.id.videoMode);
        for (int id : new int[]{R.id.switch_bell, R.id.switch_bellatstart, R.id.switch_shakh, R.id.switch_vib}) click(s, id);
        assertEquals(5, PSharedPreference.getInteger(app, "CUR_SEL", 1));
        String prefs = "";
        for (String k : new String[]{"COUNTERMODE", "IMAGEMODE", "BELL_Display", "BELL", "SHANKH", "VIBRATE"})
            prefs += PSharedPreference.getBoolean(app, k, false) + " ";
        // Values in the key order above, after each switch was clicked once.
        assertEquals("false false false true false false ", prefs);
        // Pausing and resuming makes the counter read the stored options again.
        counter.pause().resume();
        MainActivity c = counter.get();
        assertEquals(View.GONE, shown(c, R.id.curtain));
        assertEquals(View.GONE, shown(c, R.id.bell1));
        assertEquals(View.VISIBLE, shown(c, R.id.videoViewLayout));
        click(s, R.id.rate);
        assertEquals("market://details?id=com.ar.jallaro", started().getDataString());
        click(s, R.id.share);
        assertEquals(Intent.ACTION_SEND, ((Intent) started().getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        click(s, R.id.about);
        assertEquals(Developer_About.class.getName(), startedClass());
        click(s, R.id.daily_routines);
        assertEquals(RoutinesActivity.class.getName(), startedClass());
    }

    @Test
    public void dailyReminderSchedulesNotifiesRepeatsAndCancels() {
        Setting_screen s = start(Setting_screen.class);
        click(s, R.id.reminderSwitch);
        assertTrue(PSharedPreference.getBoolean(app, "REMINDER", false));
        ReminderDialog d = (ReminderDialog) next(s);
        assertEquals("07:00 PM", text(d, R.id.time_txtview));
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to R only while the reminder is set, and restored in finally so later
        // tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.R);
        try {
            click(d, R.id.set);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm first = alarms.peekNextScheduledAlarm();
        // The default reminder is 7 PM, i.e. 19:00.
        assertEquals("19:00", new SimpleDateFormat("HH:mm").format(new Date(first.triggerAtTime)));
        NotificationManager nm = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        // Clearing first ensures notification 108 comes from the fired alarm.
        nm.cancelAll();
        alarms.fireAlarm(first);
        idle(0);
        Notification n = shadowOf(nm).getNotification(108);
        assertEquals("E Mala Reminder", n.extras.getString(Notification.EXTRA_SUB_TEXT));
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // Firing reschedules the alarm exactly one day later, compared to the second.
        assertEquals((first.triggerAtTime + AlarmManager.INTERVAL_DAY) / 1000, alarms.peekNextScheduledAlarm().triggerAtTime / 1000);
        click(d, R.id.time_txtview);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(6, 45);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(d, R.id.set);
        // The label has two spaces before the time.
        assertEquals("E Mala Reminder  06:45 AM", text(s, R.id.reminderText));
        assertEquals("06:45", new SimpleDateFormat("HH:mm").format(new Date(alarms.peekNextScheduledAlarm().triggerAtTime)));
        click(s, R.id.reminderSwitch);
        assertFalse(PSharedPreference.getBoolean(app, "REMINDER", true));
        // Turning the switch off cancels every scheduled alarm.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void updateCounterReplyRules() throws Exception {
        Account me = account("+917505000060", "");
        me.trial = 3;
        UserWebService.updateCounter(app, me.mob, "25");
        waitFor(() -> get("PLAN") != null);
        // For this trial account, the reply stores a day count as PLAN and shows the
        // remaining-days toast.
        assertEquals("10", get("PLAN"));
        assertEquals("10 Days Remaining For Free Trials", ShadowToast.getTextOfLatestToast());
        assertEquals("25", me.total);
        me.plan = "Golden_Yearly";
        UserWebService.updateCounter(app, me.mob, "26");
        waitFor(() -> get("PLAN").equals("Golden_Yearly"));
        // A named plan is stored without a further toast.
        assertEquals(1, ShadowToast.shownToastCount());
        me.plan = "  ";
        UserWebService.updateCounter(app, me.mob, "27");
        waitFor(() -> me.total.equals("27"));
        // The pause and idle give a late PLAN write time to land before the check that a blank
        // plan left PLAN unchanged.
        Thread.sleep(300);
        idle(0);
        assertEquals("Golden_Yearly", get("PLAN"));
    }

    @Test
    public void planBranchesOfMenuAndProfile() {
        set("PLAN", "12");
        ActivityController<MenuPage> menu = Robolectric.buildActivity(MenuPage.class).setup();
        MenuPage m = menu.get();
        assertEquals(View.GONE, shown(m, R.id.planImage));
        assertEquals(View.VISIBLE, shown(m, R.id.trial));
        assertEquals("12", text(m, R.id.days));
        // Case varies on purpose: "golden" and "DIAMOND" still map to their icons.
        String[] plans = {"golden", "DIAMOND", "Silver"};
        int[] icons = {R.drawable.gold, R.drawable.diamond, R.drawable.silver};
        for (int i = 0; i < plans.length; i++) {
            set("PLAN", plans[i]);
            menu.pause().resume();
            assertEquals(View.VISIBLE, shown(m, R.id.planImage));
            assertEquals(View.GONE, shown(m, R.id.trial));
            assertEquals(icons[i], drawable(m.findViewById(R.id.planImage)));
        }
        set("PH", "+917505000070");
        // PLAN is still "Silver" from the loop, and this number has no account.
        assertEquals(View.GONE, shown(start(UserScreen.class), R.id.planUserList));
        set("PLAN", "7");
        assertEquals(View.GONE, shown(start(UserScreen.class), R.id.planImg));
    }

    @Test
    public void menuAsksForNotificationsOnceAfterDenial() {
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ActivityController<MenuPage> menu = Robolectric.buildActivity(MenuPage.class).setup();
        PermissionsRequest asked = shadowOf(menu.get()).getLastRequestedPermission();
        // After a denial, the menu opens the app's notification settings.
        menu.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(menu.get()).getNextStartedActivity().getAction());
        menu.pause().resume();
        // The same request object after resume shows that no second request was made.
        assertSame(asked, shadowOf(menu.get()).getLastRequestedPermission());
    }

    @Test
    public void badRepliesLeaveScreensAsWithoutData() throws Exception {
        Account me = account("+917505000080", "Golden");
        set("PH", me.mob);
        set("PLAN", "Golden");
        // Each reply is keyed by script name and command and is used once.
        SERVER.replies.put("e_mala.php GET_WORLD_TOTAL", "Server error");
        start(MenuPage.class);
        served();
        assertNull(get("W_TOTAL"));
        SERVER.replies.put("get_referral_code.php ", "{\"error\":\"busy\"}");
        SERVER.replies.put("checkfor_user.php GET", "<html>Server error</html>");
        UserScreen u = start(UserScreen.class);
        served();
        // A reply without a code keeps the referral row invisible.
        assertEquals(View.INVISIBLE, shown(u, R.id.referralLayout));
        SERVER.replies.put("checkfor_user.php CHECK", "{\"check\":[{\"Name\":\"Ravi\"}]}");
        UserScreen.N1.setText("7505000081");
        click(u, R.id.add1);
        served();
        // A check reply without a number shows no add dialog.
        assertFalse(dialog().isShowing());
        SERVER.replies.put("get_referral_code.php GET_USER_DATA", "{\"error\":\"busy\"}");
        ReferralDataActivity r = start(ReferralDataActivity.class);
        served();
        assertNull(((ListView) r.findViewById(R.id.r_listview)).getAdapter());
        // The first entry lacks the other fields, so only the complete second entry becomes a row.
        SERVER.replies.put("get_referral_code.php GET_USER_DATA", "{\"user\":[{\"Mobile\":\"+917505000082\"},{\"Mobile\":\"+917505000083\","
                + "\"Name\":\"\",\"City\":\"\",\"DOB\":\"\",\"Total\":\"0\",\"PRIME\":\"1\",\"INIT\":\"01-01-2026\",\"Trial\":\"0\",\"PLAN\":\"Silver\"}]}");
        ListView list = start(ReferralDataActivity.class).findViewById(R.id.r_listview);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Mob: +917505000083", text(list.getChildAt(0), R.id.mobile));
        SERVER.replies.put("get_payment_plan.php ", "Server error");
        MakePayment p = start(MakePayment.class);
        served();
        // A non-JSON plan reply leaves the pager without an adapter.
        assertNull(((ViewPager) p.findViewById(R.id.viewPager)).getAdapter());
    }

    @Test
    public void primeGate() {
        Setting_screen s = start(Setting_screen.class);
        // The check passes until PRIME is set to false here.
        assertTrue(MainActivity.checkforPrime(s));
        PSharedPreference.setBoolean(app, "PRIME", false);
        assertFalse(MainActivity.checkforPrime(s));
        assertEquals("Prime", shadowOf(dialog()).getTitle());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // The positive button leads to the payment screen; reading it consumes that start.
        assertEquals(MakePayment.class.getName(), startedClass());
        // Without prime, these options change no prefs and start nothing.
        for (int id : new int[]{R.id.c3, R.id.timermode, R.id.reminderSwitch}) click(s, id);
        assertEquals(-1, PSharedPreference.getInteger(app, "CUR_SEL", -1));
        assertTrue(PSharedPreference.getBoolean(app, "COUNTERMODE", true));
        assertFalse(PSharedPreference.getBoolean(app, "REMINDER", false));
        assertNull(started());
    }
}
