/*
 * Handles the two click targets of SettingActivity: selector 0 goes back, and selector 1 opens
 * CopyActivityQ for a result under adRequestCode.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import screen.translator.voice.translate.activities.CopyActivityQ;
import screen.translator.voice.translate.activities.SettingActivity;
import screen.translator.voice.translate.utils.MyApplication;

public final class SettingNavClickListener implements View.OnClickListener {
    
    /**
     * Set once; onClick branches on it each time.
     */
    public final int which;
    public final Object activity;
    
    public SettingNavClickListener(int which, Object activity) {
        this.which = which;
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View view) {
        switch (this.which) {
            case 0:
                ((SettingActivity) activity).onBackPressed();
                return;
            case 1:
                SettingActivity settingActivity = (SettingActivity) this.activity;
                // The interstitial is requested only when adsInitialized is set; CopyActivityQ opens
                // either way.
                if (MyApplication.adsInitialized)
                    settingActivity.loadInterstitialAd();
                Intent intent = new Intent(SettingActivity.getCurrentActivityContext(settingActivity), CopyActivityQ.class);
                // The result comes back to SettingActivity tagged with adRequestCode.
                settingActivity.startActivityForResult(intent, settingActivity.adRequestCode);
                return;
            default:
                // Any other selector throws NullPointerException.
                throw null;
        }
    }
}
