package com.ar.jallaro;

/**
 * One server god image address; TemplePooja counts its numbered variants in these.
 */
public class GodCatagoryPojo {

    public String image;

}
