/*
 * Integer result and status codes for the engine: OK is the plain success value, the top-level
 * negative constants are engine errors, ConnectCode holds connection outcomes and LiveEventCode
 * holds the codes delivered through the event handler's onLiveEvent callback. Being interface
 * fields, all are implicitly public static final compile-time constants.
 */
package com.netease.nrtc.engine.rawapi;

public interface RtcCode {
    /*
    * Return codes
    * */
    int OK = 0;

    /*
    * NRTC Engine error codes
    * */
    int ERR_NO_AVAILABLE_BUFFER = -100;

    /**
     * Every top-level code except OK is negative, so a negative return separates engine errors
     * from the positive ConnectCode and LiveEventCode values.
     */
    int ILLEGAL_ARGUMENT = -400;

    int ERR_LENGTH_LIMIT = -600;

    int ILLEGAL_STATUS = -500;

    int UNINITIALIZED = -501;

    int ERR_INVALID_OPERATION = -700;

    /**
     * Success here is CONNECT_COMMON_OK (200), not zero, so callers must not test these codes
     * against OK.
     */
    interface ConnectCode {
        int CONNECT_ERROR_TIMEOUT = 101;

        /**
         * Connect mode(1V1/multichat) error
         */
        int CONNECT_ERROR_MODE_INCORRECT = 102;

        /**
         * Live mode error
         */
        int CONNECT_ERROR_LIVE_MODE_INCORRECT = 103;


        /**
         * Live count limit
         */
        int CONNECT_ERROR_LIVE_USER_LIMIT = 104;

        /**
         * Live host count limit
         */
        int CONNECT_ERROR_LIVE_HOST_LIMIT = 105;

        /**
         * Live host invalid
         */
        int CONNECT_ERROR_LIVE_HOST_INVALID = 106;

        /**
         * Common response ok
         */
        int CONNECT_COMMON_OK = 200;

        /**
         * invalid params
         */
        int CONNECT_ERROR_INVALID_PARAMS = 400;

        /**
         * Authrization failed
         */
        int CONNECT_ERROR_AUTH_FAILED = 401;

        int CONNECT_ERROR_INVALID_CHANNEL = 417;

        /**
         * 拨打1v1或者群聊时，传入不合法的采样率
         */
        int CONNECT_ERROR_SAMPLE_RATE_ILLEGALITY = 301;

        /**
         * 在共同进行的情况下，如果讲话人数和观众人数不在规定的范围内，此次连接被本地拒绝
         */
        int CONNECT_ERROR_LIVE_LAYOUT_ERROR = 208;

        /**
         * 用户主动调用了Disconnect，服务器认为此通道已结束拒绝进入
         */
        int CONNECT_ERROR_DISCONNECT_SERVER = 150;
    }

    /**
     * The values span 500 to 508 with LIVE_INITIAL first.
     */
    interface LiveEventCode {
        int LIVE_PIP_LAYOUT_ERROR = 501;      //大小窗格不被允许
        int LIVE_START_CONNECTING = 502;      //正在连接中
        int LIVE_CONNECTED = 503;        //已连接
        int LIVE_CONNECT_FAIL = 504;        //RTS连接失败
        int LIVE_PUSHING = 505;
        int LIVE_PUSH_FAIL = 506;               //推流失败
        int LIVE_INITIAL = 500;
        int LIVE_INNER_ERROR = 507;               //推流内部错误
        int LIVE_USER_COUNT_LIMIT = 508;   //进入人数有上限控制
    }

}
