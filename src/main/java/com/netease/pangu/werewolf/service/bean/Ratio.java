package com.netease.pangu.werewolf.service.bean;

/**
 * count out of total (wins out of games), with the rate as text.
 */
public class Ratio {
    private final int total;
    private final int count;

    public Ratio(int total, int count) {
        this.total = total;
        this.count = count;
    }

    public int getTotal() {
        return total;
    }

    public int getCount() {
        return count;
    }

    /**
     * 0 when there is no game.
     */
    public double getRate() {
        return total <= 0 ? 0 : (double) count / total;
    }

    /**
     * Whole percent, rounded: 2 of 3 gives "67%".
     */
    public String getPercentText() {
        return Math.round(getRate() * 100) + "%";
    }

    public String getRateText() {
        return getPercentText();
    }
}
