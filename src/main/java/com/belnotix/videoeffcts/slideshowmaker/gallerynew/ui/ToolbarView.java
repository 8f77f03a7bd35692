/*
 * Inflates its own layout into a horizontal, vertically centred row and wires the back, title and
 * Next views to three optional listeners. A click does nothing while its listener is unset. The
 * setters return this so calls can be chained, and setTitle, setNextTitle, showNext and hideNext
 * change the two text views directly.
 */
package com.belnotix.videoeffcts.slideshowmaker.gallerynew.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnotix.videoeffcts.slideshowmaker.R;

/**
 * The screens' top bar: a back button, a title and a "Next" button, each reporting to its listener.
 */
public class ToolbarView extends LinearLayout {

    private TextView tvTitle;
    private TextView tvNext;
    private OnClickBackListener onClickBackListener;
    private OnClickTitleListener onClickTitleListener;
    private OnClickNextListener onClickNextListener;

    public ToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // XML backgrounds are applied by the super constructor, so the primary colour is used only
        // when the layout set none.
        if (getBackground() == null) {
            setBackgroundResource(R.color.colorPrimary);
        }
        // attachToRoot true adds the inflated views as children of this row, which the
        // findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.view_toolbar, this, true);
        tvTitle = (TextView) findViewById(R.id.gn_toolbar_title);
        tvNext = (TextView) findViewById(R.id.gn_toolbar_next);
        findViewById(R.id.gn_toolbar_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at each click, so a listener can be set or cleared at any time after
                // construction.
                if (onClickBackListener != null) onClickBackListener.onClickBack();
            }
        });
        tvTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickTitleListener != null) onClickTitleListener.onClickTitle();
            }
        });
        tvNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickNextListener != null) onClickNextListener.onClickNext();
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null turns the back button off.
     */
    public ToolbarView setOnClickBackMenuListener(OnClickBackListener listener) {
        onClickBackListener = listener;
        return this;
    }

    public ToolbarView setOnClickTitleListener(OnClickTitleListener listener) {
        onClickTitleListener = listener;
        return this;
    }

    public ToolbarView setOnClickNextListener(OnClickNextListener listener) {
        onClickNextListener = listener;
        return this;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setNextTitle(String title) {
        tvNext.setText(title);
    }

    public void showNext() {
        tvNext.setVisibility(VISIBLE);
    }

    public void hideNext() {
        // GONE, unlike INVISIBLE, also frees Next's space in the row.
        tvNext.setVisibility(GONE);
    }

    public interface OnClickBackListener {
        void onClickBack();
    }

    public interface OnClickTitleListener {
        void onClickTitle();
    }

    public interface OnClickNextListener {
        void onClickNext();
    }
}
