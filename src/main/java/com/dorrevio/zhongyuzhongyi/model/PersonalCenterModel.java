package com.dorrevio.zhongyuzhongyi.model;

/**
 * A menu entry of the personal centre: an icon resource and its text.
 */
public class PersonalCenterModel {
    private int icon;
    private String text;

    /**
     * Fixed once built; icon is a resource id, not an image URL.
     */
    public PersonalCenterModel(int icon, String text) {
        this.icon = icon;
        this.text = text;
    }

    public int getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }
}
