/*
 * Pairs a list position with an offset, the unit of scroll state that RealmUtils saves and
 * restores for category and joke lists.
 */
package com.brabero.jokes.utils;

public class ViewScroll {

    private int position;
    private int offset;

    public ViewScroll(int position, int offset) {
        this.position = position;
        this.offset = offset;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }
}
