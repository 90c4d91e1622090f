/*
 * Chanting counter screen. onCreate binds the views and buttons. onResume reapplies the look
 * (setLook) and the sounds (loadSounds), then posts the slide and auto-count timers. onPause
 * cancels those timers, pauses the music and sends the grown total to the server. Each count()
 * advances the round, raises the stored totals in preferences, adds to the monthly Database row
 * and, in group mode, updates the group record on the server; then it moves the images on. Static
 * fields carry choices between this screen and the screens it opens, and the static helpers are
 * also called from other screens.
 */
package com.ar.jallaro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.ar.jallaro.graphics.GodImage;
import com.ar.jallaro.graphics2.Const2;
import com.ar.jallaro.graphics2.GodVideo2;
import com.ar.jallaro.groups.CreateGroup;
import com.ar.jallaro.groups.GroupConst;
import com.ar.jallaro.groups.GroupWebService;
import com.ar.jallaro.music.AllinOneMusic;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sweetedge.extra.PLog;
import sweetedge.popup.PDialog;
import sweetedge.popup.PToast;
import sweetedge.preference.PSharedPreference;
import sweetedge.screen.PIntent;

/**
 * The chanting counter for practice Menu (1..8, 99 the chalisa), a routine (isRoutine) or the
 * active group. Each tap counts; the look, sounds and text follow the prefs other screens store.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The practice number. It is appended to preference keys such as TOTAL, PHOTO, Mantra,
     * Counter, BG and Frame, so each practice keeps its own totals and look.
     */
    public static int Menu;
    /**
     * Flags that other screens set before returning here. onResume clears isFini and
     * isVideoGalleryClicked2 once it has acted on them, and loadSounds clears isResetMusicDialog.
     */
    public static boolean isPlay, isRoutine, isFini, isResetMusicDialog, isGodSelectedfromGodScreen, id1,
            isVideoGalleryClicked, isVideoGalleryClicked2;
    /**
     * Image or video addresses for a routine. setLook reads entry 0 to choose between photo and
     * video mode, so a routine needs at least one entry.
     */
    public static ArrayList<String> RoutineImage = new ArrayList<>();
    public static String BG, MANTRA, VideoURLSetFromAdapter, VideoURLSetFromAdapter2;
    public static TextView textScroll;
    public static View TextViewLayout;
    /**
     * Static so that showFrameChooser, itself static, can update it; it points to the most
     * recently created screen's frame view.
     */
    static ImageView GodFrame;

    /**
     * THEMES and WALLS are indexed by the stored 1-based value minus one, FRAMES by the stored
     * 0-based value, and CURTAINS by CUR_SEL minus one.
     */
    static final int[] THEMES = {R.drawable.theme1, R.drawable.theme2, R.drawable.theme3, R.drawable.theme4};
    static final int[] WALLS = {R.drawable.bg, R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4, R.drawable.bg5};
    static final int[] FRAMES = {R.drawable.frame0, R.drawable.frame1, R.drawable.frame2, R.drawable.frame3, R.drawable.frame4};
    // CUR_SEL 1..4 hang a curtain; 5 is none.
    static final int[] CURTAINS = {R.drawable.drawable_curtain1, R.drawable.drawable_curtain2, R.drawable.drawable_curtain3, R.drawable.drawable_curtain4};

    ImageView counterBtn, mainBackground, GodImg, GodImg2, curtain, bell1;
    TextView counterDisplay, totalCounter, targetTxt, roundTxt;
    View photoLayout, videoLayout;
    VideoView video;
    MediaPlayer mantraMp, bgMp, bell, shankh;
    String mantraSrc, bgSrc;
    /**
     * photos comes from PHOTO+Menu or from the routine, and fills the first god image; photos2
     * comes from PhotoListDB2 and fills the second.
     */
    ArrayList<String> photos = new ArrayList<>(), photos2 = new ArrayList<>();
    /**
     * count runs 1..TGT within a round; sent is the total last sent to the server.
     */
    long count, rounds, sent;
    /**
     * One index shared by both image lists and taken modulo each list's size, so lists of
     * different lengths cycle independently: slide 7 shows entry 1 of three photos and entry 3 of
     * four.
     */
    int slide;
    /**
     * Runs both runnables on the UI thread. onPause removes everything pending on it, so neither
     * timer runs in the background.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    // Timer mode: the god images change every 5 s instead of with each count.
    Runnable slider = new Runnable() {
        @Override
        public void run() {
            // Re-posts itself before acting, so it repeats every 5 s until onPause removes it.
            handler.postDelayed(this, 5000);
            slide++;
            showSlide();
        }
    };
    // Routine auto count: one count every 2 s until the rounds are done.
    Runnable autoCount = new Runnable() {
        @Override
        public void run() {
            // Keeps counting until count() removes it at the last round, or until onPause removes
            // everything.
            handler.postDelayed(this, 2000);
            count();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        counterBtn = findViewById(R.id.counterBtn);
        counterDisplay = findViewById(R.id.counter_display);
        totalCounter = findViewById(R.id.totalCounter);
        targetTxt = findViewById(R.id.target);
        roundTxt = findViewById(R.id.No_of_mala);
        mainBackground = findViewById(R.id.mainBackground);
        GodImg = findViewById(R.id.GodImage);
        GodImg2 = findViewById(R.id.GodImage2);
        GodFrame = findViewById(R.id.img_god_filter);
        curtain = findViewById(R.id.curtain);
        bell1 = findViewById(R.id.bell1);
        photoLayout = findViewById(R.id.photoViewLayout);
        videoLayout = findViewById(R.id.videoViewLayout);
        video = findViewById(R.id.video1);
        textScroll = findViewById(R.id.scrollingText);
        TextViewLayout = findViewById(R.id.textViewLayout);

        // Created once per screen and released in onDestroy; tapping bell1 replays the same
        // player.
        bell = MediaPlayer.create(this, R.raw.bell);
        shankh = MediaPlayer.create(this, R.raw.shakh);
        // With BELL on, the bell rings once when the screen opens.
        if (PSharedPreference.getBoolean(this, "BELL", false)) {
            bell.start();
        }
        // Starting from the stored total means onPause contacts the server only when taps were
        // added during this visit.
        sent = PSharedPreference.getLong(this, "TOTAL", 0);
        showCount();

        counterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                count();
            }
        });
        findViewById(R.id.resetCounter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets only the round display; the stored totals and the Database rows stay.
                count = 0;
                rounds = 0;
                showCount();
            }
        });
        bell1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bell.start();
            }
        });
        findViewById(R.id.targetLayouts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTargetDialog();
            }
        });
        findViewById(R.id.theme_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears Theme's routine and group flags, so Theme edits this practice's look.
                Theme.Routine = false;
                Theme.isGroup = false;
                Theme.isEditGroup = false;
                PIntent.goNewScreen(MainActivity.this, Theme.class);
            }
        });
        findViewById(R.id.setting_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PIntent.goNewScreen(MainActivity.this, Setting_screen.class);
            }
        });
        findViewById(R.id.graph_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PIntent.goNewScreen(MainActivity.this, Graph.class);
            }
        });
        findViewById(R.id.frame_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFrameChooser(MainActivity.this, false);
            }
        });
        findViewById(R.id.scroll_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PIntent.goNewScreen(MainActivity.this, TextScroller.class);
            }
        });
        findViewById(R.id.musicGallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllinOneMusic.which = 2;
                PIntent.goNewScreen(MainActivity.this, AllinOneMusic.class);
            }
        });
        findViewById(R.id.img_music).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllinOneMusic.which = 4;
                PIntent.goNewScreen(MainActivity.this, AllinOneMusic.class);
            }
        });
        findViewById(R.id.video_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PIntent.goNewScreen(MainActivity.this, GodVideo2.class);
            }
        });
        GodImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true selects the first image slot, recorded in id1 for GodImage.
                openGodImage(true);
            }
        });
        GodImg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGodImage(false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Another screen set isFini, so this screen closes as soon as it comes back to the front.
        if (isFini) {
            isFini = false;
            finish();
            return;
        }
        // GodVideo2's add tile: pick a video of the user's into the folder in V_Folder.
        if (isVideoGalleryClicked2) {
            isVideoGalleryClicked2 = false;
            // Only the "none" marker opens the picker. The URL is cleared first, so no video plays
            // until onActivityResult has copied the file; that callback runs before the next
            // onResume, which then plays the copy.
            if ("none".equals(VideoURLSetFromAdapter2)) {
                VideoURLSetFromAdapter2 = null;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("video/*");
                startActivityForResult(Intent.createChooser(intent, "Select Video"), 88);
            }
        }
        setLook();
        loadSounds();
        // COUNTERMODE off means timer mode. The timer is posted afresh on each resume; onPause
        // removes it, so posts never stack up.
        if (!PSharedPreference.getBoolean(this, "COUNTERMODE", true)) {
            handler.postDelayed(slider, 5000);
        }
        // Auto counting is only for routines with AutoPlay enabled.
        if (isRoutine && PSharedPreference.getBoolean(this, "AutoPlay", false)) {
            handler.postDelayed(autoCount, 2000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacksAndMessages(null);
        if (mantraMp != null) {
            mantraMp.pause();
        }
        if (bgMp != null) {
            bgMp.pause();
        }
        // The total goes to the server once per visit, when it has grown.
        long total = PSharedPreference.getLong(this, "TOTAL", 0);
        if (total != sent) {
            sent = total;
            // Sends the phone number stored at sign-in together with the overall total as a
            // string.
            UserWebService.updateCounter(this, PSharedPreference.getString(this, "PH", ""), "" + total);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Players for sounds never chosen are null and are skipped.
        for (MediaPlayer mp : new MediaPlayer[]{mantraMp, bgMp, bell, shankh}) {
            if (mp != null) {
                mp.release();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful request 88 is handled. nm is null when the provider gives no name, and
        // then nothing is copied.
        String nm = requestCode == 88 && resultCode == RESULT_OK ? getRealPathFromURI(this, data.getData()) : null;
        if (nm != null) {
            // The V_Folder string, by default Const2.God + "_v", is joined directly onto the
            // external storage path. The file keeps the last segment of the picked name, so
            // "clip.mp4" is saved as clip.mp4.
            File file = new File(Environment.getExternalStorageDirectory() + PSharedPreference.getString(this, "V_Folder", Const2.God + "_v"),
                    nm.substring(nm.lastIndexOf("/") + 1));
            // Creates the destination folder if it does not exist yet.
            file.getParentFile().mkdirs();
            try {
                InputStream in = getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                out.close();
                in.close();
                // The path is published only after a full copy, so the next onResume plays a
                // complete file; after an IOException it stays null and no video plays.
                VideoURLSetFromAdapter2 = file.getPath();
            } catch (IOException e) {
                PLog.print("Video copy failed " + e.getMessage());
            }
        }
    }

    void count() {
        // TGT defaults to 108; 0, which an empty target field saves, means rounds never complete.
        long target = PSharedPreference.getLong(this, "TGT", 108);
        // The wrap comes before the increment, so the target value itself stays on screen until
        // the next tap: with target 108, tap 108 shows 108 and completes a round, and tap 109
        // starts over at 1.
        if (target > 0 && count == target) {
            count = 0;
        }
        count++;
        // TOTAL is the overall count that onPause sends to the server; TOTAL+Menu is this
        // practice's count, which is the one displayed.
        PSharedPreference.setLong(this, "TOTAL", PSharedPreference.getLong(this, "TOTAL", 0) + 1);
        PSharedPreference.setLong(this, "TOTAL" + Menu, PSharedPreference.getLong(this, "TOTAL" + Menu, 0) + 1);
        // The database is opened and closed on every tap, so nothing stays open between counts.
        Database database = new Database(this);
        database.open();
        database.addCount();
        database.close();

        // Group mode: the member's count so far in the active group goes to the server.
        if (PSharedPreference.getBoolean(this, GroupConst.Group, false)) {
            String gid = PSharedPreference.getString(this, GroupConst.GroupID, "");
            // The member's count is kept per group under GCNT+id. Public groups send it through
            // UpdatePublicRecord; other groups send it with the id and category.
            long g = PSharedPreference.getLong(this, "GCNT" + gid, 0) + 1;
            PSharedPreference.setLong(this, "GCNT" + gid, g);
            if (PSharedPreference.getBoolean(this, GroupConst.isPublic, false)) {
                GroupWebService.UpdatePublicRecord(this, g, false);
            } else {
                GroupWebService.UpdateRecord(this, gid, g, PSharedPreference.getString(this, GroupConst.GROUPCata, ""));
            }
        }

        if (target > 0 && count == target) {
            rounds++;
            if (PSharedPreference.getBoolean(this, "SHANKH", true)) {
                shankh.start();
            }
            if (PSharedPreference.getBoolean(this, "VIBRATE", true)) {
                ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
            }
            // rounds is at least 1 here, so a stored ROUND of 0 never completes. Because the check
            // is an equality, the toast and the stop happen only at the exact round, not on later
            // ones.
            if (rounds == PSharedPreference.getLong(this, "ROUND", 1)) {
                handler.removeCallbacks(autoCount);
                PToast.showT(this, "Target Completed");
            }
        }
        // In counter mode every tap moves both image slots to the next entry.
        if (PSharedPreference.getBoolean(this, "COUNTERMODE", true)) {
            slide++;
            showSlide();
        }
        showCount();
    }

    void showCount() {
        counterDisplay.setText("" + count);
        totalCounter.setText(getString(R.string.total) + " : " + PSharedPreference.getLong(this, "TOTAL" + Menu, 0));
        targetTxt.setText(getString(R.string.target) + " : " + PSharedPreference.getLong(this, "TGT", 108));
        roundTxt.setText(getString(R.string.roundtxt) + " : " + rounds + " / " + PSharedPreference.getLong(this, "ROUND", 1));
    }

    /**
     * Target per round and rounds, kept under TGT and ROUND (the keys a routine sets); empty is 0,
     * no target.
     */
    void showTargetDialog() {
        View v = LayoutInflater.from(this).inflate(R.layout.target_dialog, null);
        EditText target = v.findViewById(R.id.etUserInput);
        EditText round = v.findViewById(R.id.txtNumber1);
        target.setText("" + PSharedPreference.getLong(this, "TGT", 108));
        round.setText("" + PSharedPreference.getLong(this, "ROUND", 1));
        new AlertDialog.Builder(this).setTitle(R.string.target).setView(v)
                .setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty field saves 0. Saving also restarts count and rounds, so the
                        // new target is measured from zero.
                        PSharedPreference.setLong(MainActivity.this, "TGT", target.length() == 0 ? 0 : Long.parseLong(target.getText().toString()));
                        PSharedPreference.setLong(MainActivity.this, "ROUND", round.length() == 0 ? 0 : Long.parseLong(round.getText().toString()));
                        count = 0;
                        rounds = 0;
                        showCount();
                    }
                })
                .setNegativeButton(R.string.No, null)
                .show();
    }

    void openGodImage(boolean slot1) {
        GodImage.Routine = false;
        GodImage.isGroup = false;
        GodImage.isTemple = false;
        // id1 tells GodImage which slot to fill. The routine, group and temple flags are cleared
        // so the choice applies to this practice.
        id1 = slot1;
        PIntent.goNewScreen(MainActivity.this, GodImage.class);
    }

    /**
     * Routine mode reads the keys RoutineInvoke writes (Counter, BG, Frame); otherwise the keys
     * of this practice, as Theme and the frame chooser store them.
     */
    void setLook() {
        // An empty suffix makes a routine read the plain Counter, BG and Frame keys; otherwise
        // Menu 3 reads Counter3, BG3 and Frame3.
        String key = isRoutine ? "" : "" + Menu;
        // Counter and BG are 1-based, so BG 6 shows bg5. Frame is 0-based, so its default of 1
        // shows frame1, not frame0.
        counterBtn.setImageResource(THEMES[PSharedPreference.getInteger(this, "Counter" + key, 1) - 1]);
        mainBackground.setImageResource(WALLS[PSharedPreference.getInteger(this, "BG" + key, 1) - 1]);
        GodFrame.setImageResource(FRAMES[PSharedPreference.getInteger(this, "Frame" + key, 1)]);
        int cur = PSharedPreference.getInteger(this, "CUR_SEL", 1);
        // Any CUR_SEL past the array, not only 5, takes the hidden branch.
        if (cur <= CURTAINS.length) {
            curtain.setImageResource(CURTAINS[cur - 1]);
            curtain.setVisibility(View.VISIBLE);
        } else {
            curtain.setVisibility(View.GONE);
        }
        bell1.setVisibility(PSharedPreference.getBoolean(this, "BELL_Display", true) ? View.VISIBLE : View.GONE);
        textScroll.setTextSize(PSharedPreference.getInteger(this, "TXTSize", 16));
        // The stored integers are ARGB colors.
        textScroll.setTextColor(PSharedPreference.getInteger(this, "TXTColor", Color.RED));
        TextViewLayout.setBackgroundColor(PSharedPreference.getInteger(this, "BGColor", Color.WHITE));
        textScroll.setSelected(true);

        photos.clear();
        photos2.clear();
        boolean videoMode;
        String videoUrl;
        if (isRoutine) {
            for (String s : RoutineImage) {
                photos.add(s.trim());
            }
            // The routine's first entry is also the video address; a .mp4 ending switches the
            // screen to video mode.
            videoUrl = photos.get(0);
            videoMode = videoUrl.endsWith(".mp4");
        } else {
            try {
                // PHOTO+Menu holds a JSON object with an "images" array. A missing or unparsable
                // value throws, leaving photos empty, so the default image shows.
                JSONArray images = new JSONObject(PSharedPreference.getString(this, "PHOTO" + Menu, "")).getJSONArray("images");
                for (int i = 0; i < images.length(); i++) {
                    photos.add(images.getString(i));
                }
            } catch (JSONException e) {
                PLog.print("No god image for " + Menu);
            }
            // Outside routines, the video comes from the path set through GodVideo2 or copied by
            // onActivityResult, and IMAGEMODE off selects video.
            videoUrl = VideoURLSetFromAdapter2;
            videoMode = !PSharedPreference.getBoolean(this, "IMAGEMODE", true);
        }
        // photos2 is reread from the first column of PhotoListDB2 on every resume, so changes made
        // on other screens show here.
        PhotoListDB2 db = new PhotoListDB2(this);
        db.open();
        Cursor cursor = db.getAllS();
        while (cursor.moveToNext()) {
            photos2.add(cursor.getString(0));
        }
        cursor.close();
        db.close();

        photoLayout.setVisibility(videoMode ? View.GONE : View.VISIBLE);
        videoLayout.setVisibility(videoMode ? View.VISIBLE : View.GONE);
        // In video mode with no address, the video area is shown but stays empty.
        if (videoMode && videoUrl != null) {
            video.setVideoURI(Uri.parse(videoUrl));
            video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setLooping(true);
                }
            });
            video.start();
        }
        // Applies the current slide to the freshly loaded lists straight away, rather than waiting
        // for the next tap or tick.
        showSlide();
    }

    void showSlide() {
        loadImage(GodImg, photos);
        loadImage(GodImg2, photos2);
    }

    void loadImage(ImageView view, ArrayList<String> list) {
        // An empty list shows default_img instead of taking a modulo by zero.
        if (list.size() == 0) {
            view.setImageResource(R.drawable.default_img);
        } else {
            Glide.with(this).load(list.get(slide % list.size())).into(view);
        }
    }

    /**
     * The mantra (Mantra+Menu, or the routine's) and, once chosen, the background music loop while
     * the counter shows; a new pick in AllinOneMusic restarts them.
     */
    void loadSounds() {
        String m = isRoutine ? MANTRA : PSharedPreference.getString(this, "Mantra" + Menu, "");
        // Outside routines, the background music plays only while isPlay is set; otherwise the
        // empty source stops it.
        String b = isRoutine ? BG : (isPlay ? PSharedPreference.getString(this, "BG_MUSIC", "") : "");
        // Players are rebuilt only when the source changes or a reset is requested; otherwise the
        // paused players resume where onPause left them.
        if (isResetMusicDialog || !TextUtils.equals(m, mantraSrc)) {
            isResetMusicDialog = false;
            mantraSrc = m;
            mantraMp = play(mantraMp, m);
        }
        if (!TextUtils.equals(b, bgSrc)) {
            bgSrc = b;
            bgMp = play(bgMp, b);
        }
        if (mantraMp != null) {
            mantraMp.start();
        }
        if (bgMp != null) {
            bgMp.start();
        }
    }

    /**
     * Always releases the old player. It returns null for an empty path, and also when
     * MediaPlayer.create cannot prepare the source, so callers check for null.
     */
    MediaPlayer play(MediaPlayer old, String path) {
        if (old != null) {
            old.release();
        }
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        MediaPlayer mp = MediaPlayer.create(this, Uri.parse(path));
        if (mp != null) {
            mp.setLooping(true);
        }
        return mp;
    }

    /**
     * The plan gate: true while PRIME (paid plan or trial, stored by UserWebService.fetchData) is
     * on; otherwise says so, offers the plans and returns false.
     */
    public static boolean checkforPrime(Context context) {
        // PRIME defaults to true, so the gate stays open until false has been stored.
        if (PSharedPreference.getBoolean(context, "PRIME", true)) {
            return true;
        }
        PDialog.showSimple(context, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button, "See Plans", opens MakePayment.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    PIntent.goNewScreen(context, MakePayment.class);
                }
            }
        }, "Prime", "Your free trial is over. Choose a plan to use this option.", "See Plans", "Cancel");
        return false;
    }

    /**
     * Frames 0..4: for a new group into CreateGroup, otherwise stored for the counter (Frame and
     * Frame+Menu) and shown at once.
     */
    public static void showFrameChooser(Context context, boolean isGroup) {
        View v = LayoutInflater.from(context).inflate(R.layout.frame_chooser, null);
        AlertDialog dialog = new AlertDialog.Builder(context).setView(v).create();
        // A view's position in this array is the frame number that gets stored.
        int[] ids = {R.id.f0, R.id.f1, R.id.f2, R.id.f3, R.id.f4};
        for (int i = 0; i < ids.length; i++) {
            final int frame = i;
            v.findViewById(ids[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For a group, the frame goes into CreateGroup and its preview. For the
                    // counter, both Frame (read in routine mode) and Frame+Menu (read for this
                    // practice) are written.
                    if (isGroup) {
                        CreateGroup.Frame = frame;
                        CreateGroup.grp_temple_frame.setImageResource(FRAMES[frame]);
                    } else {
                        PSharedPreference.setInteger(context, "Frame", frame);
                        PSharedPreference.setInteger(context, "Frame" + Menu, frame);
                        GodFrame.setImageResource(FRAMES[frame]);
                    }
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

    /**
     * The file's path, or for a content Uri its display name (a one-segment path); null when the
     * provider does not tell.
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        // A file Uri already carries its path; any other scheme falls through to a DISPLAY_NAME
        // query.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        // The query can return a null cursor or an empty one; in both cases the result stays null.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }
}
