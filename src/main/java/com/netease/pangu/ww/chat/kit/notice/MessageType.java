package com.netease.pangu.ww.chat.kit.notice;

/**
 * Enumerates the notice kinds with the integer codes they are stored under. fromCode scans
 * values() linearly and falls back to UNKNOWN, so a code such as 12 or a negative value never
 * throws.
 */
public enum MessageType {

    // 系统通知
    OFFICIAL(1),

    // 申请成为老师
    APPLY_TEACHER(2),
    // 申请成为学生
    APPLY_STUDENT(3),

    // 同意老师申请
    ACCEPT_TEACHER_APPLY(4),
    // 同意学生申请
    ACCEPT_STUDENT_APPLY(5),

    // 拒绝老师申请
    DENY_TEACHER_APPLY(6),
    // 拒绝学生申请
    DENY_STUDENT_APPLY(7),

    // 与老师解除关系
    BREAK_TEACHER(8),
    // 与学生解除关系
    BREAK_STUDENT(9),

    // 老师宣布毕业
    FINISH_TEACHER(10),
    // 学生宣布毕业
    FINISH_STUDENT(11),

    /**
     * Codes need not be contiguous, because fromCode matches by exact value.
     */
    FIGHT_TOGETHER(1000),

    ADD_FRIEND(2001),

    UNKNOWN(9999);

    private int code;

    MessageType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static MessageType fromCode(int code) {
        for (MessageType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
