/*
 * Plain holder of one routine's settings, with each field a public String.
 */
package com.ar.jallaro;

public class RoutinePojo {
    public String Title,hourA,minA,NotifRing,idA,Status,Catagory,Frame,Curtain,mediaA,Req,Wall,BG,Theme,EVERYDAY,Mode,DIRECT,Auto,Mantra,TARGET,Rounds;
}
