/*
 * Wraps a list of offence records with three int totals for count, fine and score. Nothing here
 * computes the totals from dataList, so they hold only what the caller sets. dataList stays null
 * until set, and it is returned and stored by reference, so changes made through either side are
 * shared.
 */
package com.calmeto.mops.manager.response.ruwang;

import com.calmeto.mops.manager.model.BaseResult;

import java.util.ArrayList;

public class OffenceRecordResponse extends BaseResult {
    private int totalCnt;
    private int totalFine;
    private int totalScore;

    private ArrayList<OffenceRecord> dataList;

    public int getTotalCnt() {
        return totalCnt;
    }

    public void setTotalCnt(int totalCnt) {
        this.totalCnt = totalCnt;
    }

    public int getTotalFine() {
        return totalFine;
    }

    public void setTotalFine(int totalFine) {
        this.totalFine = totalFine;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public ArrayList<OffenceRecord> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<OffenceRecord> dataList) {
        this.dataList = dataList;
    }
}
