package com.netease.nrtc.engine.rawapi;

/**
 * 直播画中画模式
 */
public interface RtcLivePipMode {
    /**
     * 小窗口浮在右侧，悬浮式
     */
    int PIP_FLOATING_RIGHT_VERTICAL = 0x00;

    /**
     * 小窗口浮在左侧，悬浮式
     */
    int PIP_FLOATING_LEFT_VERTICAL = 0x01;

    /**
     * 小窗口竖向分散在左右两侧
     */
    int PIP_SPLIT_SCREEN = 0x02;

    /**
     * 小窗口竖向分散在左右两侧，伸缩式
     */
    int PIP_SPLIT_SCREEN_SCALING = 0x03;

    /**
     * 画中画（增强）模式，满足直播推流底层数据需求
     */
    int PIP_ENHANCE = 0x04;
}
