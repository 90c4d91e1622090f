/*
 * Holds the group feature's shared constants: preference keys, web service endpoints built through
 * Const.at, and the status words sent to the server. setGroup and resetGroup write the current
 * group selection into preferences through PSharedPreference. getMenufromCata turns a category
 * title into a menu number, which PublicGroupInfo stores in MainActivity.Menu before chanting
 * starts.
 */
package com.ar.jallaro.groups;

import android.content.Context;

import com.ar.jallaro.graphics.Const;

import sweetedge.preference.PSharedPreference;

public class GroupConst {
    /**
     * Preference keys: Group holds the in-group flag and GroupID the id of the current group.
     */
    public static String Group="isGroup";
    public static String GroupID="GROUPID";

    public static String checkurl=Const.at("https://chanting-groups.example/webservices/groups/check_for_user.php");
    public static String create=Const.at("https://chanting-groups.example/webservices/groups/create_group.php");
    public static String getbyMobile=Const.at("https://chanting-groups.example/webservices/groups/get_group_by_mobile.php");
    public static String getByIDandMob=Const.at("https://chanting-groups.example/webservices/groups/get_group_by_id_mobile.php");
    public static String getMemberbyGroupId=Const.at("https://chanting-groups.example/webservices/groups/get_group_member_by_gid.php");
    public static String update_counter=Const.at("https://chanting-groups.example/webservices/groups/update_counter.php");
    public static String updateStatus=Const.at("https://chanting-groups.example/webservices/groups/group_status_update.php");
    public static String editGroup=Const.at("https://chanting-groups.example/webservices/groups/edit_group_info_by_id.php");
    public static String ModifyMember=Const.at("https://chanting-groups.example/webservices/groups/group_member_modify_id.php");
    /**
     * Sent as Status when a member approves or declines a group; DeleteGroup is also the WHAT of
     * a group deletion.
     */
    public static String ApproveGroup="Approve";
    public static String DeleteGroup="Delete";
    //Public Group

    public static String isPublic="PUBLIC";
    public static String getMyandPublicGroupInfo=Const.at("https://chanting-groups.example/webservices/groups/getMyandPublicGroupInfo.php");
    public static String delete_group=Const.at("https://chanting-groups.example/webservices/groups/delete_group.php");
    public static String joinPublicGroup=Const.at("https://chanting-groups.example/webservices/groups/public_group_join.php");
    public static String updatePubliccounter=Const.at("https://chanting-groups.example/webservices/groups/update_counter_public.php");
    public static String getPublicMembers=Const.at("https://chanting-groups.example/webservices/groups/get_public_members.php");



    public static String GROUPCata="";
    /**
     * Marks the user as inside a group by setting the flag true and storing id, category and
     * public flag under their keys. PublicGroupInfo calls it with isPublic true just before
     * opening MainActivity.
     */
    public static void setGroup(Context context,String id,String cata,boolean isPublic)
    {
        PSharedPreference.setBoolean(context,Group,true);
        PSharedPreference.setString(context,GroupID,id);
        PSharedPreference.setString(context,GROUPCata,cata);
        PSharedPreference.setBoolean(context,GroupConst.isPublic,isPublic);
    }
    /**
     * Sets the group flag false and blanks the id and category values; GroupWebService calls it
     * after the server answers "Completed".
     */
    public static void resetGroup(Context context)
    {
        PSharedPreference.setBoolean(context,Group,false);
        PSharedPreference.setString(context,GroupID,"");
        PSharedPreference.setString(context,GROUPCata,"");

    }

    /**
     * Returns the number of the first category word found in cata, checked top to bottom, so order
     * decides ties: "Goal Gratitude" gives 6, not 8. Matching is a case-sensitive substring test,
     * so "Daily Gratitude" gives 8. A null cata throws NullPointerException.
     */
    public static int getMenufromCata(String cata)
    {
        if(cata.contains("Mantra Chanting"))
        {
            return 1;
        }
        if(cata.contains("Affirmation"))
        {
            return 2;
        }
        if(cata.contains("Visulisation"))
        {
            return 3;
        }
        if(cata.contains("Switch Word Chanting"))
        {
            return 4;
        }

        if(cata.contains("Breathing Excercise"))
        {
            return 5;
        }
        if(cata.contains("Goal"))
        {
            return 6;
        }
        if(cata.contains("Positive Self Talk"))
        {
            return 7;
        }
        if(cata.contains("Gratitude"))
        {
            return 8;
        }

        // Fallback for any text that matches none of the words above.
        return 99;

    }
}
