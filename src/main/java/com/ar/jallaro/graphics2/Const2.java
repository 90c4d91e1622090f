/*
 * Holds shared static strings: web-service endpoints, each passed through Const.at, and folder
 * paths under the external storage root.
 */
package com.ar.jallaro.graphics2;

import com.ar.jallaro.graphics.Const;

public class Const2 {
    /**
     * Each endpoint holds whatever Const.at returns when the class initializes, which may differ
     * from the literal.
     */
    public static String URLFOR_GOD_IMAGE=Const.at("https://api.example/webservices/get_godimg.php");
    public static String URLFOR_GOD_VIDEO=Const.at("https://api.example/webservices/get_godvideo.php");
    public static String URLFOR_Ads=Const.at("https://api.example/webservices/get_ads.php");
    public static String URLFOR_MUSIC=Const.at("https://api.example/webservices/get_music.php");



    public static String GET_REFERRAL=Const.at("https://api.example/webservices/get_referral_code.php");
    /**
     * Paths start with "/" so they can be appended straight to the storage root. The leading dot
     * in the last segment marks a hidden folder on Unix-like systems.
     */
    public static String God = "/Download/"+"MantraMandir"+"/"+".God Album";
    public static String Affirmation =  "/Download/"+"MantraMandir"+"/"+".Affirmation";
    public static String Visulisation =  "/Download/"+"MantraMandir"+"/"+".Visulisation";
    public static String SwitchWordChanting =  "/Download/"+"MantraMandir"+"/"+".SwitchWordChanting";
    public static String Goal =  "/Download/"+"MantraMandir"+"/"+".Goal";
    public static String Gratitude =  "/Download/"+"MantraMandir"+"/"+".GratitudeJournal";
    public static String Positive =  "/Download/"+"MantraMandir"+"/"+".PositiveSelfTalk";
    /**
     * The common parent of the folders above, ending in "/". It is the only final field here, so
     * the others can be reassigned at runtime.
     */
    public static final String SAVE_FOLDER_SHORTPATH = "/Download/"+"MantraMandir"+"/";
    public static String userweburl = Const.at("https://api.example/webservices/e_mala.php");

}
