/*
 * Holds one group member's row, with every value kept as a string except Winner.
 */
package com.ar.jallaro.groups;

public class MyGroupMemberPojo {
    public String  Mobile,MemberPosition;
    public  String Name,LastSeen,MantraCnt,Completed,MemberStatus;
    int Winner;
    public MyGroupMemberPojo(String Name,String Mobile, String LastSeen,String MantraCnt,String Completed,String memberPosition,String memberStatus,int winner)
    {
        this.Mobile=Mobile;
        // An empty name becomes "Unknown"; a null name throws NullPointerException at this check.
        if(Name.length()>0) {
            this.Name = Name;
        }
        else
        {
            this.Name="Unknown";
        }
        this.LastSeen=LastSeen;

        this.MantraCnt=MantraCnt;
        this.MemberPosition=memberPosition;
        this.Completed=Completed;
        this.MemberStatus=memberStatus;
        this.Winner=winner;

    }
}
