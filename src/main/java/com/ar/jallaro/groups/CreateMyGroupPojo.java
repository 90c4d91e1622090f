/*
 * Plain holder pairing a group member's name with a mobile number.
 */
package com.ar.jallaro.groups;

public class CreateMyGroupPojo {
    public String name,number;
    public CreateMyGroupPojo(String name,String number)
    {
        this.name=name;
        this.number=number;
    }
}
