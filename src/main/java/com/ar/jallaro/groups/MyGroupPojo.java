/*
 * Holds one group's details as strings, each copied unchanged from the constructor.
 */
package com.ar.jallaro.groups;

public class MyGroupPojo {

    public  String GroupName,Status,Position,Completed;
    public  String ID,MantraCount,Catagory,Wall,THEME,GODIMG,GodMantra,TempleFrame,GroupTarget,GroupInfo,Created,AdminName,AdminMo;
    /**
     * Takes seventeen String arguments in a fixed order that differs from the field declarations.
     * The compiler cannot catch two swapped arguments, so callers must match this parameter order
     * exactly.
     */
    public MyGroupPojo(String ID,String Catagory,String MantraCount,String GroupName,
                       String GroupTarget,String GroupInfo,String Status,
                       String Position,String GODIMG, String Created,String THEME
    ,String Wall,String TempleFrame,String GodMantra,String AdminMo,String AdminName,String Completed)
    {
        this.ID=ID;
        this.Catagory=Catagory;
        this.MantraCount=MantraCount;
        this.GroupName=GroupName;
        this.GroupTarget=GroupTarget;
        this.GroupInfo=GroupInfo;
        this.Status=Status;
        this.Position=Position;
        this.GODIMG=GODIMG;
        this.Created=Created;
        this.THEME=THEME;
        this.Wall=Wall;
        this.TempleFrame=TempleFrame;
        this.GodMantra=GodMantra;
        this.AdminMo=AdminMo;
        this.AdminName=AdminName;
        this.Completed=Completed;
    }
}
