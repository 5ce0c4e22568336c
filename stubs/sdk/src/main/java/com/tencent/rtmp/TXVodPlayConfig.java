package com.tencent.rtmp;

/**
 * Stand-in for the Tencent LiteAV on-demand player's configuration; the app only declares a field
 * of this type.
 */
public class TXVodPlayConfig {
}
