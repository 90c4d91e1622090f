package com.ar.jallaro;

/**
 * One row of Graph's list: month, that month's count and the running total.
 */
public class GraphPojo {
    public String total, counters, date;
}
