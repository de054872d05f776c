/*
 * Describes one toolbar item's look and place. TopBarHandler fills text, textcolor and icon from
 * the item's own keys, then sets the direction, the background and the raw item.
 */
package com.cyvirel.x5webview.handler.topbar;

import com.alibaba.fastjson.JSONObject;

/**
 * One toolbar item the page sets: where it goes (left, center, right) and how it looks.
 */
public class TopBarModel {
    /**
     * Set from the key the item was under; null in the background-only model sent when a message
     * names no item.
     */
    private String nativeDirection;
    private String text;
    private String textcolor;
    private String icon;
    /**
     * Taken from the message's top level, not from the item.
     */
    private String background;
    /**
     * The item as the page sent it.
     */
    private JSONObject topBarCustomItem;

    public String getNativeDirection() {
        return nativeDirection;
    }

    public void setNativeDirection(String nativeDirection) {
        this.nativeDirection = nativeDirection;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTextcolor() {
        return textcolor;
    }

    public void setTextcolor(String textcolor) {
        this.textcolor = textcolor;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public JSONObject getTopBarCustomItem() {
        return topBarCustomItem;
    }

    public void setTopBarCustomItem(JSONObject topBarCustomItem) {
        this.topBarCustomItem = topBarCustomItem;
    }
}
