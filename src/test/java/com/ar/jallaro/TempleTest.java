/*
 * Robolectric tests of the TemplePooja screen. They cover item sounds and animations, long-press
 * pickers, the auto and manual pooja modes, reordering through Pooja_Modification, and what back
 * releases. setUp makes every media source report 3000 ms and records it in played, in the order
 * sources are prepared. temple writes the Item1..Item9 preferences, builds the activity and then
 * clears played, so each test compares only sounds started after that point.
 */
package com.ar.jallaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ar.jallaro.graphics.GodImage;
import com.ar.jallaro.music.AllinOneMusic;
import com.ar.jallaro.music.Page_Prathna;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import sweetedge.preference.PSharedPreference;

public class TempleTest extends AppTestBase {
    /**
     * Holds each data source the shadow player asked about, so its order and repeats show which
     * sounds were prepared and when.
     */
    final List<DataSource> played = new ArrayList<>();

    @Before
    public void setUp() {
        // The 3000 ms length sets the auto pooja's timing. An item started at 1500 ms ends at 4500
        // ms, which the idle steps below rely on.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(3000, 0);
        });
    }

    static void set(String key, String value) {
        PSharedPreference.setString(RuntimeEnvironment.getApplication(), key, value);
    }

    static String get(String key) {
        return PSharedPreference.getString(RuntimeEnvironment.getApplication(), key, "none");
    }

    /**
     * Lists all nine item names; temple(ALL) fills every slot from Item1 to Item9 in this order.
     */
    static final String[] ALL = {"Bell", "Shankh", "Diya", "Abil", "Flower", "Prasad", "Aarti", "Prathna", "Kirtan"};

    /** The temple with the given items in Item1.. (the rest empty, as Pooja_Modification stores them). */
    TemplePooja temple(String... items) {
        // godThumbs is a static list, so it is cleared before each build to keep one test's
        // entries out of the next.
        TemplePooja.godThumbs.clear();
        // For example, temple("Flower", "Diya") stores Item1=Flower and Item2=Diya, and empty
        // strings in Item3 through Item9.
        for (int i = 1; i <= 9; i++) set("Item" + i, i <= items.length ? items[i - 1] : "");
        TemplePooja a = Robolectric.buildActivity(TemplePooja.class).setup().get();
        played.clear();
        return a;
    }

    static DataSource ds(String url) {
        return DataSource.toDataSource(url);
    }

    /**
     * Takes the next started activity from the application's shadow queue, so each call consumes
     * one entry. Returns null if nothing was started.
     */
    static String started() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void openTempleFromMenuWithGodStrip() {
        set("PH", "+917000000801");
        Activity menu = Robolectric.buildActivity(MenuPage.class).setup().get();
        click(menu, R.id.layout_pooja);
        Activity gods = next(menu);
        RecyclerView list = gods.findViewById(R.id.god_img_list);
        waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.img).performClick();
        Activity a = next(gods);
        assertTrue(a instanceof TemplePooja);
        assertTrue(TemplePooja.GodImageUrl.endsWith("/god_ganesha.png"));
        ImageView god = a.findViewById(R.id.godImage_temple);
        waitFor(() -> god.getDrawable() != null);
        ViewGroup strip = a.findViewById(R.id.godLinearLayout);
        assertEquals(3, strip.getChildCount());
        View gStrip = a.findViewById(R.id.GodPhotoItem), pStrip = a.findViewById(R.id.poojaItem);
        click(a, R.id.switchingIcon);
        assertEquals(View.VISIBLE, gStrip.getVisibility());
        assertEquals(View.INVISIBLE, pStrip.getVisibility());
        strip.getChildAt(0).performClick();
        assertEquals(GodImage.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        click(a, R.id.switchingIcon);
        assertEquals(View.GONE, gStrip.getVisibility());
        assertEquals(View.VISIBLE, pStrip.getVisibility());
    }

    @Test
    public void eachItemPlaysItsSoundAndAnimation() throws Exception {
        TemplePooja a = temple(ALL);
        String mine = SERVER.getBaseUrl() + "/media/om_chant.mp3";
        set("DiyaSound", mine);
        click(a, R.id.bellBtn);
        // Drains pending looper work so that the bell's playback has started before isPlaying is
        // checked.
        idle(0);
        assertTrue(a.mBell.isPlaying());
        click(a, R.id.shankhbtn);
        assertTrue(a.mShankh1.isPlaying());
        click(a, R.id.diyaBtn);
        assertEquals(ds(mine), shadowOf(a.mDiya).getDataSource());
        assertEquals(View.VISIBLE, a.findViewById(R.id.gifViewL).getVisibility());
        // A second tap on the diya stops its sound.
        click(a, R.id.diyaBtn);
        assertFalse(a.mDiya.isPlaying());
        click(a, R.id.abil_gulal_kanku);
        assertTrue(a.mAGK.isPlaying());
        assertEquals(View.VISIBLE, a.findViewById(R.id.Iabil).getVisibility());
        click(a, R.id.flowerbtn);
        assertEquals(ds(a.FlowerSoundURL), shadowOf(a.mFlower).getDataSource());
        assertTrue(a.mFlower.isPlaying());
        assertEquals(View.VISIBLE, a.findViewById(R.id.f1).getVisibility());
        click(a, R.id.prasadbtn);
        assertTrue(a.mPrasad.isPlaying());
        assertEquals(View.VISIBLE, a.findViewById(R.id.prasadicon).getVisibility());
        click(a, R.id.aartibtn);
        assertTrue(a.mpAarti.isPlaying());
        assertTrue(a.findViewById(R.id.Aarti).getAnimation() != null);
        click(a, R.id.aartibtn);
        assertFalse(a.mpAarti.isPlaying());
        // Stopping the aarti reveals tathastuLayout.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tathastuLayout).getVisibility());
        // The default sounds are served.
        for (String u : new String[]{a.AartiSoundURL, a.AGKSoundURL, a.DiyaSoundURL, a.PrasadSoundURL, a.FlowerSoundURL, a.ShankhSoundURL})
            assertTrue(new URL(u).openStream().readAllBytes().length > 0);
    }

    @Test
    public void longPressOpensTheSoundOrImagePicker() {
        TemplePooja a = temple(ALL);
        int[] ids = {R.id.diyaBtn, R.id.abil_gulal_kanku, R.id.prathna, R.id.kirtan};
        int[] which = {8, 9, 1, 11};
        for (int i = 0; i < ids.length; i++) {
            a.findViewById(ids[i]).performLongClick();
            assertEquals(which[i], AllinOneMusic.which);
            assertEquals(AllinOneMusic.class.getName(), started());
        }
        int[] items = {R.id.aartibtn, R.id.flowerbtn, R.id.prasadbtn};
        String[] keys = {"aarti", "flower", "prasad"}, first = {"aarti_plate.png", "flower_rose.png", "prasad_laddu.png"};
        String[] sounds = {"AartiSound", "FlowerSound", "PrasadSound"}, mp3 = {"aarti.mp3", "flower.mp3", "prasad.mp3"};
        int[] musicWhich = {6, 10, 7};
        for (int i = 0; i < items.length; i++) {
            set(sounds[i], "mine");
            a.findViewById(items[i]).performLongClick();
            AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            TextView music = d.findViewById(R.id.aartiMusic);
            assertTrue(music.getText().toString().startsWith("Pick"));
            d.findViewById(R.id.set_default).performClick();
            assertEquals(mp3[i], music.getText().toString());
            assertTrue(get(sounds[i]).endsWith("/webservices/temple/sound/" + mp3[i]));
            RecyclerView list = d.findViewById(R.id.recycler_view);
            // The dialog's image list fills asynchronously, so the test waits for both entries
            // before tapping the first.
            waitFor(() -> list.getChildCount() == 2);
            list.getChildAt(0).findViewById(R.id.img).performClick();
            assertFalse(d.isShowing());
            assertEquals(SERVER.getBaseUrl() + "/media/" + first[i], get(keys[i]));
            a.findViewById(items[i]).performLongClick();
            AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            RecyclerView listAgain = again.findViewById(R.id.recycler_view);
            waitFor(() -> listAgain.getChildCount() == 2);
            again.findViewById(R.id.aartiMusic).performClick();
            assertEquals(musicWhich[i], AllinOneMusic.which);
            assertEquals(AllinOneMusic.class.getName(), started());
        }
    }

    @Test
    public void prathnaAndKirtanPlayTheChosenPrayer() {
        TemplePooja a = temple(ALL);
        set("Prathna", "none");
        click(a, R.id.prathna);
        assertEquals(1, AllinOneMusic.which);
        assertEquals(AllinOneMusic.class.getName(), started());
        String url = SERVER.getBaseUrl() + "/media/morning_prayer.mp3";
        set("Prathna", url);
        click(a, R.id.prathna);
        idle(0);
        assertTrue(a.mCounterSound1.isPlaying());
        assertEquals(ds(url), shadowOf(a.mCounterSound1).getDataSource());
        click(a, R.id.prathna);
        assertFalse(a.mCounterSound1.isPlaying());
        Page_Prathna.PrathnaPath = "/rec/";
        set("Kirtan", "Prathna_1.3gp");
        click(a, R.id.kirtan);
        idle(0);
        assertTrue(a.mCounterSound2.isPlaying());
        assertEquals(ds("/rec/Prathna_1.3gp"), shadowOf(a.mCounterSound2).getDataSource());
        View clap = a.findViewById(R.id.clapImg);
        assertEquals(View.VISIBLE, clap.getVisibility());
        clap.performClick();
        assertTrue(a.mClap.isPlaying());
        click(a, R.id.kirtan);
        assertFalse(a.mCounterSound2.isPlaying());
        assertEquals(View.GONE, clap.getVisibility());
    }

    @Test
    public void autoPoojaRunsTheItemsInOrder() {
        TemplePooja a = temple("Flower", "Diya", "Abil");
        View dialog = a.findViewById(R.id.dialog_autoManual);
        assertEquals(View.VISIBLE, dialog.getVisibility());
        click(a, R.id.auto_layout);
        assertEquals(View.GONE, dialog.getVisibility());
        idle(2000);
        assertEquals(List.of(ds(a.FlowerSoundURL)), played);
        idle(20000);
        assertEquals(List.of(ds(a.FlowerSoundURL), ds(a.DiyaSoundURL), ds(a.AGKSoundURL)), played);
        assertFalse(a.isAutoRun);
    }

    @Test
    public void stoppingAnItemByHandMovesTheAutoPoojaOnOnce() {
        TemplePooja a = temple("Diya", "Flower", "Abil");
        click(a, R.id.auto_layout);
        idle(1500);
        click(a, R.id.diyaBtn);
        idle(1500);
        assertEquals(List.of(ds(a.DiyaSoundURL), ds(a.FlowerSoundURL)), played);
        click(a, R.id.manual_layout);
        String url = SERVER.getBaseUrl() + "/media/morning_prayer.mp3";
        set("Prathna", url);
        a = temple("Prathna", "Flower");
        click(a, R.id.auto_layout);
        idle(1500);
        click(a, R.id.prathna);
        idle(1500);
        assertEquals(List.of(ds(url), ds(a.FlowerSoundURL)), played);
        // A second tap restarts the flower: the pooja waits for that one to end, then moves on.
        a = temple("Flower", "Diya");
        click(a, R.id.auto_layout);
        idle(1500);
        click(a, R.id.flowerbtn);
        idle(2900);
        assertEquals(List.of(ds(a.FlowerSoundURL), ds(a.FlowerSoundURL)), played);
        idle(1000);
        assertEquals(ds(a.DiyaSoundURL), played.get(2));
    }

    @Test
    public void unplayableSoundsPlayNothing() throws Exception {
        String base = SERVER.getBaseUrl() + "/webservices/temple/sound/";
        List<DataSource> offline = new ArrayList<>();
        for (String s : new String[]{"shankh", "flower", "prasad", "diya", "agk", "aarti"}) offline.add(ds(base + s + ".mp3"));
        ShadowMediaPlayer.setMediaInfoProvider(ds -> offline.contains(ds) ? null : new ShadowMediaPlayer.MediaInfo(3000, 0));
        TemplePooja a = temple(ALL);
        for (int id : new int[]{R.id.shankhbtn, R.id.flowerbtn, R.id.prasadbtn, R.id.diyaBtn, R.id.abil_gulal_kanku, R.id.aartibtn, R.id.aartibtn})
            click(a, id);
        assertTrue(a.mFlower == null && a.mPrasad == null && a.mDiya == null && a.mAGK == null && a.mpAarti == null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tathastuLayout).getVisibility());
        // A prayer file that was deleted.
        Page_Prathna.PrathnaPath = "/rec/";
        set("Prathna", "gone.3gp");
        set("Kirtan", "gone.3gp");
        // The missing recording throws on load, so neither counter player may be playing and the
        // clap image stays hidden.
        ShadowMediaPlayer.addException(ds("/rec/gone.3gp"), new java.io.IOException("gone"));
        click(a, R.id.prathna);
        click(a, R.id.kirtan);
        idle(0);
        assertFalse(a.mCounterSound1.isPlaying() || a.mCounterSound2.isPlaying());
        assertEquals(View.GONE, a.findViewById(R.id.clapImg).getVisibility());
    }

    @Test
    public void manualRunsNothingAndRepeatLoopsTheOnlyItem() {
        TemplePooja a = temple("Flower", "Diya");
        ViewGroup bar = a.findViewById(R.id.poojaItemLayout);
        assertEquals(4, bar.getChildCount());
        click(a, R.id.manual_layout);
        assertEquals(View.GONE, a.findViewById(R.id.dialog_autoManual).getVisibility());
        click(a, R.id.doPooja);
        assertEquals(View.VISIBLE, a.findViewById(R.id.dialog_autoManual).getVisibility());
        click(a, R.id.manual_layout);
        idle(10000);
        assertTrue(played.isEmpty());
        a = temple("Prasad");
        bar = a.findViewById(R.id.poojaItemLayout);
        assertEquals(4, bar.getChildCount());
        bar.getChildAt(2).performClick();
        idle(10000);
        assertEquals(List.of(ds(a.PrasadSoundURL), ds(a.PrasadSoundURL)), played.subList(0, 2));
    }

    @Test
    public void reorderStoresTheItemsAndTheBarFollows() {
        TemplePooja a = temple(ALL);
        click(a, R.id.editBtn);
        ActivityController<Pooja_Modification> c = Robolectric.buildActivity(Pooja_Modification.class, shadowOf(a).getNextStartedActivity()).setup();
        Pooja_Modification m = c.get();
        click(m, R.id.mkirtan);
        click(m, R.id.mbellBtn);
        ViewGroup selected = m.findViewById(R.id.selected);
        assertEquals(R.id.mkirtan, selected.getChildAt(0).getId());
        assertEquals(R.id.mbellBtn, selected.getChildAt(1).getId());
        click(m, R.id.ok);
        assertTrue(m.isFinishing());
        c.pause().stop();
        assertEquals("Kirtan", get("Item1"));
        assertEquals("Bell", get("Item2"));
        assertEquals("", get("Item3"));
        ViewGroup bar = a.findViewById(R.id.poojaItemLayout);
        int[] ids = {R.id.doPooja, R.id.kirtan, R.id.bellBtn, R.id.editBtn};
        assertEquals(ids.length, bar.getChildCount());
        for (int i = 0; i < ids.length; i++) assertEquals(ids[i], bar.getChildAt(i).getId());
    }

    @Test
    public void backStopsEverySoundAndTheAutoPooja() {
        String url = SERVER.getBaseUrl() + "/media/morning_prayer.mp3";
        set("Prathna", url);
        set("Kirtan", url);
        TemplePooja a = temple("Prathna", "Kirtan", "Flower");
        click(a, R.id.auto_layout);
        idle(1500);
        click(a, R.id.kirtan);
        idle(0);
        assertTrue(a.mCounterSound1.isPlaying() && a.mCounterSound2.isPlaying());
        click(a, R.id.clapImg);
        a.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(a.mCounterSound1).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(a.mCounterSound2).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(a.mClap).getState());
        idle(20000);
        assertEquals(2, played.size());
        // Back between two items: the next one is not started.
        a = temple("Diya", "Flower");
        click(a, R.id.auto_layout);
        idle(1500);
        click(a, R.id.diyaBtn);
        a.getOnBackPressedDispatcher().onBackPressed();
        idle(5000);
        assertEquals(List.of(ds(a.DiyaSoundURL)), played);
    }
}
