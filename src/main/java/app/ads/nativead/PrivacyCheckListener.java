/*
 * Checkbox listener for PrivacyActivity that recolours the tvStart text from the check state:
 * colorWhite when checked, colorStartDisable when unchecked. Both branches read tvStart and
 * mContext from the activity. If either is still unset, they throw
 * UninitializedPropertyAccessException, so the activity must set both before the box can change.
 */
package app.ads.nativead;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.TextView;

import screen.translator.voice.translate.R;
import screen.translator.voice.translate.activities.PrivacyActivity;
import androidx.core.content.ContextCompat;
import kotlin.jvm.internal.Intrinsics;

public final class PrivacyCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final PrivacyActivity activity;

    public PrivacyCheckListener(PrivacyActivity privacyActivity) {
        this.activity = privacyActivity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Only the text colour changes here; whether tvStart is enabled or clickable is not
        // touched.
        if (checked) {
            TextView tvStart = this.activity.tvStart;
            if (tvStart == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvStart");
                throw null;
            }
            Context mContext = this.activity.mContext;
            if (mContext == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mContext");
                throw null;
            }
            tvStart.setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite));
        } else {
            TextView tvStart = this.activity.tvStart;
            if (tvStart == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvStart");
                throw null;
            }
            Context mContext = this.activity.mContext;
            if (mContext == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mContext");
                throw null;
            }
            tvStart.setTextColor(ContextCompat.getColor(mContext, R.color.colorStartDisable));
        }
    }
}
