// Stand-in for SuperPlayerDef of Tencent's SuperPlayer kit (com.tencent.liteav.demo.superplayer).
package com.tencent.liteav.demo.superplayer;

public class SuperPlayerDef {

    public enum PlayerMode { WINDOW, FULLSCREEN, FLOAT }

    /**
     * The kit also has a PAUSE state, but none exists here.
     */
    public enum PlayerState { PLAYING, LOADING, END }
}
