/*
 * Robolectric tests for chanting groups: listing the user's groups and the public group, creating
 * a group with members, answering invitations, sending counts until a target, managing members as
 * admin, and screens given error pages. Accounts and groups are made on the test SERVER through
 * the app's own web calls. account registers a number and login also stores it as "PH", the user
 * the screens act for. group builds a group with an admin and one invited member, and member reads
 * a member's state back from SERVER. Many screens read static fields (GroupInfo.GID,
 * PublicGroupInfo.Gtarget, SERVER.pub), so tests set them before building a screen. Tests that
 * change SERVER.pub or SERVER.replies restore them in finally.
 */
package com.ar.jallaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ar.jallaro.groups.CreateGroup;
import com.ar.jallaro.groups.GroupConst;
import com.ar.jallaro.groups.GroupInfo;
import com.ar.jallaro.groups.GroupWebService;
import com.ar.jallaro.groups.MyGroups;
import com.ar.jallaro.groups.PublicGroupInfo;
import com.ar.jallaro.groups.PublicGroupPojo;
import com.ar.jallaro.music.AllinOneMusic;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import server.ReplacementServer;
import sweetedge.preference.PSharedPreference;

public class GroupsTest extends AppTestBase {
    /**
     * Static, so each account() across all tests in one run gets a new number: +919111207000, then
     * +919111207001, and so on.
     */
    static int seq;
    /**
     * Context for preferences and web calls, set in setUp.
     */
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registers Picasso's provider, which Picasso uses to get its context before screens load
        // images.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Every data source gets default media info, so screens that set a sound do not fail on
        // it.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
    }

    /** A new account, made on the server as sign-in makes it. */
    String account() {
        String mob = "+919111" + (207000 + seq++);
        // Makes the account as sign-in does; the call is asynchronous, so the server is polled
        // below until the number exists.
        UserWebService.fetchData(app, mob, "", true);
        waitFor(() -> SERVER.find(mob) != null);
        return mob;
    }

    String login() {
        String mob = account();
        // Stores the number as the signed-in user; account() alone only makes it on the server.
        PSharedPreference.setString(app, "PH", mob);
        return mob;
    }

    /** A group as CreateGroup sends it: the admin and one invited member. */
    String group(String admin, String member, long target) throws Exception {
        // The nanoTime id keeps groups from different calls apart, and the name "G" + gid lets
        // tests find the row.
        String gid = "" + System.nanoTime(), media = SERVER.getBaseUrl() + "/media/";
        Activity c = Robolectric.buildActivity(CreateGroup.class).setup().get();
        GroupWebService.createGroup(c, "Mantra Chanting", gid, admin, "G" + gid, target, 2, media + "god_shiva.png", media + "om_chant.mp3", 2, 3,
                new JSONArray().put(new JSONObject().put("U_name", "B").put("U_mobile", member)));
        // CreateGroup closes when the reply arrives, so waiting for it means the group exists on
        // the server.
        waitFor(c::isFinishing);
        return gid;
    }

    ReplacementServer.Member member(String gid, String mob) {
        ReplacementServer.Group g = SERVER.groups.get(gid);
        // Null when the group was deleted or the member removed; tests wait on that.
        return g == null ? null : g.members.get(mob);
    }

    MyGroups myGroups() {
        return Robolectric.buildActivity(MyGroups.class).setup().get();
    }

    static View v(Object o, int id) {
        // Finds a view in an Activity, a Dialog or any View, so the helpers take whichever the
        // test holds; any other type fails the cast to View.
        return o instanceof Activity ? ((Activity) o).findViewById(id) : o instanceof Dialog ? ((Dialog) o).findViewById(id) : ((View) o).findViewById(id);
    }

    static String text(Object o, int id) {
        return ((TextView) v(o, id)).getText().toString();
    }

    static void click(Object o, int id) {
        v(o, id).performClick();
    }

    static void type(Object o, int id, String s) {
        ((EditText) v(o, id)).setText(s);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static void yes() {
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the button before the test checks
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean toast(String s) {
        // ShadowToast keeps only the latest toast's text, so a later toast hides an earlier one.
        return s.equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myGroupsListsMineAndThePublicGroup() throws Exception {
        // b is signed in and invited, and a is the admin, so the row shows b's view of someone
        // else's group.
        String b = login(), a = account();
        String gid = group(a, b, 50);
        MyGroups my = myGroups();
        View r = cell(my, R.id.group_list, 0);
        // Row text joined as name, target, own count, position and the invite line naming the
        // admin.
        assertEquals("G" + gid + " 50 0 Member Invites by Admin(" + a + ")", text(r, R.id.grp_name) + " " + text(r, R.id.grp_target) + " "
                + text(r, R.id.grp_my_count) + " " + text(r, R.id.grp_position) + " " + text(r, R.id.invites));
        // Pending invitations show the approve or decline layout; the group is not completed.
        assertEquals(View.VISIBLE, v(r, R.id.pendingLayout).getVisibility());
        assertEquals(View.GONE, v(r, R.id.isCompleted).getVisibility());
        assertEquals("My Groups(1)", text(my, R.id.mygroupTitle));
        View p = cell(my, R.id.public_group_list, 0);
        assertEquals(SERVER.pub.name, text(p, R.id.grp_name));
        assertEquals(View.VISIBLE, v(p, R.id.join_me).getVisibility());
    }

    /** The phone book as the contact picker reads it: one contact with one number. */
    public static class Contacts extends ContentProvider {
        static String number;

        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "display_name", "has_phone_number", "data1"});
            // has_phone_number 1 makes the picker read data1 as the number.
            c.addRow(new Object[]{"1", "Friend", 1, number});
            return c;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void createGroupSendsItAndCloses() throws Exception {
        String a = login(), b = account(), f = account();
        // Both static picks are cleared so the required-photo check below is reached.
        CreateGroup.Mantra = CreateGroup.GodIMG = "";
        MyGroups my = myGroups();
        click(my, R.id.createGroup);
        CreateGroup c = (CreateGroup) next(my);
        click(c, R.id.next);
        // An empty name stops the flow at the name field, before any other check.
        assertEquals("This field is required", ((EditText) v(c, R.id.edt_name)).getError());
        type(c, R.id.edt_name, "Morning");
        type(c, R.id.edt_target, "108");
        click(c, R.id.next);
        assertTrue(toast("Please Select God Photo"));
        click(c, R.id.selected_cata_img);
        // The category dialog's r_goal choice is sent as "Goal".
        click(dialog(), R.id.r_goal);
        click(c, R.id.PhotoIcon);
        // The first god row is picked from the gallery opened by PhotoIcon.
        click(cell(next(c), R.id.god_img_list, 0), R.id.img);
        click(c, R.id.mantra);
        // The mantra opener sets AllinOneMusic.which to 12 for group mode; setMethod then hands
        // the chosen sound back.
        assertEquals(12, AllinOneMusic.which);
        AllinOneMusic.setMethod(next(c), SERVER.getBaseUrl() + "/media/om_chant.mp3");
        click(c, R.id.themeIcon);
        click(next(c), R.id.c_3);
        click(c, R.id.wallIcon);
        click(next(c), R.id.bg_4);
        click(c, R.id.templeFrameIcon);
        // c_3, bg_4 and f4 are sent as theme 3, background 5 and frame 4, as the server record
        // checked below shows.
        click(dialog(), R.id.f4);
        click(c, R.id.next);
        assertEquals(View.VISIBLE, v(c, R.id.page2).getVisibility());

        // An unknown number gives the "No User Found !" toast and adds no row.
        type(c, R.id.edt_member_mobile, "9999999999");
        click(c, R.id.addUser);
        waitFor(() -> toast("No User Found !"));
        // substring(3) drops "+91", so the screen must add the country code back to match b.
        type(c, R.id.edt_member_mobile, b.substring(3));
        click(c, R.id.addUser);
        assertEquals(b, text(cell(c, R.id.recyclerview_member, 0), R.id.ugNumber));
        // The contact number is split by spaces as "+91 XXXXX YYYYY", so the picker must strip
        // them to yield f exactly.
        Contacts.number = "+91 " + f.substring(3, 8) + " " + f.substring(8);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        click(c, R.id.phonebook);
        Intent pick = shadowOf(c).getNextStartedActivityForResult().intent;
        shadowOf(c).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1")));
        assertEquals(f, text(cell(c, R.id.recyclerview_member, 1), R.id.ugNumber));

        // The create call sends the admin as approved and both added numbers as pending members.
        click(c, R.id.createBtn);
        waitFor(c::isFinishing);
        // The group is found by its admin, since the test did not choose the gid.
        ReplacementServer.Group g = SERVER.groups.values().stream().filter(x -> a.equals(x.admin)).findFirst().get();
        assertEquals("Morning 108 Goal 3 5 4", g.name + " " + g.target + " " + g.cata + " " + g.theme + " " + g.bg + " " + g.frame);
        assertTrue(g.image.endsWith(".png") && g.mantra.endsWith("/om_chant.mp3"));
        assertEquals("Admin Approve", g.members.get(a).position + " " + g.members.get(a).status);
        assertEquals("Member Pending", g.members.get(b).position + " " + g.members.get(b).status);
        assertEquals("Member Pending", g.members.get(f).position + " " + g.members.get(f).status);
    }

    @Test
    public void invitationIsApprovedOrDeclined() throws Exception {
        String b = login(), a = account();
        String g1 = group(a, b, 5), g2 = group(a, b, 5);
        MyGroups my = myGroups();
        // Loads and lays out both rows first; row 0 is g1 and row 1 is g2, as the waits below
        // confirm.
        cell(my, R.id.group_list, 1);
        // Approving changes only b's status on g1, and the row's pending layout then hides.
        click(cell(my, R.id.group_list, 0), R.id.approve_me);
        waitFor(() -> "Approve".equals(member(g1, b).status));
        waitFor(() -> v(cell(my, R.id.group_list, 0), R.id.pendingLayout).getVisibility() == View.GONE);
        // Declining removes b from g2 and the row from the list.
        click(cell(my, R.id.group_list, 1), R.id.delete_me);
        waitFor(() -> member(g2, b) == null);
        waitFor(() -> ((RecyclerView) v(my, R.id.group_list)).getAdapter().getItemCount() == 1);
    }

    @Test
    public void groupChantingSendsCountsUntilTheTarget() throws Exception {
        String a = login(), b = account();
        // Target 2 lets two counter clicks reach completion.
        String gid = group(a, b, 2);
        MyGroups my = myGroups();
        cell(my, R.id.group_list, 0).performClick();
        click(dialog(), R.id.startChantingButton);
        // Starting group chanting stores the group id and sets Menu 1 for the counter.
        assertEquals(gid, PSharedPreference.getString(app, GroupConst.GroupID, ""));
        assertEquals(1, MainActivity.Menu);
        click(next(my), R.id.counterBtn);
        // Each counter click sends one count for the signed-in admin.
        waitFor(() -> member(gid, a).cnt == 1);

        MyGroups my2 = myGroups();
        View r = cell(my2, R.id.group_list, 0);
        // The active badge shows that this group is the one being chanted.
        assertEquals(View.VISIBLE, v(r, R.id.active).getVisibility());
        r.performClick();
        assertEquals("Stop Group Chanting", text(dialog(), R.id.startChantingButton));
        // On an active group the button reads "Stop Group Chanting" and clears the group flag.
        click(dialog(), R.id.startChantingButton);
        assertFalse(PSharedPreference.getBoolean(app, GroupConst.Group, true));

        r.performClick();
        click(dialog(), R.id.startChantingButton);
        Activity main = next(my2);
        // The second count reaches the target of 2.
        click(main, R.id.counterBtn);
        waitFor(() -> toast("Group Target is Completed"));
        // The member reaching the target is recorded as winner, and group mode turns off.
        assertEquals(1, member(gid, a).winner);
        assertFalse(PSharedPreference.getBoolean(app, GroupConst.Group, true));
        // The screen shown after completion lists the member with completedIcon "1".
        assertEquals("1", text(cell(next(main), R.id.memberList, 0), R.id.completedIcon));

        r = cell(myGroups(), R.id.group_list, 0);
        assertEquals(View.VISIBLE, v(r, R.id.isCompleted).getVisibility());
        r.performClick();
        click(dialog(), R.id.startChantingButton);
        // A completed group cannot be restarted; the toast shows and the flag stays off.
        assertTrue(toast("You have already Completed this Group"));
        assertFalse(PSharedPreference.getBoolean(app, GroupConst.Group, true));
    }

    @Test
    public void groupInfoShowsMembersAndTheAdminManagesThem() throws Exception {
        String a = login(), b = account(), c = account();
        String gid = group(a, b, 10);
        MyGroups my = myGroups();
        cell(my, R.id.group_list, 0).performClick();
        click(dialog(), R.id.infoButton);
        GroupInfo gi = (GroupInfo) next(my);
        // Row 0 is the admin, row 1 the invited member b.
        View inv = cell(gi, R.id.memberList, 1);
        assertEquals("You are Admin", text(cell(gi, R.id.memberList, 0), R.id.member_position));
        // A pending member shows position, status, "-" as last seen and a count of 0.
        assertEquals(b + " Member Pending - 0", text(inv, R.id.mem_mobile) + " " + text(inv, R.id.member_position) + " "
                + text(inv, R.id.member_status) + " " + text(inv, R.id.member_last_seen) + " " + text(inv, R.id.mem_count));
        assertEquals("2 members", text(gi, R.id.totalMember));

        click(gi, R.id.edit_group);
        Dialog d = dialog();
        type(d, R.id.edt_name, "Evening");
        type(d, R.id.edt_target, "20");
        click(d, R.id.update);
        // The edit dialog's update sends the new name and target to the server.
        waitFor(() -> "Evening 20".equals(SERVER.groups.get(gid).name + " " + SERVER.groups.get(gid).target));

        click(gi, R.id.addMember);
        Dialog add = dialog();
        type(add, R.id.edit_mobile, c.substring(3));
        click(add, R.id.add_member_dialog);
        // Add first verifies the number; the dialog shows "Name: " once the server knows it, and
        // yes then adds.
        waitFor(() -> text(add, R.id.name).startsWith("Name: "));
        yes();
        waitFor(() -> member(gid, c) != null);
        assertEquals("Member Pending", member(gid, c).position + " " + member(gid, c).status);

        // Tapping another member's row as admin asks to remove them; yes sends the removal.
        inv.performClick();
        yes();
        waitFor(() -> member(gid, b) == null);

        click(gi, R.id.delete);
        // Deleting the group removes it from the server and closes GroupInfo.
        yes();
        waitFor(gi::isFinishing);
        assertNull(SERVER.groups.get(gid));
    }

    @Test
    public void publicGroupIsJoinedShownAndChanted() {
        String a = login();
        MyGroups my = myGroups();
        click(cell(my, R.id.public_group_list, 0), R.id.join_me);
        // Join hides the join button once the server reply arrives.
        waitFor(() -> v(cell(my, R.id.public_group_list, 0), R.id.join_me).getVisibility() == View.GONE);
        cell(my, R.id.public_group_list, 0).performClick();
        click(dialog(), R.id.infoButton);
        PublicGroupInfo pg = (PublicGroupInfo) next(my);
        // mine counts rows that show the user's number with an animated name; last holds the rank
        // of the row below.
        int n = SERVER.pub.members.size(), mine = 0, last = 0;
        for (int i = n - 1; i >= 0; i--) {
            View r = cell(pg, R.id.memberList, i);
            // Rows without a rank count as 999999 and so must come after all ranked rows.
            int rank = v(r, R.id.pub_member_rank).getVisibility() == View.GONE ? 999999 : Integer.parseInt(text(r, R.id.pub_member_rank));
            // Walking from the last row up, each rank must be no greater than the one below, so
            // ranks rise down the list.
            assertTrue(i == n - 1 || rank <= last);
            last = rank;
            mine += text(r, R.id.pub_mem_mobile).equals(a) && v(r, R.id.pub_mem_name).getAnimation() != null ? 1 : 0;
        }
        assertEquals(1, mine);
        // The total shows the public group's target under a "Total" line.
        assertEquals("Total\n" + SERVER.pub.target, text(pg, R.id.tvTotal));

        click(pg, R.id.gt_start);
        // The public start sets isPublic, so the counter's clicks go to the public group.
        assertTrue(PSharedPreference.getBoolean(app, GroupConst.isPublic, false));
        click(next(pg), R.id.counterBtn);
        waitFor(() -> SERVER.pub.members.get(a).cnt == 1);
    }

    @Test
    public void groupListReplyIsSplitIntoMineAndPublic() throws Exception {
        String b = login(), a = account();
        MyGroups none = myGroups();
        // A user with no groups still gets the public row, while the own-groups list never gets an
        // adapter.
        cell(none, R.id.public_group_list, 0);
        assertNull(((RecyclerView) v(none, R.id.group_list)).getAdapter());
        String gid = group(a, b, 5);
        ReplacementServer.Group pub = SERVER.pub;
        try {
            // With no public group the reply holds only the user's groups, and the public list
            // gets no adapter.
            SERVER.pub = null;
            MyGroups mine = myGroups();
            assertEquals("G" + gid, text(cell(mine, R.id.group_list, 0), R.id.grp_name));
            assertNull(((RecyclerView) v(mine, R.id.public_group_list)).getAdapter());
            // A new account with neither its own groups nor a public group gets the "No Groups
            // Found !" toast.
            PSharedPreference.setString(app, "PH", account());
            myGroups();
            waitFor(() -> toast("No Groups Found !"));
        } finally {
            SERVER.pub = pub;
        }
    }

    @Test
    public void progressFigures() throws Exception {
        String b = login(), a = account();
        String gid = group(a, b, 10);
        // Sends three counts for b to the group, which reach the server asynchronously.
        GroupWebService.UpdateRecord(app, gid, 3, "Mantra Chanting");
        waitFor(() -> member(gid, b).cnt == 3);
        // GroupInfo reads its group from these static fields at setup.
        GroupInfo.GID = gid;
        GroupInfo.CATA = "Mantra Chanting";
        GroupInfo gi = Robolectric.buildActivity(GroupInfo.class).setup().get();
        cell(gi, R.id.memberList, 1);
        // With target 10 and two members, the total reads 20; 3 of 20 performed leaves 17 and
        // gives progress 15.
        assertEquals("Performed\n3 Remaining\n17 Total\n20 15", figures(gi));

        MyGroups my = myGroups();
        click(cell(my, R.id.public_group_list, 0), R.id.join_me);
        waitFor(() -> SERVER.pub.members.containsKey(b));
        // Five counts for b alone already exceed the public target of 4 set below.
        GroupWebService.UpdatePublicRecord(app, 5, false);
        waitFor(() -> SERVER.pub.members.get(b).cnt == 5);
        PublicGroupInfo.Gtarget = "4";
        PublicGroupInfo.CATA = "Mantra Chanting";
        PublicGroupInfo.GodImage = SERVER.getBaseUrl() + "/media/god_shiva.png";
        PublicGroupInfo pg = Robolectric.buildActivity(PublicGroupInfo.class).setup().get();
        cell(pg, R.id.memberList, 0);
        long sum = SERVER.pub.members.values().stream().mapToLong(m -> m.cnt).sum();
        // Performed is the sum of all members' counts, while remaining stops at 0 and progress at
        // 100 instead of going negative or past 100.
        assertEquals("Performed\n" + sum + " Remaining\n0 Total\n4 100", figures(pg));
    }

    static String figures(Activity a) {
        // The three figure texts and the bar's progress joined with spaces, so one assertion
        // covers all four.
        return text(a, R.id.tvPerformed) + " " + text(a, R.id.tvRemaining) + " " + text(a, R.id.tvTotal) + " "
                + ((ProgressBar) v(a, R.id.progressBar)).getProgress();
    }

    static int rows(Activity a, int list) {
        RecyclerView.Adapter<?> ad = ((RecyclerView) v(a, list)).getAdapter();
        // A list whose adapter was never set counts as zero rows.
        return ad == null ? 0 : ad.getItemCount();
    }

    /** Idles the main looper for a second, while a reply arrives. */
    static void settle() {
        // A fixed one-second deadline, since an error reply gives no visible change to wait for.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void errorPageRepliesLeaveTheScreensWithoutData() throws Exception {
        String a = login(), b = account();
        String gid = group(a, b, 5);
        try {
            // Each listed page answers with an HTML error body instead of JSON.
            for (String p : new String[]{"get_group_by_mobile.php", "check_for_user.php", "get_group_member_by_gid.php", "get_public_members.php"})
                SERVER.replies.put(p, "<html><body>502 Bad Gateway</body></html>");
            MyGroups my = myGroups();
            settle();
            // The group list gets no rows from the error page.
            assertEquals(0, rows(my, R.id.group_list));
            CreateGroup c = Robolectric.buildActivity(CreateGroup.class).setup().get();
            type(c, R.id.edt_member_mobile, b.substring(3));
            click(c, R.id.addUser);
            settle();
            // A failed user check adds no member, so the count stays "Members(0)".
            assertEquals("Members(0)", text(c, R.id.memerscount));
            GroupInfo.GID = gid;
            GroupInfo.CATA = "Mantra Chanting";
            GroupInfo gi = Robolectric.buildActivity(GroupInfo.class).setup().get();
            settle();
            assertEquals(0, rows(gi, R.id.memberList));
            click(gi, R.id.addMember);
            Dialog add = dialog();
            type(add, R.id.edit_mobile, b.substring(3));
            click(add, R.id.add_member_dialog);
            settle();
            yes();
            // With the verify failed, yes does not add and asks the user to verify first.
            assertTrue(toast("Press Add to Verify Mobile"));
            PublicGroupInfo.Gtarget = "4";
            PublicGroupInfo.CATA = "Mantra Chanting";
            PublicGroupInfo.GodImage = SERVER.getBaseUrl() + "/media/god_shiva.png";
            PublicGroupInfo pg = Robolectric.buildActivity(PublicGroupInfo.class).setup().get();
            settle();
            assertEquals(0, rows(pg, R.id.memberList));
        } finally {
            // Clearing the overrides in finally keeps later tests on normal replies.
            SERVER.replies.clear();
        }
    }

    @Test
    public void leavingTheLastGroupEmptiesTheList() throws Exception {
        String b = login(), a = account();
        group(a, b, 5);
        MyGroups my = myGroups();
        click(cell(my, R.id.group_list, 0), R.id.delete_me);
        // Leaving the only group sets the title count to 0 and shows the empty view.
        waitFor(() -> "My Groups(0)".equals(text(my, R.id.mygroupTitle)));
        assertEquals(View.VISIBLE, v(my, R.id.noGroupFound).getVisibility());
        group(a, b, 5);
        ReplacementServer.Group pub = SERVER.pub;
        try {
            SERVER.pub = null;
            MyGroups my2 = myGroups();
            click(cell(my2, R.id.group_list, 0), R.id.delete_me);
            // With no public group either, the reply is empty and the toast shows, while the title
            // still reads 0.
            waitFor(() -> toast("No Groups Found !"));
            assertEquals("My Groups(0)", text(my2, R.id.mygroupTitle));
        } finally {
            SERVER.pub = pub;
        }
    }

    @Test
    public void aPublicRowReusedForAGroupNotJoinedOffersJoin() {
        login();
        MyGroups my = myGroups();
        ArrayList<PublicGroupPojo> l = new ArrayList<>();
        for (String join : new String[]{"1", "0"})
            l.add(new PublicGroupPojo("Goal", "G" + join, "9", "", "1", "", "", "", "1", "1", join, "0", "0"));
        MyGroups.PublicGroupAdapter ad = my.new PublicGroupAdapter(l);
        MyGroups.PublicGroupAdapter.ViewHolder h = ad.createViewHolder((RecyclerView) v(my, R.id.public_group_list), 0);
        // Binding a joined item and then an unjoined one to the same holder checks that no state
        // from the first bind is left.
        ad.bindViewHolder(h, 0);
        ad.bindViewHolder(h, 1);
        assertEquals(View.VISIBLE, v(h.itemView, R.id.join_me).getVisibility());
        // An unjoined row has its click listener removed, so it cannot open the group.
        assertFalse(v(h.itemView, R.id.relativeLayout_g).hasOnClickListeners());
    }

    @Test
    public void countUpdatesStartNoNewThreads() throws Exception {
        String a = login(), b = account();
        String gid = group(a, b, 100);
        // One public update runs before the thread count is taken, so threads it starts on first
        // use are already counted.
        GroupWebService.UpdatePublicRecord(app, 1, false);
        int threads = Thread.getAllStackTraces().size();
        for (int i = 1; i <= 5; i++) {
            int n = i;
            GroupWebService.UpdateRecord(app, gid, n, "Mantra Chanting");
            GroupWebService.UpdatePublicRecord(app, n, false);
            waitFor(() -> member(gid, a).cnt == n);
        }
        // Ten further updates must add fewer than five threads.
        assertTrue(Thread.getAllStackTraces().size() < threads + 5);
    }
}
