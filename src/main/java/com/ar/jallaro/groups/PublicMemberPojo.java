/*
 * Holds one group member's mobile, name, mantra count, join and last-seen values as text plus an
 * integer rank, storing "Unknown" in place of an empty name.
 */
package com.ar.jallaro.groups;

public class PublicMemberPojo {
    public String Mobile;
    public String Name;
    public String MantraCnt;
    public String Join;
    public String LastSeen;
    int Rank;




    public PublicMemberPojo( String name, String mobile, String lastSeen, String mantraCnt, String join, int rank) {
        this.Mobile = mobile;

        // name must not be null, because its length is read before anything else; an empty name
        // becomes "Unknown".
        if (name.length()>0){
            this.Name = name;
        }else {
            this.Name = "Unknown";
        }
        this.LastSeen = lastSeen;
        this.MantraCnt = mantraCnt;
        this.Join = join;
        this.Rank= rank;
    }

}
