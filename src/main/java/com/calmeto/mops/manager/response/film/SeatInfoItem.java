/*
 * Holds one seat as a string id, four ints and a string name.
 */
package com.calmeto.mops.manager.response.film;

import com.calmeto.mops.manager.model.BaseResult;

/**
 * One seat: row r, column c, flag f, state s, name n.
 */
public class SeatInfoItem extends BaseResult {
    private String id;
    private int r;
    private int c;
    private int f;
    private int s;
    private String n;

    public String getId() {
        return id;
    }

    public int getR() {
        return r;
    }

    public int getC() {
        return c;
    }

    public int getF() {
        return f;
    }

    public int getS() {
        return s;
    }

    /**
     * s is the only field with a setter, so callers can change the seat's state in place while all
     * other fields keep the values they were read with.
     */
    public void setS(int s) {
        this.s = s;
    }

    public String getN() {
        return n;
    }
}
