/*
 * Stand-in for the Umeng share SDK's ShareBoardConfig: the look of the share board.
 */
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {

    public static final int BG_SHAPE_NONE = 0;

    public void setMenuItemBackgroundShape(int shape) {
    }
}
