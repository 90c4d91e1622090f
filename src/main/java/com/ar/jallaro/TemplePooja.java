/*
 * Runs a temple pooja screen: a large god image, a strip of god thumbnails, and a row of pooja
 * item buttons (bell, shankh, diya, abil/gulal/kanku, flower, prasad, aarti, prathna, kirtan),
 * each of which plays a sound with an animation. The order of the row comes from the stored keys
 * Item1 to Item9, which both ReArrangePoojaItems (layout) and checkforButtonClick (auto play)
 * read. In auto mode poojaRunnable checks every second and, when isRun is false, sets it and
 * clicks button number AutoCnt+1. Each item's completion handler clears isRun and, unless isRepeat
 * is set, raises AutoCnt, so the sequence moves one item at a time. Long presses open either a
 * music screen or a dialog of images fetched with Volley.
 */
package com.ar.jallaro;

import android.app.AlertDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ar.jallaro.graphics.Const;
import com.ar.jallaro.graphics.GodImage;
import com.ar.jallaro.music.AllinOneMusic;
import com.ar.jallaro.music.Page_Prathna;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import sweetedge.extra.PLog;
import sweetedge.preference.PSharedPreference;
import sweetedge.screen.PIntent;
import sweetedge.screen.PScreen;

/**
 * Many view fields are static so that the static ReArrangePoojaItems, which gets only a Context,
 * can rebuild the item row. They hold the views of the instance whose onCreate ran last.
 */
public class TemplePooja extends AppCompatActivity {

    /**
     * Thumbnail entries for the god strip. An entry is "Add", a name ending in ".png" (a local
     * card), or a base address with no extension (a server card, to which ".png" is appended).
     * This class reads the list but never writes it.
     */
    public static ArrayList<String> godThumbs = new ArrayList<>();
    /**
     * Images cycled in turn, through localaddCounter, when any ".png" card is tapped.
     */
    public static ArrayList<String> localImgFile = new ArrayList<>();
    /**
     * Scanned by substring match against a server card's base name to count how many numbered
     * variants that god has.
     */
    public static ArrayList<GodCatagoryPojo> godImages = new ArrayList<>();
    HorizontalScrollView God, Pooja;
    ImageView SwitchingIcon;
    RelativeLayout tathastuLayout;
    ImageView tathastuTxt;
    Handler targetHandler;
    Runnable targetRunnable;
    GifImageView dL, dR;
    /**
     * While true, every completion handler skips AutoCnt++, so auto mode keeps replaying the item
     * at AutoCnt 0, which is Item1.
     */
    boolean isRepeat = false;
    /**
     * Default sound addresses. Each is used when no sound is stored under its preference key, and
     * "set default" in showAartiDialog writes it back.
     */
    String AartiSoundURL = Const.at("https://pooja-service.example/webservices/temple/sound/aarti.mp3");
    String AGKSoundURL = Const.at("https://pooja-service.example/webservices/temple/sound/agk.mp3");
    String DiyaSoundURL = Const.at("https://pooja-service.example/webservices/temple/sound/diya.mp3");
    String PrasadSoundURL = Const.at("https://pooja-service.example/webservices/temple/sound/prasad.mp3");
    String FlowerSoundURL = Const.at("https://pooja-service.example/webservices/temple/sound/flower.mp3");
    String ShankhSoundURL = Const.at("https://pooja-service.example/webservices/temple/sound/shankh.mp3");
    AlertDialog alertDialog;
    ImageView godImage_Temple;
    /**
     * Index of the server card tapped last; tapping a different card resets putImageCounter so the
     * new god starts at its base image.
     */
    int lastClick = 0;
    /**
     * Next index into localImgFile; it wraps to 0 after the last entry.
     */
    int localaddCounter = 0;
    static ImageView ClapImg;
    //////////////////////////////////////////////////////
    /////////////////All Elements/////////////////////////////////
    ImageView F1, F2, F3, F4, F5, F6, F7, F8;
    ImageView Bell1, Bell2, Aarti, AartiDish;
    static ImageView AartiBtn;
    static ImageView PrathnaBtn, editBtn;
    static ImageView doPooja;

    static ImageView KirtanBtn;
    static ImageView FlowerBtn;
    static ImageView BellBtn;
    static ImageView ShankhBtn;
    static ImageView DiyaBtn;
    static ImageView abil_gulal_kanku_Btn;
    static LinearLayout poojaItemLayout;
    static ImageView repeatBtn;
    /**
     * True while an auto step is running; poojaRunnable starts the next item only when it is
     * false, and completion handlers clear it.
     */
    boolean isRun = false;
    /**
     * Keeps poojaRunnable rescheduling itself; clearing it stops the next post.
     */
    boolean isAutoRun = false;
    /**
     * Zero-based position in the auto sequence; the item clicked is AutoCnt+1, so 0 plays the item
     * stored under Item1.
     */
    int AutoCnt = 0;
    static ImageView PrasadBtn;
    ImageView PrasadImage;
    ImageView noDL, noDR;
    /**
     * Which variant of the current server god is shown on the next tap; 0 means the base image
     * without a number.
     */
    int putImageCounter = 0;
    /**
     * Toggle for the aarti button: false means the next tap starts the aarti, true means it stops
     * it.
     */
    boolean isAartiPlay = false;
    /**
     * Shared list of image addresses, refilled on every fetch and handed to the adapter.
     */
    static ArrayList<String> AartiList = new ArrayList<>();
    LinearLayout Auto, Manual;
    LinearLayout AutoManualDialog;
    //////////////////////////////////////////////////

    String aartiKey = "aarti";
    /**
     * These three keys serve three purposes: the preference key for the chosen image address, the
     * name of the JSON array in the server reply, and the adapter's namekey.
     */
    String flowerKey = "flower";
    String prasadKey = "prasad";
    /**
     * Endpoints passed to showAartiDialog and posted to by fetchAarti.
     */
    public static String GetAarti= Const.at("https://pooja-service.example/webservices/temple/get_aarti.php");
    public static String GetFlower= Const.at("https://pooja-service.example/webservices/temple/get_flower.php");
    public static String GetPrasad= Const.at("https://pooja-service.example/webservices/temple/get_prasad.php");
    /**
     * Loaded into godImage_Temple once, at the end of onCreate.
     */
    public static String GodImageUrl = "";
    ///////////////////////////////////////////////////////

    ///////////////Temple All Objects and INitialization/////////////
    MediaPlayer mAGK, mPrasad, mFlower,mpAarti,mShankh1,mShankh2,mClap,mDiya;
    LinearLayout GodLinearLayout;
    Animation Abil, Gulal, Kanku, GoClear,RHanging,LHanging ,LHangingStart,RHangingStart,LHangingEnd,RHangingEnd,PrasadAnimation;
    ImageView IAbil, IGulal, IKanku;
    /**
     * Factor by which a button grows to mark its item as active; the item's end handler sets it
     * back to 1.
     */
    float scaleBig = 1.15f;
    ///////////////////////////////////////////////////////////////

    ///////////////////////Flower Animation////////////////
    Animation f1Anim, f2Anim, f3Anim, f4Anim, f5Anim, f6Anim, f7Anim, f8Anim;
    LinearLayout Edit;
    Runnable poojaRunnable;
    /**
     * Created at field initialisation, so it posts to the looper of the thread that builds the
     * activity.
     */
    Handler poojaHandler=new Handler();

    /**
     * Converts dp to pixels with the screen density, rounding to the nearest pixel; 70 dp at
     * density 2.75 is 192.5, which rounds to 193.
     */
    public static int dpToPx(int dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temple_pooja);
        // These two players are made once and reused by PrathnaMethod and KirtanMethod, which
        // reset them before each new source; the back handler releases them.
        mCounterSound1=new MediaPlayer();
        mCounterSound2=new MediaPlayer();
        ClapImg=findViewById(R.id.clapImg);
        // Two players from the same address: mShankh1 serves the shankh button and mShankh2 plays
        // in showTathastuAnimation, so the two can sound independently. MediaPlayer.create returns
        // null when the source cannot be prepared.
        mShankh1=MediaPlayer.create(TemplePooja.this, Uri.parse(ShankhSoundURL));
        mShankh2=MediaPlayer.create(TemplePooja.this,Uri.parse(ShankhSoundURL));
        // One bell player is shared by both bells, and its completion ends an auto step for the
        // bell item.
        mBell=MediaPlayer.create(TemplePooja.this,R.raw.bell);
        mBell.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                /////////Counter Increase when Auto//////////
                if (!isRepeat) {
                    AutoCnt++;
                }
                isRun = false;
            }
        });
        doPooja=findViewById(R.id.doPooja);
        AutoManualDialog=findViewById(R.id.dialog_autoManual);
        Auto=findViewById(R.id.auto_layout);
        Edit=findViewById(R.id.editLayout);
        Manual=findViewById(R.id.manual_layout);
        // The Auto/Manual choice is shown on entry; nothing runs automatically until Auto is
        // picked.
        AutoManualDialog.setVisibility(View.VISIBLE);
        //////////////Temple All Objects and INitialization/////////////
        GodLinearLayout = findViewById(R.id.godLinearLayout);

        Pooja = findViewById(R.id.poojaItem);
        God = findViewById(R.id.GodPhotoItem);
        SwitchingIcon = findViewById(R.id.switchingIcon);
        // The god thumbnail strip starts hidden; SwitchingIcon swaps it with the pooja row.
        God.setVisibility(View.INVISIBLE);
        tathastuLayout = findViewById(R.id.tathastuLayout);
        tathastuTxt = findViewById(R.id.tathastu);
        tathastuLayout.setVisibility(View.GONE);
        PrathnaBtn = findViewById(R.id.prathna);
        KirtanBtn = findViewById(R.id.kirtan);
        godImage_Temple = findViewById(R.id.godImage_temple);
        IAbil = findViewById(R.id.Iabil);
        IGulal = findViewById(R.id.Igulal);
        IKanku = findViewById(R.id.Ikanku);
        Aarti = findViewById(R.id.Aarti);
        AartiDish = findViewById(R.id.Aarti_Dish);
        Aarti.setVisibility(View.INVISIBLE);
        poojaItemLayout = findViewById(R.id.poojaItemLayout);
        abil_gulal_kanku_Btn = findViewById(R.id.abil_gulal_kanku);
        AartiBtn = findViewById(R.id.aartibtn);
        noDL = findViewById(R.id.noDiyaL);
        noDR = findViewById(R.id.noDiyaR);
        dR = findViewById(R.id.gifViewR);
        dL = findViewById(R.id.gifViewL);
        FlowerBtn = findViewById(R.id.flowerbtn);
        PrasadBtn = findViewById(R.id.prasadbtn);
        ShankhBtn = findViewById(R.id.shankhbtn);
        DiyaBtn = findViewById(R.id.diyaBtn);
        BellBtn = findViewById(R.id.bellBtn);
        Bell1 = findViewById(R.id.bellL);
        Bell2 = findViewById(R.id.bellR);
        editBtn=findViewById(R.id.editBtn);
        ////////////////////Repeat Button////////////////////
        repeatBtn = new ImageView(TemplePooja.this);
        // The repeat button is built in code and is added to the row by ReArrangePoojaItems only
        // when exactly one item is configured.
        repeatBtn.setImageResource(R.drawable.repeat);
        repeatBtn.setBackgroundResource(R.drawable.round);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(5, 5, 5, 5);
        repeatBtn.setLayoutParams(layoutParams);
        repeatBtn.setPadding(15, 15, 15, 15);
        repeatBtn.setAdjustViewBounds(true);
        repeatBtn.setAlpha(0.6f);
        isRepeat=false;
        // Turning repeat on starts auto play at AutoCnt 0. Because completions then skip
        // AutoCnt++, the same first item plays again after each finish. Turning it off clears the
        // flags and removes the pending poll, so nothing more starts.
        repeatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isRepeat)
                {
                    isRepeat=true;
                    isRun=false;
                    isAutoRun=true;
                    AutoCnt=0;
                    poojaHandler.postDelayed(poojaRunnable, 1000);
                    repeatBtn.setAlpha(1f);
                }
                else
                {
                    isRepeat=false;
                    isRun=false;
                    isAutoRun=false;
                    AutoCnt=99;
                    poojaHandler.removeCallbacks(poojaRunnable);
                    repeatBtn.setAlpha(0.6f);
                }
            }
        });
        /////////////////////////////////////////////////////

        ///////////All Prasad and Flower Elements/////////////
        PrasadImage = findViewById(R.id.prasadicon);
        F1 = findViewById(R.id.f1);
        F2 = findViewById(R.id.f2);
        F3 = findViewById(R.id.f3);
        F4 = findViewById(R.id.f4);
        F5 = findViewById(R.id.f5);
        F6 = findViewById(R.id.f6);
        F7 = findViewById(R.id.f7);
        F8 = findViewById(R.id.f8);
        // The flowers stay invisible until the flower button shows and animates them; HideAll
        // further down also sets them GONE. It must run after Aarti, AartiDish and PrasadImage are
        // found, because it touches them too.
        F1.setVisibility(View.INVISIBLE);
        F2.setVisibility(View.INVISIBLE);
        F3.setVisibility(View.INVISIBLE);
        F4.setVisibility(View.INVISIBLE);
        F5.setVisibility(View.INVISIBLE);
        F6.setVisibility(View.INVISIBLE);
        F7.setVisibility(View.INVISIBLE);
        F8.setVisibility(View.INVISIBLE);
        ///////////////////////////////////////////////////////

        //////////////Flower Animation/////////////////////////
        f1Anim = AnimationUtils.loadAnimation(this, R.anim.flower1);
        f2Anim = AnimationUtils.loadAnimation(this, R.anim.flower2);
        f3Anim = AnimationUtils.loadAnimation(this, R.anim.flower3);
        f4Anim = AnimationUtils.loadAnimation(this, R.anim.flower4);
        f5Anim = AnimationUtils.loadAnimation(this, R.anim.flower5);
        f6Anim = AnimationUtils.loadAnimation(this, R.anim.flower6);
        f7Anim = AnimationUtils.loadAnimation(this, R.anim.flower7);
        f8Anim = AnimationUtils.loadAnimation(this, R.anim.flower8);
        ///////////////////////////////////////////////////////

        HideAll();

        /*
         * Build a thumbnail card for every god in godThumbs...
         * */


        // One card per godThumbs entry. The "Add" card opens GodImage, local cards cycle localImgFile,
        // and server cards cycle numbered variants.
        for (int i = 0; i < godThumbs.size(); i++) {
            // A new ImageView for each thumbnail; "Add" uses a built-in drawable, ".png" entries
            // load as given, and others get ".png" appended.
            ImageView image = new ImageView(TemplePooja.this);
            if(godThumbs.get(i).equals("Add")){
                image.setImageResource(R.drawable.add);
            }
            else if(godThumbs.get(i).endsWith(".png")){
                Glide.with(TemplePooja.this).load(godThumbs.get(i)).into(image);
            }
            else {
                Glide.with(TemplePooja.this).load(godThumbs.get(i)+".png").into(image);
            }
            // The image and its card are both 70 dp squares, so CENTER_CROP fills the card.
            image.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(70, TemplePooja.this), dpToPx(70, TemplePooja.this)));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);

            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(dpToPx(70, TemplePooja.this), dpToPx(70, TemplePooja.this));
            params1.setMargins(12, 2, 12, 2);

            CardView cview = new CardView(TemplePooja.this);
            cview.setLayoutParams(params1);
            cview.setPadding(5,5,5,5);
            cview.addView(image);

            // Local cards get a small corner radius, and server cards get 100. At density 2.75 a
            // card is 193 px, half of that is 96.5, and a radius of 100 rounds the card into a
            // circle.
            if(godThumbs.get(i).endsWith(".png"))
            {
                PLog.print("with Local "+godThumbs.get(i));
                cview.setRadius(10);
            }
            else
            {
                PLog.print("with Server "+godThumbs.get(i));
                cview.setRadius(100);
            }
            ///////////////////////

            GodLinearLayout.addView(cview);
            // A copy of the loop index, so the click listener can capture it as an effectively
            // final value.
            int k = i;
            cview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(godThumbs.get(k).equals("Add")){
                        PIntent.goNewScreen(TemplePooja.this, GodImage.class);
                    }
                    else if (godThumbs.get(k).endsWith(".png")){

                        PLog.print("Here Click in ends with png "+localImgFile.size());
                        // With an empty localImgFile a tap on a local card does nothing. Otherwise
                        // it shows the current file and advances; with 3 files the taps show
                        // indexes 0, 1, 2, 0 and so on.
                        if(localImgFile.size()>0){
                            PLog.print(localaddCounter+" = "+localImgFile.get(localaddCounter));
                            Glide.with(TemplePooja.this).load(localImgFile.get(localaddCounter)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(godImage_Temple);
                            if (localaddCounter==localImgFile.size()-1){
                                localaddCounter = 0;
                            }
                            else {
                                localaddCounter++;
                            }
                        }


                    }
                    else {


                        // The variant counter belongs to one card, so switching cards restarts at
                        // the base image.
                        if (lastClick != k) {
                            putImageCounter = 0;
                            lastClick = k;
                        }
                        PLog.print("Previous Click");
                        PLog.print(godThumbs.get(k));
                        int contains=0;
                        // Substring match, so every godImages entry whose image contains this name
                        // counts as a variant.
                        for (int i=0; i<godImages.size();i++){
                            if(godImages.get(i).image.contains(godThumbs.get(k))){
                                contains++;
                            }
                        }


                        // Cycles through base.png, then name1.png, name2.png and so on, up to
                        // contains-1, then back to base. With contains 3 the counter goes 0 to 1
                        // (base), 1 to 2 (name1), 2 to 3 (name2), and then 3 is not below 3, so
                        // the else branch shows base and sets the counter to 1. With contains 0
                        // every tap shows base.
                        if (putImageCounter < contains) {

                            if (putImageCounter == 0) {
                                String url = godThumbs.get(k) + ".png";
                                PLog.print("Url = " + url);
                                // The memory cache is skipped, so the new address is loaded rather
                                // than a decoded image held in memory.
                                Glide.with(TemplePooja.this).load(url)
                                        .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                        .into(godImage_Temple);
                            } else {
                                String urlNumber = godThumbs.get(k) + putImageCounter + ".png";
                                PLog.print("UrlNumber = "+urlNumber);
                                Glide.with(TemplePooja.this).load(urlNumber)
                                        .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                        .into(godImage_Temple);
                            }
                            putImageCounter++;
                        } else {
                            putImageCounter = 0;
                            String url = godThumbs.get(k) + ".png";
                            PLog.print("Url = "+url);
                            Glide.with(TemplePooja.this).load(url)
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .skipMemoryCache(true)
                                    .into(godImage_Temple);
                            putImageCounter++;
                        }
                        PLog.print("contains = "+contains+" put= "+putImageCounter);
                    }








                }
            });


        }


        // Back stops and releases every item player that exists, cancels the pending auto poll,
        // releases the prathna, kirtan and clap players, and then finishes the activity.
        getOnBackPressedDispatcher().addCallback(TemplePooja.this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {

                if (mpAarti != null) {
                    mpAarti.stop();
                    mpAarti.release();
                }

                if (mDiya != null) {
                    mDiya.stop();
                    mDiya.release();
                }
                if (mShankh1 != null) {
                    mShankh1.stop();
                    mShankh1.release();
                }
                if (mShankh2 != null) {
                    mShankh2.stop();
                    mShankh2.release();
                }

                if (mPrasad != null) {
                    mPrasad.stop();
                    mPrasad.release();
                }
                if(mBell!=null)
                {
                    mBell.stop();
                    mBell.release();
                }

                if (mFlower != null) {
                    mFlower.stop();
                    mFlower.release();
                }

                if (mAGK != null) {
                    mAGK.stop();
                    mAGK.release();
                }
                isAutoRun = false;
                poojaHandler.removeCallbacks(poojaRunnable);
                mCounterSound1.release();
                mCounterSound2.release();
                mClap.release();
                finish();
            }
        });


        // Shows either the god thumbnails or the pooja item row, never both.
        SwitchingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (God.getVisibility() == View.VISIBLE) {
                    God.setVisibility(View.GONE);
                    Pooja.setVisibility(View.VISIBLE);

                } else {
                    God.setVisibility(View.VISIBLE);
                    Pooja.setVisibility(View.INVISIBLE);
                }
            }
        });

        // The doPooja button reopens the Auto/Manual choice.
        doPooja.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoManualDialog.setVisibility(View.VISIBLE);
            }
        });

        ////////////////FLOWER ANIMATION////////////////
        f1Anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only the first flower's animation restores the flower button's size, marking the
                // shower as finished on screen; the end of the sound, not of this animation, ends
                // an auto step.
                FlowerBtn.setScaleX(1f);
                FlowerBtn.setScaleY(1f);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        //////////FLOWER////////////
        FlowerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                 // A new player is created on every tap. The sound comes from the "FlowerSound"
                 // preference, or the default URL if none is stored. The previous one is released
                 // first, so its completion cannot end the auto step a second time.
                 if (mFlower != null) mFlower.release();
                 mFlower = MediaPlayer.create(TemplePooja.this, Uri.parse(PSharedPreference.getString(TemplePooja.this,"FlowerSound", FlowerSoundURL)));
                 // A sound that cannot be loaded (offline, or a stored URL gone) plays nothing.
                 if (mFlower == null) return;
                 mFlower.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                     @Override
                     public void onCompletion(MediaPlayer mediaPlayer) {

                         isRun=false;
                         /////////Counter Increase when Auto//////////
                         if(!isRepeat){
                             AutoCnt++;
                         }
                     }
                 });
                // HideAll runs before the flowers are made visible, so any aarti or prasad shown
                // earlier is cleared and the eight animations restart from the beginning.
                FlowerBtn.setScaleX(scaleBig);
                FlowerBtn.setScaleY(scaleBig);
                HideAll();

                mFlower.start();
                F1.setVisibility(View.VISIBLE);
                F2.setVisibility(View.VISIBLE);
                F3.setVisibility(View.VISIBLE);
                F4.setVisibility(View.VISIBLE);
                F5.setVisibility(View.VISIBLE);
                F6.setVisibility(View.VISIBLE);
                F7.setVisibility(View.VISIBLE);
                F8.setVisibility(View.VISIBLE);


                F1.startAnimation(f1Anim);
                F2.startAnimation(f2Anim);
                F3.startAnimation(f3Anim);
                F4.startAnimation(f4Anim);
                F5.startAnimation(f5Anim);
                F6.startAnimation(f6Anim);
                F7.startAnimation(f7Anim);
                F8.startAnimation(f8Anim);


            }
        });

        ///////////////////////CLAP/////////////
        ClapImg.setVisibility(View.GONE);
        // The clap sound plays on each tap of ClapImg, which KirtanMethod shows only while a
        // kirtan plays.
        mClap=MediaPlayer.create(TemplePooja.this,R.raw.clap);

        ClapImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PLog.print("Clapping");
                mClap.start();
            }
        });

        /////////////////////BELL////////////////////////////
        LHangingStart= AnimationUtils.loadAnimation(TemplePooja.this,R.anim.left_hanging_start);
        LHanging= AnimationUtils.loadAnimation(TemplePooja.this,R.anim.left_hanging);
        LHangingEnd= AnimationUtils.loadAnimation(TemplePooja.this,R.anim.left_hanging_end);
        RHangingStart= AnimationUtils.loadAnimation(TemplePooja.this,R.anim.right_hanging_start);
        RHanging= AnimationUtils.loadAnimation(TemplePooja.this,R.anim.right_hanging);
        RHangingEnd= AnimationUtils.loadAnimation(TemplePooja.this,R.anim.right_hanging_end);


        // Each bell runs a chain of start, hanging and end animations. The end of the start
        // animation plays the shared bell sound and starts the hanging animation, whose end starts
        // the end animation. The right chain also enlarges BellBtn when it starts and restores it
        // when it ends.
        RHangingStart.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                BellBtn.setScaleX(scaleBig);
                BellBtn.setScaleY(scaleBig);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The sound starts at the end of the swing-up, not on the tap.
                mBell.start();
                Bell2.startAnimation(RHanging);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        RHanging.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Bell2.startAnimation(RHangingEnd);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        RHangingEnd.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                BellBtn.setScaleX(1f);
                BellBtn.setScaleY(1f);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        ///////////////////////////////////////////////////////left

        LHangingStart.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The left chain mirrors the right one, but it does not change BellBtn's size.
                mBell.start();
                Bell1.startAnimation(LHanging);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        LHanging.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Bell1.startAnimation(LHangingEnd);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        LHangingEnd.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // A tap on one bell swings only that bell.
        Bell2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bell2.startAnimation(RHangingStart);
            }
        });

        Bell1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bell1.startAnimation(LHangingStart);
            }
        });

        // The bell button swings both bells, so each chain calls start on the one shared bell
        // player.
        BellBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PLog.print("Bell Clicked");
               Bell2.startAnimation(RHangingStart);
               Bell1.startAnimation(LHangingStart);
            }
        });


        ///////////////////ABIL//////////////
        Abil = AnimationUtils.loadAnimation(TemplePooja.this, R.anim.color_effect);
        Gulal = AnimationUtils.loadAnimation(TemplePooja.this, R.anim.color_effect);
        Kanku = AnimationUtils.loadAnimation(TemplePooja.this, R.anim.color_effect);
        GoClear = AnimationUtils.loadAnimation(TemplePooja.this, R.anim.color_effect_gone);
        PrasadAnimation=AnimationUtils.loadAnimation(TemplePooja.this,R.anim.alphe_in);

        // When the prasad fade-in ends, the prasad button returns to normal size.
        PrasadAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                PrasadBtn.setScaleX(1f);
                PrasadBtn.setScaleY(1f);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // HideAll runs first and sets PrasadImage to INVISIBLE before the visibility test. A new
        // player is made from the stored "PrasadSound" address, or the default, after releasing
        // the old one so that a stale completion cannot end a step.
        PrasadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideAll();
                if (PrasadImage.getVisibility()!=View.VISIBLE) {
                    if (mPrasad != null) mPrasad.release();
                    mPrasad=MediaPlayer.create(TemplePooja.this, Uri.parse(PSharedPreference.getString(TemplePooja.this,"PrasadSound", PrasadSoundURL)));
                    // When the sound cannot be loaded, the image is not shown and nothing plays.
                    if (mPrasad == null) return;
                    PrasadImage.setVisibility(View.VISIBLE);
                    PrasadBtn.setScaleX(scaleBig);
                    PrasadBtn.setScaleY(scaleBig);
                    PrasadImage.startAnimation(PrasadAnimation);
                    mPrasad.start();
                    // The completion handler is set after start; that still works because
                    // completion is reported later on this thread's looper.
                    mPrasad.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            isRun=false;
                            /////////Counter Increase when Auto//////////
                            if(!isRepeat){
                                AutoCnt++;
                            }
                        }
                    });
                }
                else
                {
                    PrasadImage.setVisibility(View.INVISIBLE);
                }
            }
        });

        // A long press stops any aarti that is playing and opens the picker, whose chosen image
        // goes into both the moving aarti and the resting dish.
        AartiBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if(mpAarti!=null){
                    if(mpAarti.isPlaying()){
                        mpAarti.stop();
                    }
                }
                showAartiDialog(aartiKey,new ImageView[]{Aarti,AartiDish},GetAarti);
                return true;
            }
        });

        // The flower picker applies the chosen image to all eight flower views at once.
        FlowerBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                HideAll();
                showAartiDialog(flowerKey,new ImageView[]{F1,F2,F3,F4,F5,F6,F7,F8},GetFlower);
                return true;
            }
        });


        // A tap during playback stops the prayer and counts as its completion, clearing isRun and
        // raising AutoCnt unless repeating, so auto play moves on. Otherwise PrathnaMethod starts
        // it.
        PrathnaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PLog.print("Prathna Click");

                if(mCounterSound1!=null)
                {
                    if(mCounterSound1.isPlaying())
                    {
                        PLog.print("mCounter Sound isPlaying");
                        if(!isRepeat){
                            AutoCnt++;
                        }
                        isRun=false;
                        mCounterSound1.stop();
                        PrathnaBtn.setImageResource(R.drawable.prathna_icon);
                    }
                    else {
                        PrathnaMethod();
                    }
                }
                else {
                    PrathnaMethod();
                }


            }
        });

        // A long press opens AllinOneMusic with which set to 1, the same screen PrathnaMethod
        // opens when no prayer is stored.
        PrathnaBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                AllinOneMusic.which=1;
                PIntent.goNewScreen(TemplePooja.this, AllinOneMusic.class);
                return true;
            }
        });

        // Like the prathna button, a tap while playing stops the kirtan, counts it as done and
        // hides the clap button.
        KirtanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PLog.print("Kirtan Click");

                if(mCounterSound2!=null)
                {
                    if(mCounterSound2.isPlaying())
                    {

                        if(!isRepeat){
                            AutoCnt++;
                        }
                        isRun=false;
                        mCounterSound2.stop();
                        KirtanBtn.setImageResource(R.drawable.kirtan_icon);
                        ClapImg.setVisibility(View.GONE);
                    }
                    else {
                        KirtanMethod();
                    }
                }
                else {
                    KirtanMethod();
                }

            }
        });

        KirtanBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                AllinOneMusic.which=11;
                PIntent.goNewScreen(TemplePooja.this, AllinOneMusic.class);
                return true;
            }
        });

        // The prasad picker changes only the prasad image; the sound is chosen from inside the
        // dialog.
        PrasadBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                showAartiDialog(prasadKey,new ImageView[]{PrasadImage},GetPrasad);
                return true;
            }
        });

        // The same player is restarted on every tap, and its handler is set again before start so
        // that completion restores the button and ends the auto step.
        ShankhBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Made in onCreate: null when the sound could not be loaded there.
                if (mShankh1 == null) return;
                ShankhBtn.setScaleX(scaleBig);
                ShankhBtn.setScaleY(scaleBig);
                mShankh1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        ShankhBtn.setScaleX(1f);
                        ShankhBtn.setScaleY(1f);
                        isRun=false;
                        /////////Counter Increase when Auto//////////
                        if(!isRepeat){
                            AutoCnt++;
                        }
                    }
                });

                mShankh1.start();
            }
        });

        DiyaBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AllinOneMusic.which=8;
                PIntent.goNewScreen(TemplePooja.this, AllinOneMusic.class);
                return true;
            }
        });


        // A tap while the diya sound plays stops it and counts as completion. Otherwise a fresh
        // player is built from "DiyaSound" or the default, and the noDL/noDR images are swapped
        // for the dL/dR GIF views. Those views are not switched back here.
        DiyaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PLog.print("Diya button Clicked");
                if(mDiya!=null)
                {
                    if(mDiya.isPlaying())
                    {
                        mDiya.stop();
                        DiyaBtn.setScaleX(1f);
                        DiyaBtn.setScaleY(1f);
                        isRun=false;

                        /////////Counter Increase when Auto//////////
                        if(!isRepeat){
                            AutoCnt++;
                        }
                    }
                    else {
                        DiyaBtn.setScaleX(scaleBig);
                        DiyaBtn.setScaleY(scaleBig);
                        // The old player is released before the new one replaces it, so its
                        // completion handler cannot fire again.
                        mDiya.release();
                        mDiya=MediaPlayer.create(TemplePooja.this, Uri.parse(PSharedPreference.getString(TemplePooja.this,"DiyaSound", DiyaSoundURL)));
                        if (mDiya == null) return;
                        mDiya.start();
                        noDL.setVisibility(View.GONE);
                        dL.setVisibility(View.VISIBLE);
                        noDR.setVisibility(View.GONE);
                        dR.setVisibility(View.VISIBLE);
                        mDiya.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                DiyaBtn.setScaleX(1f);
                                DiyaBtn.setScaleY(1f);
                                isRun=false;
                                /////////Counter Increase when Auto//////////
                                if(!isRepeat){
                                    AutoCnt++;
                                }

                            }
                        });
                    }
                }
                else {
                    DiyaBtn.setScaleX(scaleBig);
                    DiyaBtn.setScaleY(scaleBig);
                    mDiya=MediaPlayer.create(TemplePooja.this, Uri.parse(PSharedPreference.getString(TemplePooja.this,"DiyaSound", DiyaSoundURL)));
                    if (mDiya == null) return;
                    mDiya.start();
                    noDL.setVisibility(View.GONE);
                    dL.setVisibility(View.VISIBLE);
                    noDR.setVisibility(View.GONE);
                    dR.setVisibility(View.VISIBLE);
                    mDiya.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            DiyaBtn.setScaleX(1f);
                            DiyaBtn.setScaleY(1f);
                            isRun=false;
                            /////////Counter Increase when Auto//////////
                            if(!isRepeat){
                                AutoCnt++;
                            }
                        }
                    });
                }

            }
        });

        // The colour effect is a chain: abil's end starts gulal, gulal's end starts kanku, and
        // kanku's end fades all three with GoClear and restores the button. Each colour has its
        // own Animation object, so each can carry its own listener.
        Abil.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                abil_gulal_kanku_Btn.setScaleX(scaleBig);
                abil_gulal_kanku_Btn.setScaleY(scaleBig);

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                IGulal.startAnimation(Gulal);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        Gulal.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                IGulal.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                IKanku.startAnimation(Kanku);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Kanku is the last colour, so its end starts the shared fade-out on all three views.
        Kanku.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                IKanku.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                IAbil.startAnimation(GoClear);
                IGulal.startAnimation(GoClear);
                IKanku.startAnimation(GoClear);
                abil_gulal_kanku_Btn.setScaleX(1f);
                abil_gulal_kanku_Btn.setScaleY(1f);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // GoClear is one Animation shared by three views; at its end all three are hidden
        // together.
        GoClear.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                IAbil.setVisibility(View.GONE);
                IGulal.setVisibility(View.GONE);
                IKanku.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        abil_gulal_kanku_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new player is created on every tap. Its completion, not the colour animations,
                // ends the auto step. The previous one is released first, so it cannot end it twice.
                if (mAGK != null) mAGK.release();
                mAGK = MediaPlayer.create(TemplePooja.this, Uri.parse(PSharedPreference.getString(TemplePooja.this,"AGKSound", AGKSoundURL)));
                if (mAGK == null) return;
                mAGK.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {

                        /////////Counter Increase when Auto//////////
                        if(!isRepeat){
                            AutoCnt++;
                        }
                        isRun=false;
                    }
                });
                mAGK.start();
                IAbil.setVisibility(View.VISIBLE);
                IAbil.startAnimation(Abil);
            }
        });

        // A long press opens AllinOneMusic with which set to 9.
        abil_gulal_kanku_Btn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                AllinOneMusic.which=9;
                PIntent.goNewScreen(TemplePooja.this, AllinOneMusic.class);
                return true;
            }
        });

        /////////////////////////////AARTi Animation//////////////
        Animation AartiAnimation = new AartiAnimationClass(Aarti, (float) ((PScreen.getWidth(TemplePooja.this))/2.8));
        // Runs for 7000 ms per cycle and repeats forever until it is cancelled. The float passed
        // is the screen width divided by 2.8; for example, 1080 px gives about 385.7.
        AartiAnimation.setDuration(7000);
        AartiAnimation.setRepeatCount(Animation.INFINITE);

        // When it starts, the resting dish is hidden while the moving aarti runs, and the button
        // is enlarged.
        AartiAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                AartiDish.setVisibility(View.INVISIBLE);
                AartiBtn.setScaleX(scaleBig);
                AartiBtn.setScaleY(scaleBig);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AartiAnimation.start();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        //////////////////////////////////


        AartiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HideAll();
                // The first tap starts the aarti animation and a fresh sound from "AartiSound" or
                // the default. When the sound finishes, or on a second tap, the animation stops,
                // the dish comes back and showTathastuAnimation runs, which raises AutoCnt and
                // clears isRun 5 seconds later.
                if (!isAartiPlay) {
                    isAartiPlay = true;
                    Aarti.startAnimation(AartiAnimation);
                   if (mpAarti != null) mpAarti.release();
                   mpAarti= MediaPlayer.create(TemplePooja.this, Uri.parse(PSharedPreference.getString(TemplePooja.this,"AartiSound", AartiSoundURL)));
                   // Without a sound the aarti circles until the next tap ends it.
                   if (mpAarti == null) return;

                    mpAarti.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            PLog.print("Aarti Completed");
                            isAartiPlay = false;
                            Aarti.clearAnimation();
                            AartiAnimation.cancel();
                            Aarti.setVisibility(View.GONE);
                            Aarti.setVisibility(View.INVISIBLE);
                            AartiDish.setVisibility(View.VISIBLE);
                            showTathastuAnimation();
                            AartiBtn.setScaleX(1f);
                            AartiBtn.setScaleY(1f);

                            if(mpAarti!=null){
                                if(mpAarti.isPlaying()){
                                    mpAarti.stop();
                                }
                            }

                        }
                    });
                    mpAarti.start();

                } else {
                    isAartiPlay = false;
                    Aarti.clearAnimation();
                    AartiAnimation.cancel();
                    Aarti.setVisibility(View.GONE);
                    if(mpAarti!=null){
                        if(mpAarti.isPlaying()){
                            mpAarti.stop();
                        }
                    }
                    Aarti.setVisibility(View.INVISIBLE);
                    AartiDish.setVisibility(View.VISIBLE);
                    showTathastuAnimation();
                    AartiBtn.setScaleX(1f);
                    AartiBtn.setScaleY(1f);
                }


            }
        });



        // The god image is loaded once, from whatever GodImageUrl holds when onCreate runs.
        Glide.with(TemplePooja.this).load(GodImageUrl).into(godImage_Temple);
        // The edit layout and editBtn both open Pooja_Modification.
        Edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PIntent.goNewScreen(TemplePooja.this, Pooja_Modification.class);
            }
        });

        // Auto starts from item 1: isRun is cleared, AutoCnt is zeroed and the first poll is
        // posted 1000 ms later.
        Auto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRun=false;
                isAutoRun=true;
                AutoManualDialog.setVisibility(View.GONE);
                AutoCnt=0;
                poojaHandler.postDelayed(poojaRunnable,1000);

            }
        });


        // Manual only hides the choice; items then play only when tapped.
        Manual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isAutoRun=false;
                AutoManualDialog.setVisibility(View.GONE);
            }
        });

        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PIntent.goNewScreen(TemplePooja.this, Pooja_Modification.class);
            }
        });

        // The row is built before poojaRunnable is assigned. The repeat and Auto listeners read
        // that field only when clicked, after onCreate has finished.
        ReArrangePoojaItems(TemplePooja.this);


        // Polls once a second while isAutoRun is true. A new item starts only after the previous
        // one has cleared isRun, so one slow item holds back the whole sequence.
        poojaRunnable=new Runnable() {
            @Override
            public void run() {
                PLog.print("Counter  = "+AutoCnt +" && isRun = "+isRun +" = "+isAutoRun);

                if(isAutoRun) {
                    // Start the next item only once the previous one has finished
                    if (!isRun) {
                        isRun = true;

                        checkforAutoPlay(AutoCnt);
                    }
                    poojaHandler.postDelayed(this,1000);
                }
            }
        };


    }

    /**
     * Maps the zero-based counter to a one-based item number; AutoCnt 2 clicks the button stored
     * under Item3.
     */
    private void checkforAutoPlay(int autoCnt) {

        int itemNo=autoCnt+1;
        checkforButtonClick(TemplePooja.this,itemNo);
    }

    /**
     * Reads Item<n> and clicks the matching button, so auto play runs the same listener as a tap.
     * A value that matches no button, such as the "none" default after the last configured item,
     * ends auto play: isRun stays true, isAutoRun is cleared and the pending poll is removed. With
     * three items stored, AutoCnt 3 reads Item4, gets "none" and stops.
     */
    private void checkforButtonClick(Context context, int itemNo) {

        String key="Item"+itemNo;
        String preference = "none";

        if (PSharedPreference.getString(context, key, preference).equals("Bell")) {
            BellBtn.performClick();
        }



        else if (PSharedPreference.getString(context, key, preference).equals("Shankh")) {
            ShankhBtn.performClick();
        }



        else if (PSharedPreference.getString(context, key, preference).equals("Diya")) {
            DiyaBtn.performClick();
        }



        else if (PSharedPreference.getString(context, key, "none").equals("Abil")) {
            abil_gulal_kanku_Btn.performClick();
        }



        else if (PSharedPreference.getString(context, key, "none").equals("Flower")) {
            FlowerBtn.performClick();

        }




        else if (PSharedPreference.getString(context, key, "none").equals("Prasad")) {
            PrasadBtn.performClick();

        }



        else if (PSharedPreference.getString(context, key, "none").equals("Aarti")) {
            AartiBtn.performClick();

        }



        else if (PSharedPreference.getString(context, key, "none").equals("Prathna")) {

            PrathnaBtn.performClick();
        }


        else if (PSharedPreference.getString(context, key, "none").equals("Kirtan")) {
            KirtanBtn.performClick();
        }

        else {
            isRun = true;
            isAutoRun = false;
            poojaHandler.removeCallbacks(poojaRunnable);

        }
    }

    /**
     * Rebuilds the row as doPooja, then the buttons named by Item1 to Item9 in that order, then
     * the repeat button if exactly one item is set, then editBtn. All views are removed first
     * because the same view objects are added again. A view that already has a parent cannot be
     * added a second time, so each item name should be stored under one key only.
     */
    public static void ReArrangePoojaItems(Context context)
    {

        PLog.print("Rearranging Icons");
        poojaItemLayout.removeAllViews();
        int counter=0;
        poojaItemLayout.addView(doPooja);

        // Keys Item1 to Item9 are read; keys that are missing or hold any other value are skipped.
        for(int i=1;i<10;i++)
        {
            String key = "Item" + i;
            String preference = "none";

            if (PSharedPreference.getString(context, key, preference).equals("Bell")) {
                counter++;
                poojaItemLayout.addView(BellBtn);
            }



            else if (PSharedPreference.getString(context, key, preference).equals("Shankh")) {
                counter++;
                poojaItemLayout.addView(ShankhBtn);
            }



            else if (PSharedPreference.getString(context, key, preference).equals("Diya")) {
                counter++;
                poojaItemLayout.addView(DiyaBtn);
            }



            else if (PSharedPreference.getString(context, key, "none").equals("Abil")) {
                counter++;
                poojaItemLayout.addView(abil_gulal_kanku_Btn);
            }



            else if (PSharedPreference.getString(context, key, "none").equals("Flower")) {
                counter++;
                poojaItemLayout.addView(FlowerBtn);

            }




            else if (PSharedPreference.getString(context, key, "none").equals("Prasad")) {
                counter++;
                poojaItemLayout.addView(PrasadBtn);

            }



            else if (PSharedPreference.getString(context, key, "none").equals("Aarti")) {
                counter++;
                poojaItemLayout.addView(AartiBtn);

            }



            else if (PSharedPreference.getString(context, key, "none").equals("Prathna")) {
                counter++;
                poojaItemLayout.addView(PrathnaBtn);
            }

            else if (PSharedPreference.getString(context, key, "none").equals("Kirtan")) {
                counter++;
                poojaItemLayout.addView(KirtanBtn);
            }
        }
        PLog.print("AddCounter = "+counter);

        // Repeat is offered only when the row holds a single item.
        if(counter==1)
        {
            PLog.print("Add Repeat Button");
            poojaItemLayout.addView(repeatBtn);
        }
        poojaItemLayout.addView(editBtn);
    }

    /**
     * The prathna and kirtan players are declared here but created in onCreate.
     */
    MediaPlayer mCounterSound1,mCounterSound2;
    /**
     * Plays the stored prayer. For "none" it opens the music screen instead. An "http" address is
     * streamed with prepareAsync and starts when prepared. Any other value is a file path, used as
     * is when it starts with "/storage" and otherwise prefixed with Page_Prathna.PrathnaPath.
     */
    private void PrathnaMethod()
    {
        String path=PSharedPreference.getString(TemplePooja.this,"Prathna","none");
        PLog.print("Prathna = "+path);
        if(path.equals("none"))
        {
            AllinOneMusic.which=1;
            PIntent.goNewScreen(TemplePooja.this, AllinOneMusic.class);
        }
        else if(path.startsWith("http"))
        {
           // reset returns the reused player to idle, so a new data source can be set after an
           // earlier prayer.
           mCounterSound1.reset();
            PLog.print("Path = "+path);
            try {
                mCounterSound1.setDataSource(this, Uri.parse(path));
                // The prepared listener is set after prepareAsync, which works because the
                // prepared event is reported later on this thread's looper.
                mCounterSound1.prepareAsync();
                mCounterSound1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mCounterSound1.start();
                    }
                });
                mCounterSound1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        PrathnaBtn.setImageResource(R.drawable.prathna_icon);
                        isRun=false;
                        /////////Counter Increase when Auto//////////
                        if(!isRepeat){
                            AutoCnt++;
                        }
                    }
                });

            } catch (IOException e){
                // The prayer cannot be read: nothing plays and the icon stays.
                e.printStackTrace();
                return;
            }
            // The icon changes to a stop icon, marking that the next tap stops the prayer.
            PrathnaBtn.setImageResource(R.drawable.stop_prathna_btn);
        }
        else
        {
            try {
                mCounterSound1.reset();
               PLog.print("Path = "+Page_Prathna.PrathnaPath+path);
                // An absolute storage path is kept as it is; a bare name such as "p1.mp3" becomes
                // PrathnaPath plus "p1.mp3".
                if(path.startsWith("/storage"))
                mCounterSound1.setDataSource(path);
                else
                mCounterSound1.setDataSource(Page_Prathna.PrathnaPath+path);

                // Local files are prepared synchronously, so an unreadable file throws here,
                // before the icon changes.
                mCounterSound1.prepare();
                mCounterSound1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mCounterSound1.start();
                    }
                });
                mCounterSound1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        PrathnaBtn.setImageResource(R.drawable.prathna_icon);
                        isRun=false;
                        /////////Counter Increase when Auto//////////
                        if(!isRepeat){
                            AutoCnt++;
                        }
                        PLog.print("Complted");
                    }
                });

                PrathnaBtn.setImageResource(R.drawable.stop_prathna_btn);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Mirrors PrathnaMethod for the "Kirtan" key on the second player, and also shows the clap
     * button while it plays. The streamed branch additionally hides the aarti dish.
     */
    private void KirtanMethod()
    {
        String path=PSharedPreference.getString(TemplePooja.this,"Kirtan","none");

        PLog.print("Kirtan = "+path);
        if(path.equals("none"))
        {
            AllinOneMusic.which=11;
            PIntent.goNewScreen(TemplePooja.this, AllinOneMusic.class);
        }
        else if(path.startsWith("http"))
        {

            mCounterSound2.reset();
            PLog.print("Path = "+path);
            try {
                mCounterSound2.setDataSource(this, Uri.parse(path));
                mCounterSound2.prepareAsync();
                mCounterSound2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mCounterSound2.start();
                        ClapImg.setVisibility(View.VISIBLE);
                        AartiDish.setVisibility(View.INVISIBLE);
                    }
                });
                mCounterSound2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        ClapImg.setVisibility(View.GONE);
                        KirtanBtn.setImageResource(R.drawable.kirtan_icon);
                        isRun=false;
                        /////////Counter Increase when Auto//////////
                        if(!isRepeat){
                            AutoCnt++;
                        }
                    }
                });

            } catch (IOException e){
                e.printStackTrace();
                return;
            }
            KirtanBtn.setImageResource(R.drawable.stop_prathna_btn);
        }
        else
        {
            try {
                mCounterSound2.reset();
                PLog.print("Path = "+Page_Prathna.PrathnaPath+path);
                if(path.startsWith("/storage"))
                    mCounterSound2.setDataSource(path);
                else
                mCounterSound2.setDataSource(Page_Prathna.PrathnaPath+path);

                mCounterSound2.prepare();
                mCounterSound2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        ClapImg.setVisibility(View.VISIBLE);
                        mCounterSound2.start();
                    }
                });
                mCounterSound2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        KirtanBtn.setImageResource(R.drawable.kirtan_icon);
                        ClapImg.setVisibility(View.GONE);
                        isRun=false;
                        /////////Counter Increase when Auto//////////
                        if(!isRepeat){
                            AutoCnt++;
                        }
                    }
                });

                KirtanBtn.setImageResource(R.drawable.stop_prathna_btn);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Resets the aarti toggle and reloads the chosen aarti, prasad and flower images stored by the
     * picker adapter. The "null" default selects the built-in drawables, so returning from another
     * screen shows the latest choice.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isAartiPlay = false;
        PLog.print("God image = "+ GodImageUrl);
        String aarti= PSharedPreference.getString(TemplePooja.this, aartiKey, "null");
        if(aarti.equals("null"))
        {
            Aarti.setImageResource(R.drawable.aarti);
            AartiDish.setImageResource(R.drawable.aarti);
        }
        else
        {
            Glide.with(TemplePooja.this).load(aarti).into(Aarti);
            Glide.with(TemplePooja.this).load(aarti).into(AartiDish);
        }

        String prasad= PSharedPreference.getString(TemplePooja.this, prasadKey, "null");
        if(prasad.equals("null"))
        {
            PrasadImage.setImageResource(R.drawable.prasad);
        }
        else
        {
            Glide.with(TemplePooja.this).load(prasad).into(PrasadImage);
        }

        String flower= PSharedPreference.getString(TemplePooja.this, flowerKey, "null");
        if(flower.equals("null"))
        {
            F1.setImageResource(R.drawable.flower);
            F2.setImageResource(R.drawable.flower);
            F3.setImageResource(R.drawable.flower);
            F4.setImageResource(R.drawable.flower);
            F5.setImageResource(R.drawable.flower);
            F6.setImageResource(R.drawable.flower);
            F7.setImageResource(R.drawable.flower);
            F8.setImageResource(R.drawable.flower);
        }
        else
        {
            Glide.with(TemplePooja.this).load(flower).into(F1);
            Glide.with(TemplePooja.this).load(flower).into(F2);
            Glide.with(TemplePooja.this).load(flower).into(F3);
            Glide.with(TemplePooja.this).load(flower).into(F4);
            Glide.with(TemplePooja.this).load(flower).into(F5);
            Glide.with(TemplePooja.this).load(flower).into(F6);
            Glide.with(TemplePooja.this).load(flower).into(F7);
            Glide.with(TemplePooja.this).load(flower).into(F8);
        }
    }

    /**
     * Only defers to the superclass; playback and the auto poll keep going while the screen is
     * stopped.
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Clears the flower and aarti animations and hides the flowers, aarti, dish and prasad, so a
     * new item starts on an empty altar. It touches no player or flag.
     */
    private void HideAll() {
        F1.clearAnimation();
        F2.clearAnimation();
        F3.clearAnimation();
        F4.clearAnimation();
        F5.clearAnimation();
        F6.clearAnimation();
        F7.clearAnimation();
        F8.clearAnimation();
        Aarti.clearAnimation();
        AartiDish.clearAnimation();
        Aarti.setVisibility(View.INVISIBLE);
        AartiDish.setVisibility(View.INVISIBLE);
        PrasadImage.setVisibility(View.INVISIBLE);
        F1.setVisibility(View.GONE);
        F2.setVisibility(View.GONE);
        F3.setVisibility(View.GONE);
        F4.setVisibility(View.GONE);
        F5.setVisibility(View.GONE);
        F6.setVisibility(View.GONE);
        F7.setVisibility(View.GONE);
        F8.setVisibility(View.GONE);
    }


    /**
     * Plays the second shankh if it loaded, counts the aarti step unless repeating, and shows the
     * tathastu overlay. After 5000 ms the overlay hides and isRun clears, so in auto mode the next
     * item starts at least 5 seconds after the aarti ends.
     */
    private void showTathastuAnimation() {

        if (mShankh2 != null) mShankh2.start();

        /////////Counter Increase when Auto//////////
        if(!isRepeat){
            AutoCnt++;
        }
        targetHandler = new Handler();
        targetRunnable = new Runnable() {
            @Override
            public void run() {
                tathastuLayout.setVisibility(View.GONE);
                isRun=false;
            }
        };
        Animation ani = AnimationUtils.loadAnimation(this, R.anim.tathastu_scale_large);
        // setAnimation lets the overlay's scale animation start when the view is drawn, which
        // happens once the layout becomes visible on the next line.
        tathastuTxt.setAnimation(ani);
        tathastuLayout.setVisibility(View.VISIBLE);
        targetHandler.postDelayed(targetRunnable, 5000);
    }

    MediaPlayer mBell;

    /**
     * Builds the picker dialog. Its label shows the current sound's file name, taken after the
     * last "/", so ".../sound/aarti.mp3" shows "aarti.mp3". A tap on the label opens the music
     * screen, "set default" stores the default address, and the grid lists server images. The
     * fetch starts before the dialog is created, but Volley replies on the main thread later, so
     * alertDialog already holds this dialog when the adapter uses it.
     */
    private void showAartiDialog(String name, ImageView[] images,String url) {
        View view = LayoutInflater.from(TemplePooja.this).inflate(R.layout.server_temple_items, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(TemplePooja.this);
        builder.setView(view);
        TextView aartiMusic = view.findViewById(R.id.aartiMusic);
        TextView setDefault = view.findViewById(R.id.set_default);
        RecyclerView recycler = view.findViewById(R.id.recycler_view);

        // Writes the default address under the sound key for the picker's item and refreshes the
        // label to match.
        setDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (name.equals(aartiKey)) {
                    PSharedPreference.setString(TemplePooja.this, "AartiSound", AartiSoundURL);
                    if(AartiSoundURL.contains("/")){
                        aartiMusic.setText(AartiSoundURL.substring(AartiSoundURL.lastIndexOf("/")+1));
                    }
                    else {
                        aartiMusic.setText("Pick Aarti Music");
                    }
                }
                else  if (name.equals(flowerKey)) {
                    PSharedPreference.setString(TemplePooja.this, "FlowerSound", FlowerSoundURL);
                    if(FlowerSoundURL.contains("/")){
                        aartiMusic.setText(FlowerSoundURL.substring(FlowerSoundURL.lastIndexOf("/")+1));
                    }
                    else {
                        aartiMusic.setText("Pick Flower Music");
                    }
                }
                else  if (name.equals(prasadKey)) {
                    PSharedPreference.setString(TemplePooja.this, "PrasadSound", PrasadSoundURL);
                    if(PrasadSoundURL.contains("/")){
                        aartiMusic.setText(PrasadSoundURL.substring(PrasadSoundURL.lastIndexOf("/")+1));
                    }
                    else {
                        aartiMusic.setText("Pick Aarti Music");
                    }
                }
            }
        });
        // Each known key gets its own sound preference and its own music screen value (6 aarti, 10
        // flower, 7 prasad); any other key hides the label.
        if(name.equals(aartiKey))
        {

            String music = PSharedPreference.getString(TemplePooja.this, "AartiSound", AartiSoundURL);
            if(music.contains("/")){
                aartiMusic.setText(music.substring(music.lastIndexOf("/")+1));
            }
            else {
                aartiMusic.setText("Pick Aarti Music");
            }
            aartiMusic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AllinOneMusic.which = 6;
                    PIntent.goNewScreen(TemplePooja.this, AllinOneMusic.class);
                    alertDialog.dismiss();
                }
            });
        }
        else if(name.equals(flowerKey))
        {
            String music = PSharedPreference.getString(TemplePooja.this, "FlowerSound", FlowerSoundURL);
            if(music.contains("/")){
                aartiMusic.setText(music.substring(music.lastIndexOf("/")+1));
            }
            else {
                aartiMusic.setText("Pick Flower Music");
            }

            aartiMusic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AllinOneMusic.which = 10;
                    PIntent.goNewScreen(TemplePooja.this, AllinOneMusic.class);
                    alertDialog.dismiss();
                }
            });
        } else if(name.equals(prasadKey))
        {
            String music = PSharedPreference.getString(TemplePooja.this, "PrasadSound", PrasadSoundURL);
            if(music.contains("/")){
                aartiMusic.setText(music.substring(music.lastIndexOf("/")+1));
            }
            else {
                aartiMusic.setText("Pick Prasad Music");
            }

            aartiMusic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AllinOneMusic.which = 7;
                    PIntent.goNewScreen(TemplePooja.this, AllinOneMusic.class);
                    alertDialog.dismiss();
                }
            });
        }
        else
            {
             aartiMusic.setVisibility(View.GONE);
            }

        fetchAarti(name,recycler,alertDialog,images,url);
        alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * Sends a POST with no parameters on a new request queue. The reply must be a JSON object with
     * an array under name, and its entries become the grid, three to a row. A parse failure or a
     * network error leaves the grid empty.
     */
    private void fetchAarti(String name,RecyclerView recyclerView, AlertDialog alertDialog,ImageView []images,String url) {
        RequestQueue queue = Volley.newRequestQueue(TemplePooja.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response", "" + response);
                        // The shared list is cleared first so that images from a previous picker
                        // do not linger.
                        AartiList.clear();

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray(name);


                            for (int i = 0; i < jsonArray.length(); i++) {
                                PLog.print("Aarti = " + jsonArray.get(i).toString());
                                AartiList.add(jsonArray.get(i).toString());
                            }


                            GridLayoutManager gm = new GridLayoutManager(TemplePooja.this, 3);
                            recyclerView.setLayoutManager(gm);

                            TempleItemsAdapter adapter = new TempleItemsAdapter(AartiList,name,images);
                            recyclerView.setAdapter(adapter);
                        } catch (Exception e) {

                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                return params;
            }
        };
        queue.add(stringRequest);


    }











    /**
     * Shows the fetched images. A tap dismisses the dialog, stores the trimmed address under
     * namekey (read back by onResume), and loads it into every target view.
     */
    public class TempleItemsAdapter extends RecyclerView.Adapter<TempleItemsAdapter.ViewHolder> {
        ImageView [] images;
        String namekey;
        ArrayList<String> urls;

        public TempleItemsAdapter(ArrayList<String> arrayList, String name,ImageView[] imageviews) {
            this.urls = arrayList;
            this.namekey = name;
            this.images=imageviews;

        }

        // Create new views (invoked by the layout manager)
        @Override
        public TempleItemsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Create a new view, which defines the UI of the list item
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.temple_item, parent, false);
            // Cells are square, a little under a third of the screen width; 1080 px / 3.15 is
            // 342.857, which becomes 342 px.
            view.setLayoutParams(new RecyclerView.LayoutParams((int)(PScreen.getWidth(TemplePooja.this) / 3.15), (int)(PScreen.getWidth(TemplePooja.this) / 3.15)));
            return new TempleItemsAdapter.ViewHolder(view);
        }


        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Get element from your dataset at this position and replace the
            // contents of the view with that element
            PLog.print("OnBind: " + urls.get(position));

            Glide.with(TemplePooja.this).load(urls.get(position)).into(holder.image);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(alertDialog!=null)
                    {
                        alertDialog.dismiss();
                    }
                    PLog.print("Selected = " + urls.get(position));
                    // The address is trimmed before it is stored and loaded, so surrounding spaces
                    // from the reply do not enter the preference.
                    PSharedPreference.setString(TemplePooja.this, namekey, urls.get(position).trim());
                    for (int i=0;i<images.length;i++)
                    {
                        Glide.with(TemplePooja.this).load(urls.get(position).trim()).into(images[i]);
                    }
                }
            });
        }


        @Override
        public int getItemCount() {
            return urls.size();
        }

        /**
         * Holds the single image view of a temple_item cell.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView image;

            public ViewHolder(View view) {
                super(view);
                image = view.findViewById(R.id.img);
            }

            public ImageView getImage() {
                return image;
            }
        }


    }








}
