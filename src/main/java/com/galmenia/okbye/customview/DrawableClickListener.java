/*
 * Callback contract reporting which edge drawable of a view was clicked.
 */
package com.galmenia.okbye.customview;

public interface DrawableClickListener {
    public static enum DrawablePosition { TOP, BOTTOM, LEFT, RIGHT }
    public void onClick(DrawablePosition target);
}
