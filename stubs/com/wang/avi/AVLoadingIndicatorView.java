// Stand-in for com.wang.avi's AVLoadingIndicatorView: a plain view that shows and hides.
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    public AVLoadingIndicatorView(Context context) {
        super(context);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        // Only sets visibility; nothing is animated, unlike the library.
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
