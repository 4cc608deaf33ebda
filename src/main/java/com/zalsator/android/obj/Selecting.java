package com.zalsator.android.obj;

/**
 * An item that a list lets the user select.
 */
public interface Selecting {

    void setSelected(boolean selected);
}
