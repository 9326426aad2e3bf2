/*
 * Paints a fast-scroll index over a FastScrollRecyclerView after its items have been drawn. It
 * reads the section letters, current section, showLetter flag and geometry fields from the view.
 * When showLetter is set and the section is non-empty, it dims the list and draws the current
 * letter in the middle. It then draws the column of section letters and highlights the one that
 * matches the current section, ignoring case.
 */
package com.galmenia.okbye.phonenumberui.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;

import com.galmenia.okbye.R;

public class FastScrollRecyclerViewItemDecoration extends RecyclerView.ItemDecoration {

    private Context mContext;

    public FastScrollRecyclerViewItemDecoration(Context context) {
        mContext = context;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // The cast throws ClassCastException if this decoration is added to any other RecyclerView
        // type.
        FastScrollRecyclerView scrollView = (FastScrollRecyclerView) parent;

        float scaledWidth = scrollView.scaledWidth;
        float sx = scrollView.sx;
        float scaledHeight = scrollView.scaledHeight;
        float sy = scrollView.sy;
        String[] sections = scrollView.sections;
        String section = scrollView.section;
        boolean showLetter = scrollView.showLetter;

        if (showLetter & (section != null) && !section.equals("")) {
            float textSize = mContext.getResources().getDimension(R.dimen.fast_scroll_overlay_text_size);

            // dim the whole list behind the overlay letter
            Paint backgroundPaint = new Paint();
            backgroundPaint.setColor(Color.BLACK);
            backgroundPaint.setAlpha(100);
            c.drawRect(0, 0, parent.getWidth(), parent.getHeight(), backgroundPaint);

            Paint overlayTextPaint = new Paint();
            overlayTextPaint.setColor(Color.WHITE);
            overlayTextPaint.setTextSize(textSize);
            overlayTextPaint.setAntiAlias(true);
            overlayTextPaint.setFakeBoldText(true);
            overlayTextPaint.setStyle(Paint.Style.FILL);

            // Centres the letter using textSize as its width: with a canvas 1080 wide and a
            // textSize of 200, xPos is 440.
            int xPos = (c.getWidth() - (int) textSize) / 2;
            // ascent is negative, so this lowers the baseline to centre the glyph: with height
            // 1920, ascent -180 and descent 40, yPos is 960 + 70 = 1030.
            int yPos = (int) ((c.getHeight() / 2) - ((overlayTextPaint.descent() + overlayTextPaint.ascent()) / 2));
            c.drawText(section.toUpperCase(), xPos, yPos, overlayTextPaint);
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        // Row i's baseline is paddingTop + sy + scaledHeight*(i+1), so each letter sits at the
        // bottom of its slot of height scaledHeight.
        for (int i = 0; i < sections.length; i++) {
            if (showLetter & (section != null) && !section.equals("") && (section != null)
                    && sections[i].toUpperCase().equals(section.toUpperCase())) {
                paint.setColor(Color.WHITE);
                paint.setAlpha(255);
                paint.setFakeBoldText(true);
                paint.setTextSize(scaledWidth / 2);
                c.drawText(sections[i].toUpperCase(), sx + (paint.getTextSize() / 2), parent.getPaddingTop() + sy + scaledHeight * (i + 1), paint);

                paint.setTextSize(scaledWidth);
                // A dot a third of a slot lower and to the left of the column marks the active
                // letter.
                c.drawText("•", sx - (1 * (paint.getTextSize() / 3)), parent.getPaddingTop() + sy + scaledHeight * (i + 1) + (scaledHeight / 3), paint);
            } else {
                // Every paint property set in the other branch is reset here, because one Paint is
                // shared across all rows.
                paint.setColor(Color.LTGRAY);
                paint.setAlpha(200);
                paint.setFakeBoldText(false);
                paint.setTextSize(scaledWidth / 2);
                c.drawText(sections[i].toUpperCase(), sx + (paint.getTextSize() / 2), parent.getPaddingTop() + sy + scaledHeight * (i + 1), paint);
            }
        }
    }
}
