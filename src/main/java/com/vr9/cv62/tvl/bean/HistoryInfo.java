/*
 * A LitePal record via DataSupport. ProfessionService reads getTone once per beat to pick the
 * click; tones other than 1 and 2 play nothing.
 */
package com.vr9.cv62.tvl.bean;

import org.litepal.crud.DataSupport;

/**
 * One beat of the row: num is its zero-based position as a string, tone 2 stressed, 1 secondary
 * and 3 silent.
 */
public class HistoryInfo extends DataSupport {
    private String num;
    private int tone;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public int getTone() {
        return tone;
    }

    public void setTone(int tone) {
        this.tone = tone;
    }
}
