/*
 * Holds a server base URL ending in a slash and one broadcast action string.
 */
package com.lanrarel.dispatch.util;

public class GlobalConsts {
    public static final String URL = "http://member.server.example:8012/";
    /**
     * 当前音乐改变
     */
    public final static String ACTION_CURRENT_MUSIC_CHANGED = "com.shida.ifindcar.action.CURRENT_MUSIC_CHANGED";

}
