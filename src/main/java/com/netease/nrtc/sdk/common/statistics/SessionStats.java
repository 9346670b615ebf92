/*
 * Mutable holder of per-session traffic, audio, video and device counters whose public fields are
 * filled elsewhere and written out as text through an Android Printer.
 */
package com.netease.nrtc.sdk.common.statistics;

import android.util.Printer;

public class SessionStats {

    public long rxBytes;
    public long txBytes;
    public int audioFreeze;
    public int audioGapPacket;
    public int audioTotalPacket;
    public int rxAudioPacketsPerSecond;
    public int txAudioPacketsPerSecond;
    public int rxVideoPacketsPerSecond;
    public int txVideoPacketsPerSecond;
    public long txAudioEncodedBitrate;
    public long txAudioSentBitrate;
    public long txVideoEncodedBitrate;
    public long txVideoSentBitrate;
    public long sessionDuration;
    public int sysCpuRate;
    public int appCpuRate;
    public long appMemoryUse;
    public long appCpuFreq;
    public long sysMemoryAvailable;


    /**
     * Writes four lines to the printer: audio loss counts with byte totals, audio packet and
     * bitrate rates, the same rates for video, then duration with CPU and memory figures. The
     * units in the labels (kbps, ms, khz, mb) are only text, because each raw field value is
     * printed unchanged through %s.
     */
    public void printStats(Printer printer) {
        printer.println(String.format("a_freezed:%s, a_gap:%s, a_packet:%s, rx:%s bytes, tx:%s bytes",
                audioFreeze, audioGapPacket, audioTotalPacket, rxBytes, txBytes));

        printer.println(String.format("rx_a_pps:%s, tx_a_pps:%s, tx_a_enc_rate:%s kbps, tx_a_sen_rate:%s kbps",
                rxAudioPacketsPerSecond, txAudioPacketsPerSecond, txAudioEncodedBitrate, txAudioSentBitrate));

        printer.println(String.format("rx_v_pps:%s, tx_v_pps:%s, tx_v_enc_rate:%s kbps, tx_v_sen_rate:%s kbps",
                rxVideoPacketsPerSecond, txVideoPacketsPerSecond, txVideoEncodedBitrate, txVideoSentBitrate));

        printer.println(String.format("duration:%s ms, sys_cpu:%s, app_cpu:%s, cpu_freq:%s khz, app_mem:%s mb, mem_available:%s mb",
                sessionDuration, sysCpuRate, appCpuRate, appCpuFreq, appMemoryUse, sysMemoryAvailable));
    }
}
