/*
 * Maps numeric server result codes to user-facing Chinese messages. A static block scans this
 * class's fields by reflection and stores each @Message text under the field's int value, so
 * adding a code only needs a new annotated constant. getMessage returns null for an unknown code;
 * the two-argument form falls back to a default.
 */
package com.netease.pangu.werewolf.service.base.code;

import android.text.TextUtils;
import android.util.SparseArray;

import java.lang.reflect.Field;

public class BusinessCode {

    /**
     * Keys are the int codes; lookups of missing keys yield null.
     */
    private static final SparseArray<String> messageMap = new SparseArray<>();

    static {
        // The constants below are compile-time constants, so their values are already set when
        // this block runs even though they appear later; a field with a non-constant initializer
        // would still read 0 here.
        Field[] fields = BusinessCode.class.getDeclaredFields();
        for (Field f : fields) {
            // Fields without the annotation, including messageMap itself, are skipped.
            Message m = f.getAnnotation(Message.class);
            if (m != null) {
                try {
                    // getInt(null) reads the static value; duplicate codes would overwrite each
                    // other in whatever order reflection lists the fields.
                    messageMap.put(f.getInt(null), m.value());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String getMessage(int code) {
        return messageMap.get(code);
    }

    public static String getMessage(int code, String defaultValue) {
        String msg = getMessage(code);
        // Empty or null text both fall back, e.g. getMessage(99, "x") returns x since 99 has no
        // entry.
        return !TextUtils.isEmpty(msg) ? msg : defaultValue;
    }


    /**
     * Codes below 100 cover general and account results; gaps such as 16 and 17 have no message
     * and return null.
     */
    @Message("失败")
    public static final int FAILED = 0;

    @Message("成功")
    public static final int SUCC = 1;

    @Message("开启游戏失败")
    public static final int START_GAME_FAILED = 2;

    @Message("非法操作")
    public static final int ILLEGAL_OPERATION = 3;

    @Message("没有登陆")
    public static final int NOT_LOGINED = 4;

    @Message("邀请好友失败")
    public static final int INVITE_FAILED = 5;

    @Message("发布失败")
    public static final int PUBLISH_FAILED = 6;

    @Message("微信登录失败")
    public static final int LOGIN_WECHAT_FAILED = 7;

    @Message("账号不存在")
    public static final int USER_NOT_EXIST = 8;

    @Message("密码错误")
    public static final int PASS_ERROR = 9;

    @Message("账号已存在")
    public static final int USER_EXIST = 10;

    @Message("验证码错误")
    public static final int CAPTCHA_ERROR = 11;

    @Message("昵称不可用")
    public static final int NICK_INVALID = 12;

    @Message("停服")
    public static final int SERVER_STOP = 13;

    @Message("参数错误")
    public static final int PARAM_ERROR = 14;

    @Message("手机号非法")
    public static final int PHONE_INVALID = 15;

    @Message("版本号太低")
    public static final int VERSION_NOT_SUPPORTED = 18;

    @Message("昵称包含敏感词，请更换")
    public static final int NICK_SENSITIVE = 24;

    @Message("第一次登录")
    public static final int FIRST_LOGIN = 25;

    @Message("已经有师父")
    public static final int HAVE_TEACHER = 26;

    @Message("徒弟数量已满")
    public static final int FULL_STUDENT = 27;

    @Message("积分未达到收徒资格")
    public static final int SCORE_NOT_ENOUGH = 28;

    @Message("师父不存在")
    public static final int TEACHER_NOT_EXIST = 29;

    @Message("去做师徒答题")
    public static final int GO_ST_QUESTION = 30;


    /**
     * Codes from 10001 up belong to rooms and teams; 10021 is unused, so getMessage(10021) returns
     * null.
     */
    @Message("被禁止游戏")
    public static final int FORBIDDEN = 10022;

    @Message("已经加入房间")
    public static final int ROOM_HAS_JOINED = 10001;

    @Message("加入房间失败")
    public static final int ROOM_JOINED_FAILED = 10002;

    @Message("超过房间最大人数")
    public static final int ROOM_MAX_SIZE_EXCEED = 10003;

    @Message("创建房间失败")
    public static final int ROOM_CREATE_FAILED = 10004;

    @Message("游戏已经开始，无法删除")
    public static final int ROOM_REMOVE_GAME_RUNNING = 10005;

    @Message("房主才能删除")
    public static final int ROOM_REMOVE_ONLY_BY_OWNER = 10006;

    @Message("房间不存在")
    public static final int ROOM_NOT_EXIST = 10007;

    @Message("房间已满")
    public static final int ROOM_IS_FULL = 10008;

    @Message("游戏进行中，请稍后加入")
    public static final int ROOM_IS_IN_RUNNING_STATE = 10009;

    @Message("无法开启游戏")
    public static final int ROOM_STATE_NOT_SUPPORT_START = 10010;

    @Message("队伍创建失败")
    public static final int TEAM_CREATE_FAILED = 10011;

    @Message("该玩家已加入队伍")
    public static final int TEAM_HAS_JOINED = 10012;

    @Message("队伍不存在")
    public static final int TEAM_NOT_EXIST = 10013;

    @Message("已经在其他队伍中")
    public static final int TEAM_OCCUPY = 10014;

    @Message("不是房主")
    public static final int TEAM_NOT_LEADER = 10015;

    @Message("没有准备")
    public static final int TEAM_NOT_READY = 10016;

    @Message("房间玩家已满，无法进入")
    public static final int TEAM_FULL = 10017;

    @Message("开始匹配")
    public static final int TEAM_START_MATCH = 10018;

    @Message("队伍状态不对")
    public static final int TEAM_STATUS_ERROR = 10019;

    @Message("游戏进行中")
    public static final int ROOM_RESTORE = 10020;

    /**
     * Codes from 20000 concern coin purchases.
     */
    @Message("每次发言最多可使用2张，购买失败")
    public static final int ADDTIME_CARD_LIMIT = 20008;

    @Message("金币余额不足")
    public static final int MONDEY_NOT_ENOUGH = 20007;

    /**
     * Codes from 30000 concern the running werewolf game.
     */
    @Message("游戏类型不存在")
    public static final int WOLF_ROOM_STRATEGY_NOT_EXIST = 30001;

    @Message("操作不允许")
    public static final int WOLF_FORBIDDEN = 30002;

    @Message("游戏不存在")
    public static final int WOLF_NOT_EXIST = 30003;

    @Message("连续两晚不能保护同一个人")
    public static final int WOLF_PROTECTED_IN_TWODAYS = 30004;

}
