/*
 * Walks a view tree and gives every view except AppCompatEditText a touch listener that hides the
 * soft keyboard. The companion instance holds the only method. It recurses through ViewGroup
 * children, so one call on a root covers the whole tree as it stands at that moment.
 */
package app.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class KeyboardHider {
    public static final KeyboardHider.Companion companion = new KeyboardHider.Companion(null);

    public static final class Companion {
        // Hides the soft keyboard when this view or any of its children is touched.
        public final void attachHideKeyboard(View view, final Context context) {
            Intrinsics.checkNotNullParameter(view, "view");
            Intrinsics.checkNotNullParameter(context, "context");
            if (!(view instanceof AppCompatEditText)) {
                // This replaces any touch listener the view already had. Views of type AppCompatEditText are
                // skipped but still recursed into if they are groups.
                view.setOnTouchListener(new OnTouchListener() {
                    // Returning false leaves the touch unconsumed, so the view's normal handling
                    // of the event still runs.
                    public final boolean onTouch(View v, MotionEvent event) {
                        InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (inputMethodManager != null && v != null) {
                            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }

                        return false;
                    }
                });
            }

            if (view instanceof ViewGroup) {
                ViewGroup v = (ViewGroup)view;
                int childCount = v.getChildCount();

                // Children are read at call time; views added to the tree afterwards get no
                // listener unless this is called again.
                for(int i = 0; i < childCount; ++i) {
                    View innerView = v.getChildAt(i);
                    Intrinsics.checkNotNullExpressionValue(innerView, "innerView");
                    this.attachHideKeyboard(innerView, context);
                }
            }

        }


        /**
         * The marker argument is ignored; the static field passes null.
         */
        public Companion(DefaultConstructorMarker marker) {
        }

    }
}
