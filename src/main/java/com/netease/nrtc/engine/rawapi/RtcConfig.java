package com.netease.nrtc.engine.rawapi;

import java.util.List;

/**
 * Plain mutable data passed to joinChannel; nothing here validates it. Optional groups left null
 * are simply not set.
 */
public class RtcConfig {
    /**
     * user id
     */
    public long userId;

    /**
     * user type : nim=1;custum=2;wechat=3,sip=4
     */
    public byte userType;

    /**
     * user type : nim=1;custum=2;wechat=3,sip=4
     */
    public byte peerUserType;

    /**
     * encrypt token
     */
    public byte[] encryptToken;

    /**
     * channel
     */
    public long channel;

    /**
     * app key channel
     */
    public int appKeyChannel = 0;

    /**
     * encrypt type
     */
    public int encrypt_type = 0;

    /**
     * audio optional param
     */
    public AudioOptionalParam audioOptionalParam = null;

    /**
     *  video optional param
     */
    public VideoOptionalParam videoOptionalParam = null;

    /**
     * net optional param
     */
    public NetOptionalParam netOptionalParam = null;

    /**
     * net proxy for config tcp proxy
     */
    public List<String> proxy;

    /**
     * net proxy for config udp proxy
     */
    public List<List<String>> turn;

    /**
     * Audio bitrate per network type. Any entry may be null on its own.
     */
    public static class AudioOptionalParam{
        /**
         * 2G bit rate
         */
        public CodecBitrate bitrate2G = null;
        /**
         * 3G bit rate
         */
        public CodecBitrate bitrate3G = null;
        /**
         * 4G bit rate
         */
        public CodecBitrate bitrate4G = null;
        /**
         * Wifi bit rate
         */
        public CodecBitrate bitrateWifi = null;
        /**
         * Bitrate weight
         */
        public BitrateWeight weight = null;

        /**
         * Plain pair of ints for the down and up weights; no range is enforced here.
         */
        public static class BitrateWeight{
            public int down;
            public int up;
        }
    }

    /**
     * Video bitrate per network class, using coarser classes than audio (cellular, Wi-Fi,
     * Ethernet). Each may be null on its own.
     */
    public static class VideoOptionalParam{
        /**
         * cellular bit rate
         */
        public CodecBitrate bitrateCellular = null;

        /**
         * Wifi bit rate
         */
        public CodecBitrate bitrateWifi = null;

        /**
         * Ethernet bit rate.
         */
        public CodecBitrate bitrateEthernet = null;
    }

    /**
     * An operation code paired with a value; value is read according to operation.
     */
    public static class CodecBitrate{
        /**
         * Operation set for this network @CodecBitrate item
         */
        public int operation;
        /**
         * Value
         */
        public int value;
    }

    /**
     * Network tuning for the join. The int modes default to qos 1, fec 0 and pacing 1;
     * audioFecRate is -1 for automatic, or 0 to 100 for a fixed rate.
     */
    public static class NetOptionalParam{
        /**
         * 2G RTT value
         */
        public RttRange rtt2G = null;
        /**
         * 3G RTT value
         */
        public RttRange rtt3G = null;
        /**
         * 4G RTT value
         */
        public RttRange rtt4G = null;
        /**
         * Wifi RTT value
         */
        public RttRange rttWifi = null;

        /**
         * Other threshold value in the net params
         */
        public OtherThreshold threshold = null;

        /**
         * The P2P setting
         */
        public P2PStatus p2p = null;

        /**
         * The DTUNNEL setting
         */
        public DTunnel dTunnel = null;

        /**
         * the proxy setting
         */
        public NetworkProxy networkProxy = null;

        /**
         * QOS mode
         */
        public int qos = 1;

        /**
         * FEC mode
         */
        public int fec = 0;

        /**
         * Paching mode
         */
        public int pacing = 1;

        /**
         * FEC : -1=auto;0-100=manual
         */
        public int audioFecRate = -1;

        /**
         * Nothing here checks that min is not greater than max.
         */
        public static class RttRange{
            /**
             * min
             */
            public int min;
            /**
             * max
             */
            public int max;
        }

        /**
         * Raw thresholds; units and ranges are not fixed here.
         */
        public static class OtherThreshold {
            public int packetLossThreshold;
            public int bandwidthThreshold;
        }

        /**
         * P2P is on by default; set enable to false to turn it off.
         */
        public static class P2PStatus {
            /**
             * The P2P on or off mode
             */
            public boolean enable = true;
        }

        /**
         * On by default, like P2P.
         */
        public static class DTunnel {
            /**
             * The dTunnel on or off mode
             */
            public boolean enable = true;
        }
    }

    /**
     * Proxy settings. SOCKS5 is the one scheme constant given; scheme holds such a string. The
     * password is kept as plain text in this field.
     */
    public static class NetworkProxy {
        /**
         * Compare scheme against this constant rather than a repeated literal.
         */
        public static final String SOCKS5 = "socks5";

        /**
         * the network proxy sheme
         */
        public String scheme;
        /**
         * the network proxy host
         */
        public String host;
        /**
         * the network proxy port
         */
        public int port;

        /**
         * the network proxy user name
         */
        public String userName;

        /**
         * the network proxy user password
         */
        public String userPassword;
    }

}
