// Stand-in for Umeng share's ShareBoardConfig (com.umeng.socialize.shareboard): how the share
// board looks.
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {

    public static final int BG_SHAPE_CIRCULAR = 1;

    public Integer backgroundColor;
    public boolean titleVisible = true;
    public String cancelText = "取消";

    public ShareBoardConfig setShareboardBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public ShareBoardConfig setTitleVisibility(boolean visible) {
        titleVisible = visible;
        return this;
    }

    /** The stand-in board is a plain list without icons, so the icon shape has no effect. */
    public ShareBoardConfig setMenuItemBackgroundShape(int shape) {
        return this;
    }

    public ShareBoardConfig setCancelButtonText(String text) {
        cancelText = text;
        return this;
    }
}
