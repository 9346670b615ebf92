package com.netease.pangu.ww.e.b.event.status;

/**
 * Holds a presence value made of type, status code and update time, and has no setters. Its
 * helpers translate the code into display text, an icon index and a sort priority. Codes 2 and 3
 * are treated the same in every helper, and any code outside 0 to 3 falls into the offline branch.
 */
public class UserStatus {

    /**
     * The shared offline value uses code -1, which lands in the default branch of each switch.
     * That gives the offline text, icon -1 and priority -1.
     */
    private static UserStatus OFFLINE = new UserStatus(0, -1, 0);

    private int  type;
    private int  code;
    private long updateTime;

    public UserStatus(int type, int code, long updateTime) {
        this.type = type;
        this.code = code;
        this.updateTime = updateTime;
    }

    public int getType() {
        return type;
    }

    public int getStatusCode() {
        return code;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getStatusText() {
        String description;
        switch (code) {
            case 0:
                description = "在线";
                break;
            case 1:
                description = "准备中";
                break;
            case 2:
            case 3:
                description = "游戏中";
                break;
            default:
                description = "离线";
                break;
        }
        return description;
    }

    public int getIconIndex() {
        int icon;
        switch (code) {
            case 0:
                icon = 4;
                break;
            case 1:
                icon = 3;
                break;
            case 2:
            case 3:
                icon = 2;
                break;
            default:
                icon = -1;
                break;
        }
        return icon;
    }

    /**
     * Preparing (code 1) ranks 4, online (code 0) ranks 3, in-game ranks 2 and everything else -1.
     * Preparing users therefore come first when callers sort by descending value.
     */
    public int getSortPriority() {
        int priority;
        switch (code) {
            case 0:
                priority = 3;
                break;
            case 1:
                priority = 4;
                break;
            case 2:
            case 3:
                priority = 2;
                break;
            default:
                priority = -1;
                break;
        }
        return priority;
    }

    public boolean isPreparing() {
        return code == 1;
    }

    public boolean isInGame() {
        return code == 2 || code == 3;
    }

    public static UserStatus getOffline() {
        return OFFLINE;
    }
}
