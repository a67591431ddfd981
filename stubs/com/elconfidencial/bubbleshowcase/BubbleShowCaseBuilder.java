// Stand-in for BubbleShowCase's BubbleShowCaseBuilder: a popup bubble below the target view, once per showOnce id.
package com.elconfidencial.bubbleshowcase;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class BubbleShowCaseBuilder {
    private final Activity activity;
    private String title;
    private String description;
    private int color;
    private String id;
    private View target;

    public BubbleShowCaseBuilder(Activity activity) {
        this.activity = activity;
    }

    public BubbleShowCaseBuilder title(String title) {
        this.title = title;
        return this;
    }

    public BubbleShowCaseBuilder description(String description) {
        this.description = description;
        return this;
    }

    public BubbleShowCaseBuilder backgroundColor(int color) {
        this.color = color;
        return this;
    }

    public BubbleShowCaseBuilder showOnce(String id) {
        this.id = id;
        return this;
    }

    public BubbleShowCaseBuilder targetView(View target) {
        this.target = target;
        return this;
    }

    public void show() {
        show(null);
    }

    // Shows the bubble once the target is laid out; next runs when it is closed (or at once if it was shown before).
    void show(Runnable next) {
        SharedPreferences shown = activity.getSharedPreferences("BubbleShowCase", 0);
        if (id != null && shown.getBoolean(id, false)) {
            if (next != null) {
                next.run();
            }
            return;
        }
        target.post(() -> {
            // Drawn here as a plain text popup under the target with no arrow or highlight, unlike
            // the library's arrowed bubble over a dimmed screen.
            TextView bubble = new TextView(activity);
            bubble.setText(title + "\n" + description);
            bubble.setTextColor(Color.WHITE);
            bubble.setBackgroundColor(color);
            bubble.setPadding(32, 24, 32, 24);
            PopupWindow popup = new PopupWindow(bubble, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            bubble.setOnClickListener(v -> popup.dismiss());
            if (next != null) {
                popup.setOnDismissListener(next::run);
            }
            popup.showAsDropDown(target);
            if (id != null) {
                shown.edit().putBoolean(id, true).apply();
            }
        });
    }
}
