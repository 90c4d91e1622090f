/*
 * Plain holder for thirteen text values that describe one public group; every value, counts and
 * times included, is kept as a String, and the constructor is the only place in this class that
 * assigns them.
 */
package com.ar.jallaro.groups;

public class PublicGroupPojo {
    String public_cata;
    String public_name;
    String public_target;
    String public_info;
    String public_theme;
    String public_godimg;
    String public_mantra;
    String public_creationtime;
    String public_templeframe;
    String public_wall;
    String public_join;
    String Count;
    String Completed;

    /**
     * Arguments map to fields by position, with count and completed going into the capitalised
     * Count and Completed fields; no value is checked, so nulls are stored as given.
     */
    public PublicGroupPojo(String public_cata, String public_name, String public_target, String public_info, String public_theme, String public_godimg, String public_mantra, String public_creationtime, String public_templeframe, String public_wall, String public_join, String count, String completed) {
        this.public_cata = public_cata;
        this.public_name = public_name;
        this.public_target = public_target;
        this.public_info = public_info;
        this.public_theme = public_theme;
        this.public_godimg = public_godimg;
        this.public_mantra = public_mantra;
        this.public_creationtime = public_creationtime;
        this.public_templeframe = public_templeframe;
        this.public_wall = public_wall;
        this.public_join = public_join;
        Count = count;
        Completed = completed;
    }
}
