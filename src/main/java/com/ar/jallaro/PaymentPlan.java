/*
 * Names of three payment plans, kept as shared static strings.
 */
package com.ar.jallaro;

public class PaymentPlan {
    public static String Silver = "SILVER";
    public static String Golden = "GOLDEN";
    public static String Diamond = "DIAMOND";


}
