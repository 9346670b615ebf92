package com.netease.pangu.werewolf.service.bean;

import com.netease.pangu.werewolf.service.DataMap;

import java.util.List;

/**
 * The summary of a game over: coins won ("deltaCoin"), the players on the winning, losing and
 * drawing side ("winners", "losers", "draws") and the counts of the win, lose and draw
 * records before and (for a student game, "inSt") after the mentor bonus.
 */
public class GameOverInfo {
    private int deltaCoin;
    private List<Long> winnerList;
    private List<Long> loserList;
    private List<Long> drawList;
    private int win;
    private int lose;
    private int draw;
    private int studentWin;
    private int studentLose;
    private int studentDraw;
    private boolean inSt;

    public static GameOverInfo unpack(DataMap data) {
        GameOverInfo info = new GameOverInfo();
        info.deltaCoin = data.getInt("deltaCoin");
        info.winnerList = data.getLongList("winners");
        info.loserList = data.getLongList("losers");
        info.drawList = data.getLongList("draws");
        info.win = data.getInt("win");
        info.lose = data.getInt("lose");
        info.draw = data.getInt("draw");
        info.studentWin = data.getInt("studentWin", info.win);
        info.studentLose = data.getInt("studentLose", info.lose);
        info.studentDraw = data.getInt("studentDraw", info.draw);
        info.inSt = data.getBoolean("inSt");
        return info;
    }

    public int getDeltaCoin() {
        return deltaCoin;
    }

    public List<Long> getWinnerList() {
        return winnerList;
    }

    public List<Long> getLoserList() {
        return loserList;
    }

    public List<Long> getDrawList() {
        return drawList;
    }

    public int getWin() {
        return win;
    }

    public int getLose() {
        return lose;
    }

    public int getDraw() {
        return draw;
    }

    public int getStudentWin() {
        return studentWin;
    }

    public int getStudentLose() {
        return studentLose;
    }

    public int getStudentDraw() {
        return studentDraw;
    }

    public boolean isInSt() {
        return inSt;
    }
}
