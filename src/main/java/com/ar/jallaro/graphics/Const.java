package com.ar.jallaro.graphics;

/**
 * Shared endpoint addresses and storage names. The values are static and not final, so any code
 * can reassign them at runtime.
 */
public class Const {

    public static String userweburl = "https://service.example/webservices/e_mala.php";
    public static String paymentPlan = "https://service.example/webservices/get_payment_plan.php";

    public static String CHECK_for_User = "https://service.example/webservices/checkfor_user.php";
    public static String ADD_TOKEN = "https://service.example/webservices/set_Token.php";
    public static String URLFOR_MANTRA = "https://service.example/webservices/get_mantra.php";
    public static String URLFOR_Prathna = "https://service.example/webservices/get_prathna.php";
    public static String URLFOR_Affirmation = "https://service.example/webservices/get_affirmation.php";

    public static String URLFOR_Ads = "https://service.example/webservices/get_ads.php";
    public static String URLFOR_MUSIC = "https://service.example/webservices/get_music.php";

    public static String URLFOR_Meditation = "https://service.example/webservices/get_meditation.php";
    public static String URLFOR_Notification = "https://service.example/webservices/get_notification_ring.php";
    public static String URLFOR_TITLES = "https://service.example/webservices/get_routine_titles.php";
    public static String URLFOR_TXTdata = "https://service.example/webservices/get_TextData.php";

    //-----URLs FOR Tools------
    public static String URLFOR_hoponopo = "https://service.example/webservices/get_hoponopo.php";
    public static String URLFOR_gratitude = "https://service.example/webservices/get_gratitude.php";
    public static String URLFOR_GOD_IMAGE = "https://service.example/webservices/get_godimg.php";
    public static String URLFOR_GOD_VIDEO = "https://service.example/webservices/get_godvideo.php";
    public static String GET_REFERRAL = "https://service.example/webservices/get_referral_code.php";

    /**
     * Relative folder names; the trailing slash lets a file name be appended directly.
     */
    public static final String Mantra = "Mantra/";
    public static final String Prathna = "Prathna/";
    public static final String SAVE_FOLDER_SHORTPATH = "/Recordings/";
    /**
     * These paths start with "/" because MakeFolder appends them straight onto the external
     * storage root, e.g. "/storage/emulated/0" + "/Download/MantraMandir/.Goal".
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
     * Upload names paired one to one with the local folders above; GodAdapter stores both together
     * under "FOLDER" and "FOLDER_UPLOAD" before opening a picker.
     */
    public static String UploadMantracounter = "MantraChanting";
    public static String UploadGratitude = "GratitudeJournal";
    public static String UploadAffirmation = "Affirmation";
    public static String UploadPositive = "PositiveSelfTalk";
    public static String UploadWord = "SwitchWord";
    public static String UploadVisu = "Visulisation";
    public static String UploadGoal = "Goal";
}
