package com.weldelix.beans;

/**
 * A range of text to highlight: start inclusive, end exclusive.
 */
public class TextIndexBean {
    private int start;
    private int end;

    public TextIndexBean(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
