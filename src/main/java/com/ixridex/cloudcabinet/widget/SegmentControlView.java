/*
 * A horizontal two-option switch built from one TextView per label. Tapping an unselected option
 * stores its index, recolours every option, then tells the listener if one is set; tapping the
 * selected option does nothing. updateSegments rebuilds all colours from selectedIndex: the
 * selected option gets the primary colour as background with white text, the others the reverse.
 */
package com.ixridex.cloudcabinet.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixridex.cloudcabinet.R;

/**
 * 两段式切换控件：0 = 身份识别，1 = 取件码
 */
public class SegmentControlView extends LinearLayout {

    /**
     * The labels fix both the number of options and their indices, and segments is sized from this
     * array.
     */
    private static final String[] TEXTS = {"身份识别", "取件码"};

    private final TextView[] segments = new TextView[TEXTS.length];
    private int selectedIndex = 0;
    private OnSegmentChangedListener listener;

    public interface OnSegmentChangedListener {
        void onSegmentChanged(int newSelectedIndex);
    }

    public SegmentControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Six dp converted to pixels for the current screen density, used on all four sides of
        // each option.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        for (int i = 0; i < TEXTS.length; i++) {
            final int index = i;
            TextView segment = new TextView(context);
            segment.setText(TEXTS[i]);
            segment.setGravity(Gravity.CENTER);
            segment.setPadding(padding, padding, padding, padding);
            segment.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Comparing with selectedIndex keeps a repeated tap from recolouring or
                    // calling the listener again.
                    if (index != selectedIndex) {
                        selectedIndex = index;
                        updateSegments();
                        if (listener != null) {
                            listener.onSegmentChanged(index);
                        }
                    }
                }
            });
            segments[i] = segment;
            // Width 0 with weight 1 gives each option an equal share of the row.
            addView(segment, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Colours the initial selection, index 0, before any tap happens.
        updateSegments();
    }

    public void setOnSegmentChangedListener(OnSegmentChangedListener listener) {
        this.listener = listener;
    }

    private void updateSegments() {
        int primary = ContextCompat.getColor(getContext(), R.color.colorPrimary);
        for (int i = 0; i < segments.length; i++) {
            boolean selected = i == selectedIndex;
            segments[i].setBackgroundColor(selected ? primary : Color.WHITE);
            segments[i].setTextColor(selected ? Color.WHITE : primary);
        }
    }
}
