/*
 * Robolectric tests for the image gallery (GodImage) as each opener sets it up: the counter in
 * MainActivity, CreateRoutine, CreateGroup and MenuPage's temple entry, plus the upload and delete
 * of the user's own pictures against the test SERVER, and the GodVideo and PhotoEditor screens.
 * Helpers chain as counter, open, list and img. counter sets the static MainActivity.Menu and
 * builds the counter. open clicks a view there and builds the gallery from the intent it started.
 * list waits for a row count and lays out the RecyclerView so img can reach a row. Picks are read
 * back from shared preferences (photos), PhotoListDB2 (slot2) or static fields.
 */
package com.ar.jallaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ar.jallaro.ImageUpload.ImageUpload;
import com.ar.jallaro.alarm.CreateRoutine;
import com.ar.jallaro.graphics.Const;
import com.ar.jallaro.graphics.GodImage;
import com.ar.jallaro.graphics.GodVideo;
import com.ar.jallaro.groups.CreateGroup;
import com.ar.jallaro.groups.GroupInfo;
import com.soundcloud.android.crop.Crop;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import sweetedge.preference.PSharedPreference;

public class GalleryTest extends AppTestBase {
    /**
     * Expected URLs of the two server god images. In the counter's god list, index 0 is the add
     * tile, so GANESHA sits at 1 and SHIVA at 2. In routine and temple mode there is no add tile,
     * so they move to 0 and 1.
     */
    static final String M = SERVER.getBaseUrl() + "/media/", GANESHA = M + "god_ganesha.png", SHIVA = M + "god_shiva.png";
    /**
     * Row ids of the god and affirmation lists, used by most tests.
     */
    static final int GOD = R.id.god_img_list, AFF = R.id.aff_img_list;
    /**
     * Mobile number set in setUp; upload paths on the server are keyed by it.
     */
    String mob;

    @Before
    public void setUp() {
        // Gives every data source a MediaPlayer sets a 1000 ms length and no preparation delay, so
        // screens that load a sound find media info for it.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // A fresh number per test keeps each test's "/up/<mob>/..." files apart: nanoTime
        // 123456789012 gives 56789012, and 42 pads to "00000042", always eight digits after
        // "+9177".
        mob = "+9177" + String.format("%08d", System.nanoTime() % 100000000);
        // Stored under "PH", where the gallery and the upload read the user's number; one test
        // clears it to cover the no-phone case.
        PSharedPreference.setString(RuntimeEnvironment.getApplication(), "PH", mob);
    }

    static MainActivity counter(int menu) {
        // Menu is static, so it must be set before setup; the gallery stores a single pick under
        // "PHOTO" + Menu, as photos(6) after counter(6) shows.
        MainActivity.Menu = menu;
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The gallery that the given screen opened with a click on view id. */
    static ActivityController<GodImage> open(Activity from, int id) {
        // The click must start the gallery; the started intent is taken from the opener's shadow,
        // not run.
        from.findViewById(id).performClick();
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(GodImage.class.getName(), i.getComponent().getClassName());
        // Building with that intent passes the opener's extras to the gallery.
        return Robolectric.buildActivity(GodImage.class, i).setup();
    }

    static RecyclerView list(Activity a, int id, int count) {
        RecyclerView rv = a.findViewById(id);
        // Rows come from a server reply, so this waits until the adapter exists and holds exactly
        // count items.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        // Measuring 1080 wide and up to 6000 tall, then laying out, makes the RecyclerView bind
        // its rows; without it no row views exist and lookups by position find nothing.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 6000);
        return rv;
    }

    static View img(Activity a, int id, int i) {
        // The clickable picture inside row i; clicks and long clicks on it drive the pick logic.
        return cell(a, id, i).findViewById(R.id.img);
    }

    static List<String> photos(int menu) throws Exception {
        // With nothing stored, the default {"images":[]} gives an empty list instead of a parse
        // error.
        JSONArray a = new JSONObject(PSharedPreference.getString(RuntimeEnvironment.getApplication(), "PHOTO" + menu, "{\"images\":[]}")).getJSONArray("images");
        List<String> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getString(i));
        return l;
    }

    static List<String> slot2() {
        // The second counter slot (opened by GodImage2) stores its pick in this database, not in
        // preferences.
        PhotoListDB2 db = new PhotoListDB2(RuntimeEnvironment.getApplication());
        db.open();
        Cursor c = db.getAllS();
        List<String> l = new ArrayList<>();
        while (c.moveToNext()) l.add(c.getString(0));
        db.close();
        return l;
    }

    String mine(String folder) {
        // A one-byte file in the user's folder on the server makes the gallery list it as the
        // user's own upload, shown with gallery_icon.
        String path = "/up/" + mob + "/" + folder + "/mine.png";
        SERVER.uploads.put(path, new byte[]{1});
        return SERVER.getBaseUrl() + path;
    }

    @Test
    public void browseFromTheCounterPutsThePracticeFirstWithMyUploads() {
        // An own upload in the Affirmation folder lands at index 2 of that list, after the add
        // tile and the server image.
        mine("Affirmation");
        GodImage g = open(counter(2), R.id.GodImage).get();
        ViewGroup main = g.findViewById(R.id.linearLayoutMain);
        // Menu 2 puts the Affirmation section above the God section in the layout.
        assertEquals(R.id.AffLayout, main.getChildAt(0).getId());
        assertEquals(R.id.GodLayout, main.getChildAt(1).getId());
        int[] ids = {GOD, AFF, R.id.visu_img_list, R.id.word_img_list, R.id.goal_img_list, R.id.positive_img_list, R.id.gratitude_img_list};
        // Three rows in the god list are the add tile plus two server images; the affirmation list
        // also has three because of the upload added above.
        int[] counts = {3, 3, 2, 2, 2, 2, 2};
        for (int i = 0; i < ids.length; i++) list(g, ids[i], counts[i]);
        assertEquals(View.VISIBLE, cell(g, AFF, 2).findViewById(R.id.gallery_icon).getVisibility());
        // Only the user's own image shows gallery_icon; the server image at index 1 does not.
        assertEquals(View.GONE, cell(g, AFF, 1).findViewById(R.id.gallery_icon).getVisibility());
    }

    @Test
    public void pickForTheCounterStoresOneOrTheSelection() throws Exception {
        MainActivity m = counter(6);
        GodImage g = open(m, R.id.GodImage).get();
        // A plain click picks one image, closes the gallery and replaces the stored list with that
        // URL.
        img(g, R.id.goal_img_list, 1).performClick();
        assertTrue(g.isFinishing());
        assertEquals(List.of(M + "goal_star.png"), photos(6));
        g = open(m, R.id.GodImage).get();
        View ok = g.findViewById(R.id.ok_img);
        // A long click starts multi-select, shown by ok_img, and selects that row.
        img(g, GOD, 1).performLongClick();
        assertEquals(View.VISIBLE, ok.getVisibility());
        img(g, GOD, 2).performClick();
        img(g, AFF, 1).performClick();
        // A second click on the same row unselects it, so only the two god images remain.
        img(g, AFF, 1).performClick();
        assertEquals(View.GONE, cell(g, AFF, 1).findViewById(R.id.selected_img).getVisibility());
        assertFalse(g.isFinishing());
        // Nothing is stored until ok; then the selection is saved in click order.
        ok.performClick();
        assertTrue(g.isFinishing());
        assertEquals(List.of(GANESHA, SHIVA), photos(6));
        g = open(m, R.id.GodImage2).get();
        img(g, GOD, 2).performClick();
        assertTrue(g.isFinishing());
        // The second slot stores its pick in PhotoListDB2 and leaves PHOTO6 as it was.
        assertEquals(List.of(SHIVA), slot2());
        assertEquals(List.of(GANESHA, SHIVA), photos(6));
    }

    @Test
    public void pickForARoutineAGroupAndTheTemple() {
        GodImage g = open(Robolectric.buildActivity(CreateRoutine.class).setup().get(), R.id.multimediaP).get();
        img(g, GOD, 1).performLongClick();
        img(g, AFF, 0).performClick();
        g.findViewById(R.id.ok_img).performClick();
        assertTrue(g.isFinishing());
        // The routine keeps the selection in a static list, in click order.
        assertEquals(List.of(SHIVA, M + "aff_sun.png"), CreateRoutine.SelectedPhotosforRoutine);
        // Both fields are cleared first, so the assertion proves this pick wrote both.
        CreateGroup.GodIMG = GroupInfo.edtGodImage = "";
        g = open(Robolectric.buildActivity(CreateGroup.class).setup().get(), R.id.PhotoIcon).get();
        img(g, GOD, 1).performClick();
        // The group flag must be reset after the pick, or a later gallery would act in group mode.
        assertTrue(g.isFinishing() && !GodImage.isGroup);
        assertEquals(SHIVA + " " + SHIVA, CreateGroup.GodIMG + " " + GroupInfo.edtGodImage);
        g = open(Robolectric.buildActivity(MenuPage.class).setup().get(), R.id.layout_pooja).get();
        img(g, GOD, 0).performClick();
        // The temple pick goes to TemplePooja.GodImageUrl and opens that screen.
        assertEquals(GANESHA, TemplePooja.GodImageUrl);
        assertEquals(TemplePooja.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
        assertTrue(g.isFinishing());
    }

    @Test
    public void eachOpenerSetsEveryModeOfTheGalleryAndTheThemeScreen() {
        CreateRoutine r = Robolectric.buildActivity(CreateRoutine.class).setup().get();
        // Opening from the routine first, then the temple, then the routine again checks that each
        // opener sets every mode flag, so none leaks from the screen before.
        open(r, R.id.multimediaP);
        GodImage g = open(Robolectric.buildActivity(MenuPage.class).setup().get(), R.id.layout_pooja).get();
        img(g, GOD, 0).performClick();
        assertEquals(TemplePooja.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
        g = open(r, R.id.multimediaP).get();
        img(g, GOD, 1).performLongClick();
        // Multi-select still works after the temple opener, so temple mode did not stay on.
        assertEquals(View.VISIBLE, g.findViewById(R.id.ok_img).getVisibility());

        CreateGroup group = Robolectric.buildActivity(CreateGroup.class).setup().get();
        // The group's wall screen is opened first, so the routine's theme screen must undo that
        // mode and show its counter row.
        group.findViewById(R.id.wallIcon).performClick();
        r.findViewById(R.id.theme_chosser).performClick();
        Theme t = (Theme) next(r);
        assertEquals(View.VISIBLE, t.findViewById(R.id.horizontalScrollView_counter).getVisibility());
        group.findViewById(R.id.wallIcon).performClick();
        next(group).findViewById(R.id.bg_3).performClick();
        // The group's choice of bg_3 lands in CreateGroup.BG as "4", while CreateRoutine.BG reads
        // "1".
        assertEquals("4 1", CreateGroup.BG + " " + CreateRoutine.BG);
    }

    @Test
    public void addMyImageCropsUploadsAndReloads() throws Exception {
        ActivityController<GodImage> c = open(counter(1), R.id.GodImage);
        GodImage g = c.get();
        // Index 0 is the add tile; it creates the local album folder and asks for image
        // permission.
        img(g, GOD, 0).performClick();
        File folder = new File(Environment.getExternalStorageDirectory() + "/Download/MantraMandir/.God Album");
        assertTrue(folder.isDirectory());
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(g).getLastRequestedPermission().requestedPermissions[0]);
        // The permission request uses code 11; the same code is passed back below.
        assertEquals(11, shadowOf(g).getNextStartedActivityForResult().requestCode);
        // The host's part: the user allows, picks a picture and the crop screen writes its square.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        g.onRequestPermissionsResult(11, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{PackageManager.PERMISSION_GRANTED});
        IntentForResult pick = shadowOf(g).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_PICK, pick.requestCode);
        // The picked content URI makes the gallery start the crop screen.
        shadowOf(g).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/picked/7")));
        IntentForResult crop = shadowOf(g).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        Uri out = Crop.getOutput(crop.intent);
        // The crop output must lie in the album folder, where the upload reads it.
        File file = new File(out.getPath());
        assertEquals(folder, file.getParentFile());
        // The crop screen does not run here, so the test writes the 5000-byte result itself.
        Files.write(file.toPath(), new byte[5000]);
        shadowOf(g).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("output", out));
        Activity up = next(g);
        // isUpload turns true once the server has accepted the file.
        waitFor(() -> GodImage.isUpload);
        assertTrue(up.isFinishing());
        waitFor(() -> "100%".equals(((TextView) up.findViewById(R.id.tvProgress)).getText().toString()));
        // Menu 1 uploads into the MantraChanting folder under the user's number, keeping the local
        // file name.
        String path = "/up/" + mob + "/MantraChanting/" + file.getName();
        assertEquals(5000, SERVER.uploads.get(path).length);
        // The local crop is deleted after a successful upload.
        assertFalse(file.exists());
        // Pausing and resuming reloads the list: four rows, the new upload last, with
        // gallery_icon.
        c.pause().resume();
        assertEquals(View.VISIBLE, list(g, GOD, 4).getLayoutManager().findViewByPosition(3).findViewById(R.id.gallery_icon).getVisibility());
    }

    @Test
    public void anUploadTheServerRefusesKeepsThePhotoAndTheScreen() throws Exception {
        File file = File.createTempFile("crop", ".png");
        Files.write(file.toPath(), new byte[500]);
        // ImageUploadURL is static, so it is saved here and put back in finally; otherwise later
        // tests would post to the refusing page.
        String url = ImageUpload.ImageUploadURL;
        ImageUpload.imageFile = file.getPath();
        ImageUpload.ImageUploadURL = SERVER.getBaseUrl() + "/webservices/image/gone.php";
        try {
            Activity up = Robolectric.buildActivity(ImageUpload.class).setup().get();
            waitFor(() -> "100%".equals(((TextView) up.findViewById(R.id.tvProgress)).getText().toString()));
            // After the bar shows 100%, a further second lets any handling of the refusal run
            // before the checks.
            Thread.sleep(1000);
            assertTrue(file.exists());
            // On refusal the file stays, the screen stays open and isUpload stays false.
            assertFalse(up.isFinishing() || GodImage.isUpload);
        } finally {
            ImageUpload.ImageUploadURL = url;
        }
    }

    @Test
    public void deleteMyImageOnTheServerAndReload() {
        String path = "/up/" + mob + "/MantraChanting/mine.png";
        mine("MantraChanting");
        GodImage g = open(counter(1), R.id.GodImage).get();
        // Index 3 is the own upload after the add tile and two server images; clicking it opens a
        // choice dialog.
        img(g, GOD, 3).performClick();
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete Image", choose.getListView().getAdapter().getItem(1));
        // Item 1 is "Delete Image"; it asks for confirmation, and the positive button sends the
        // delete.
        choose.getListView().performItemClick(null, 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the delete, the list reloads to three rows.
        list(g, GOD, 3);
        assertFalse(SERVER.uploads.containsKey(path));
        assertFalse(g.isFinishing());
    }

    @Test
    public void modesDecideTheAddTileTheLongPressAndTheSetOption() throws Exception {
        String own = mine("MantraChanting");
        GodImage.isTemple = true;
        GodImage g = Robolectric.buildActivity(GodImage.class).setup().get();
        // Temple mode has no add tile, so the god list has three rows: two server images and the
        // own upload.
        list(g, GOD, 3);
        img(g, GOD, 0).performLongClick();
        // Long press does not start multi-select in temple mode.
        assertEquals(View.GONE, g.findViewById(R.id.ok_img).getVisibility());
        GodImage.isTemple = false;
        GodImage.Routine = true;
        CreateRoutine.SelectedPhotosforRoutine.clear();
        g = Robolectric.buildActivity(GodImage.class).setup().get();
        // Index 2 in routine mode is the own upload, which is picked at once without the choice
        // dialog.
        img(g, GOD, 2).performClick();
        assertTrue(g.isFinishing());
        assertEquals(List.of(own), CreateRoutine.SelectedPhotosforRoutine);
        GodImage.Routine = false;
        MainActivity.Menu = 3;
        // With id1 set, clicking an own upload offers a choice dialog; item 0 stores it as the
        // pick for Menu 3.
        MainActivity.id1 = true;
        g = Robolectric.buildActivity(GodImage.class).setup().get();
        list(g, GOD, 4);
        img(g, GOD, 3).performClick();
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        choose.getListView().performItemClick(null, 0, 0);
        assertTrue(g.isFinishing());
        assertEquals(List.of(own), photos(3));
    }

    @Test
    public void withNoStoredPhoneTheGalleryListsAndSetsImages() throws Exception {
        PSharedPreference.setString(RuntimeEnvironment.getApplication(), "PH", null);
        GodImage g = open(counter(1), R.id.GodImage).get();
        // Without a stored number, no row is treated as the user's own, so gallery_icon stays
        // hidden.
        assertEquals(View.GONE, cell(g, GOD, 1).findViewById(R.id.gallery_icon).getVisibility());
        img(g, GOD, 1).performClick();
        assertTrue(g.isFinishing());
        assertEquals(List.of(GANESHA), photos(1));
    }

    @Test
    public void theGodVideoAddTileStoresTheGodFolder() {
        // The folder is seeded with another value so the assertion shows the add tile rewrote it.
        PSharedPreference.setString(RuntimeEnvironment.getApplication(), "V_Folder", Const.Positive + "_v");
        MainActivity.Menu = 1;
        GodVideo v = Robolectric.buildActivity(GodVideo.class).setup().get();
        img(v, R.id.god_video_list, 0).performClick();
        assertTrue(v.isFinishing());
        // With Menu 1, the add tile stores the God folder with the "_v" suffix and closes the
        // screen.
        assertEquals(Const.God + "_v", PSharedPreference.getString(RuntimeEnvironment.getApplication(), "V_Folder", ""));
    }

    @Test
    public void photoEditorOpensWithoutAStoredPhoto() {
        PhotoEditor p = Robolectric.buildActivity(PhotoEditor.class).setup().get();
        // With no stored NAME, nothing is drawn and the screen does not crash.
        assertNull(((ImageView) p.findViewById(R.id.main_photo)).getDrawable());
    }

    @Test
    public void photoEditorShowsThePhotoStoredUnderName() throws Exception {
        // The stored long 42 names the photo file Recordings/42 in external storage.
        PSharedPreference.setLong(RuntimeEnvironment.getApplication(), "NAME", 42L);
        Uri photo = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/Recordings/42"));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
        // Robolectric's image decoder reads no file descriptor on SDK 35, so the photo's bytes come
        // through the content resolver under the same address.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        PhotoEditor p = Robolectric.buildActivity(PhotoEditor.class).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) p.findViewById(R.id.main_photo)).getDrawable()).getBitmap();
        // The 7×5 PNG written above is shown at full size, so the drawable comes from that file.
        assertEquals("7x5", shown.getWidth() + "x" + shown.getHeight());
    }

    @Test
    public void withoutPrimeNoPickHappens() throws Exception {
        // PRIME false blocks every pick path checked below.
        PSharedPreference.setBoolean(RuntimeEnvironment.getApplication(), "PRIME", false);
        GodImage g = open(counter(4), R.id.GodImage).get();
        img(g, GOD, 1).performClick();
        // A plain click shows a dialog instead of picking.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        img(g, GOD, 1).performLongClick();
        img(g, GOD, 0).performClick();
        assertEquals(View.GONE, g.findViewById(R.id.ok_img).getVisibility());
        // Nothing was started, the gallery stays open and PHOTO4 stays empty.
        assertNull(shadowOf(g).getNextStartedActivity());
        assertFalse(g.isFinishing());
        assertEquals(List.of(), photos(4));
    }
}
