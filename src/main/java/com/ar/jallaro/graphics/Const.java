/*
 * Collects the web service addresses, on-device folder paths and upload category names used across
 * the app, plus one shared Volley request queue. Each address passes through at() once, when the
 * class is first loaded, so a server named by the jallaro.server system property replaces the
 * scheme and host of all of them. The queue is made on the first call to queue() and reused after
 * that.
 */
package com.ar.jallaro.graphics;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class Const {

    /**
     * These fields are filled when Const is first loaded, so jallaro.server must be set before any
     * code touches this class; setting it later changes nothing.
     */
    public static String userweburl = at("https://service.example/webservices/e_mala.php");
    public static String paymentPlan = at("https://service.example/webservices/get_payment_plan.php");

    public static String CHECK_for_User = at("https://service.example/webservices/checkfor_user.php");
    public static String ADD_TOKEN = at("https://service.example/webservices/set_Token.php");
    public static String URLFOR_MANTRA = at("https://service.example/webservices/get_mantra.php");
    public static String URLFOR_Prathna = at("https://service.example/webservices/get_prathna.php");
    public static String URLFOR_Affirmation = at("https://service.example/webservices/get_affirmation.php");

    public static String URLFOR_Ads = at("https://service.example/webservices/get_ads.php");
    public static String URLFOR_MUSIC = at("https://service.example/webservices/get_music.php");

    public static String URLFOR_Meditation = at("https://service.example/webservices/get_meditation.php");
    public static String URLFOR_Notification = at("https://service.example/webservices/get_notification_ring.php");
    public static String URLFOR_TITLES = at("https://service.example/webservices/get_routine_titles.php");
    public static String URLFOR_TXTdata = at("https://service.example/webservices/get_TextData.php");

    //-----URLs FOR Tools------
    public static String URLFOR_hoponopo = at("https://service.example/webservices/get_hoponopo.php");
    public static String URLFOR_gratitude = at("https://service.example/webservices/get_gratitude.php");
    public static String URLFOR_GOD_IMAGE = at("https://service.example/webservices/get_godimg.php");
    public static String URLFOR_GOD_VIDEO = at("https://service.example/webservices/get_godvideo.php");
    public static String GET_REFERRAL = at("https://service.example/webservices/get_referral_code.php");

    /**
     * With System property "jallaro.server" set (e.g. https://127.0.0.1:8765) the address keeps its
     * path and goes to that server; unset, it stays as written.
     */
    public static String at(String url) {
        String server = System.getProperty("jallaro.server");
        return server == null ? url : server + url.substring(url.indexOf('/', 8));
    }

    /**
     * Cached queue behind queue(); null until the first call.
     */
    private static RequestQueue queue;

    /**
     * The one Volley queue that the web services share, made from the application context on
     * first use, so repeated calls start no new dispatcher threads.
     */
    public static RequestQueue queue(Context context) {
        // Passing the application context, not the caller's, keeps this static field from holding
        // on to an Activity.
        if (queue == null) queue = Volley.newRequestQueue(context.getApplicationContext());
        return queue;
    }

    public static final String Mantra = "Mantra/";
    public static final String Prathna = "Prathna/";
    public static final String SAVE_FOLDER_SHORTPATH = "/Recordings/";
    /**
     * These paths start with '/' because GodAdapter.MakeFolder appends them directly to the
     * external storage root.
     */
    public static String God = "/Download/MantraMandir/.God Album";
    public static String Affirmation = "/Download/MantraMandir/.Affirmation";
    public static String Breathing = "/Download/MantraMandir/.Breathing";
    public static String Goal = "/Download/MantraMandir/.Goal";
    public static String Visulisation = "/Download/MantraMandir/.Visulisation";
    public static String Gratitude = "/Download/MantraMandir/.GratitudeJournal";

    public static String Positive = "/Download/MantraMandir/.PositiveSelfTalk";
    public static String SwitchWordChanting = "/Download/MantraMandir/.SwitchWordChanting";


    /**
     * Upload category names; GodAdapter stores the one matching the chosen folder under the
     * FOLDER_UPLOAD preference.
     */
    public static String UploadMantracounter = "MantraChanting";
    public static String UploadGratitude = "GratitudeJournal";
    public static String UploadAffirmation = "Affirmation";
    public static String UploadPositive = "PositiveSelfTalk";
    public static String UploadWord = "SwitchWord";
    public static String UploadVisu = "Visulisation";
    public static String UploadGoal = "Goal";
}
