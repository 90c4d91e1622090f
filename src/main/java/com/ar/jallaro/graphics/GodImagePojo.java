/*
 * Holds one image string and its selection flag, "1" when selected; GodAdapter reads and writes
 * the public fields directly.
 */
package com.ar.jallaro.graphics;

public class GodImagePojo {

    public String Img;
    public String IsSel;

    public String getImg() {
        return Img;
    }

    public void setImg(String img) {
        this.Img = img;
    }

    public String getIsSel() {
        return IsSel;
    }

    public void setIsSel(String isSel) {
        this.IsSel = isSel;
    }

}
