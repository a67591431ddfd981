/*
 * Reacts to four switches on the settings screen, with which saying which switch this instance
 * serves. Each branch stores the new state under its own key in Prefs, updates status text on
 * SettingActivity and, for the instant and copy switches, starts or stops InstantService. The
 * instant and overlay switches first check a system grant (drawing over other apps, or the
 * accessibility service) and, when it is missing, send the user to the matching system settings
 * screen and return without saving anything, so the stored flag keeps its old value.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.util.Prefs;
import kotlin.jvm.internal.Intrinsics;
import screen.translator.voice.translate.activities.SettingActivity;
import screen.translator.voice.translate.service.InstantService;
import screen.translator.voice.translate.service.MyServiceAccessibility;
import kotlin.text.StringsKt;

public final class SettingToggleListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * 0 is instant translate, 1 translate on copy, 2 the overlay (rapidOverlay) and 3 the copy
     * notification; other values throw NullPointerException.
     */
    public final int which;
    public final Object activity;

    public SettingToggleListener(int which, Object activity) {
        this.which = which;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        Intent intent;
        Context activityContext;
        String str;

        switch (this.which) {
            case 0:
                // Below API 23 drawing over other apps needs no runtime grant, so this branch
                // enables the feature directly; from 23 on the overlay permission is checked
                // first.
                if (Build.VERSION.SDK_INT < 23) {
                    SettingActivity settingActivity2 = (SettingActivity) this.activity;

                    // if switch on
                    if (isChecked) {
                        SettingActivity.getInstantTitleText(settingActivity2).setText("Enabled");
                        // Stored under rapidTranslate; the off branch writes false to the same
                        // key.
                        Prefs.putBoolean(SettingActivity.getCurrentActivityContext(settingActivity2), "rapidTranslate", true);
                        // If this is the switch that raised the event it already holds true, and
                        // CompoundButton notifies only on a change, so this does not call back
                        // into the listener.
                        SettingActivity.getSwitchInstant(settingActivity2).setChecked(true);
                        SettingActivity.getInstantOptionsLayout(settingActivity2).setVisibility(View.VISIBLE);
                        SettingActivity.getInstantOptionsText(settingActivity2).setVisibility(View.VISIBLE);
                        activityContext = SettingActivity.getCurrentActivityContext(settingActivity2);
                        // The isServiceRunning check keeps the start intent from being sent again while
                        // the service runs.
                        if (!InstantService.isServiceRunning) {
                            intent = new Intent(activityContext, InstantService.class);
                            intent.setAction("startService");

                            // From API 26 a service started from the background must go through
                            // startForegroundService, which then requires the service to call
                            // startForeground shortly after.
                            if (Build.VERSION.SDK_INT >= 26) {
                                activityContext.startForegroundService(intent);
                            } else {
                                activityContext.startService(intent);
                            }
                        }
                        // The message is logged once after either branch, at error level under the
                        // screenmove tag.
                        str = "setting service started";
                    } else {
                        SettingActivity.getSwitchInstant(settingActivity2).setChecked(false);
                        SettingActivity.getInstantTitleText(settingActivity2).setText("Instant translate");
                        SettingActivity.getInstantOptionsLayout(settingActivity2).setVisibility(View.GONE);
                        SettingActivity.getInstantOptionsText(settingActivity2).setVisibility(View.GONE);
                        Prefs.putBoolean(SettingActivity.getCurrentActivityContext(settingActivity2), "rapidTranslate", false);
                        // stopService is sent regardless of isServiceRunning.
                        settingActivity2.stopService(new Intent(SettingActivity.getCurrentActivityContext(settingActivity2), InstantService.class));

                        str = "setting service stopped";
                    }
                } else {
                    SettingActivity settingActivity3 = (SettingActivity) this.activity;

                    // switch on
                    if (isChecked) {

                        // check for permission
                        if (!settingActivity3.hasOverlayPermission(SettingActivity.getCurrentActivityContext(settingActivity3))) {
                            // Opens the system page where the user grants drawing over other apps
                            // for this package; the result arrives under overlayRequestCode.
                            intent = new Intent();
                            intent.setAction("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                            intent.setData(Uri.fromParts("package", settingActivity3.getPackageName(), null));
                            settingActivity3.startActivityForResult(intent, settingActivity3.overlayRequestCode);
                            // Returning here leaves labels, Prefs and the service untouched until
                            // permission is granted, although the switch itself has already
                            // changed state.
                            return;
                        }
                        SettingActivity.getInstantTitleText(settingActivity3).setText("Enabled");
                        Prefs.putBoolean(SettingActivity.getCurrentActivityContext(settingActivity3), "rapidTranslate", true);
                        SettingActivity.getSwitchInstant(settingActivity3).setChecked(true);
                        SettingActivity.getInstantOptionsLayout(settingActivity3).setVisibility(View.VISIBLE);
                        SettingActivity.getInstantOptionsText(settingActivity3).setVisibility(View.VISIBLE);
                        activityContext = SettingActivity.getCurrentActivityContext(settingActivity3);
                        // Same start path as below API 23: the service is started only when its
                        // static isServiceRunning flag is false.
                        if (!InstantService.isServiceRunning) {
                            intent = new Intent(activityContext, InstantService.class);
                            intent.setAction("startService");

                            if (Build.VERSION.SDK_INT >= 26) {
                                activityContext.startForegroundService(intent);
                            } else {
                                activityContext.startService(intent);
                            }
                        }
                        str = "setting service started";
                    } else {
                        SettingActivity.getInstantTitleText(settingActivity3).setText("Instant translate");
                        SettingActivity.getSwitchInstant(settingActivity3).setChecked(false);
                        SettingActivity.getInstantOptionsLayout(settingActivity3).setVisibility(View.GONE);
                        SettingActivity.getInstantOptionsText(settingActivity3).setVisibility(View.GONE);
                        Prefs.putBoolean(SettingActivity.getCurrentActivityContext(settingActivity3), "rapidTranslate", false);
                        settingActivity3.stopService(new Intent(SettingActivity.getCurrentActivityContext(settingActivity3), InstantService.class));

                        str = "setting service stopped";
                    }
                }
                Log.e("screenmove", str);
                return;
            case 1: {
                TextView statusText = ((SettingActivity) this.activity).tvSettingInstantStatus;
                // A null status view makes Intrinsics throw, ending the change with an exception.
                if (statusText == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvSettingInstantStatus");
                    throw null;
                }
                statusText.setText(!isChecked ? "Disabled" : "Enabled");
                // The copy switch only records its state under rapidTranslateOnCopy; no service is
                // started or stopped here.
                Prefs.putBoolean(SettingActivity.getCurrentActivityContext((SettingActivity) this.activity), "rapidTranslateOnCopy", isChecked);
                return;
            }
            case 2: {
                TextView statusView;
                // enabled starts false and status starts as "Enabled"; the on path sets enabled to
                // true and the off path changes status to "Disabled", so each path ends with a
                // matching pair.
                boolean enabled = false;
                String status = "Enabled";
                if (isChecked) {
                    SettingActivity settingActivity4 = (SettingActivity) this.activity;

                    // Without the accessibility service the overlay cannot be turned on yet: the
                    // code only shows the overlay, if drawing permission is already held, and
                    // opens accessibility settings, returning before Prefs or the status text
                    // change.
                    if (!settingActivity4.isAccessibilityServiceEnabled(SettingActivity.getCurrentActivityContext(settingActivity4))) {
                        if (settingActivity4.hasOverlayPermission(SettingActivity.getCurrentActivityContext(settingActivity4)))
                            settingActivity4.showOverlay();

                        // open the accessibility settings, on Samsung pointing at this service
                        Intent settingsIntent;
                        if (StringsKt.equals(Build.MANUFACTURER, "samsung", true)) {
                            // Samsung devices get a vendor action first, used only if some
                            // activity resolves it; otherwise the standard accessibility settings
                            // action is used.
                            Intent samsungIntent = new Intent("com.samsung.accessibility.installed_service");
                            Context context = settingActivity4.mContext;
                            if (context == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("mContext");
                                throw null;
                            }
                            if (samsungIntent.resolveActivity(context.getPackageManager()) == null) {
                                samsungIntent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
                            }
                            Bundle bundle = new Bundle();
                            Context context1 = settingActivity4.mContext;
                            if (context1 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("mContext");
                                throw null;
                            }
                            // The component name is the app package, a slash and
                            // MyServiceAccessibility's full class name; it is passed under the
                            // same key both as a plain extra and inside the
                            // :settings:show_fragment_args bundle.
                            String serviceName = context1.getPackageName() + "/" + MyServiceAccessibility.class.getName();
                            bundle.putString(":settings:fragment_args_key", serviceName);
                            samsungIntent.putExtra(":settings:fragment_args_key", serviceName);
                            samsungIntent.putExtra(":settings:show_fragment_args", bundle);
                            try {
                                settingActivity4.startActivityForResult(samsungIntent, settingActivity4.accessibilityRequestCode);
                                return;
                            } catch (Exception e) {
                                // If starting the Samsung intent throws, the standard
                                // accessibility settings action is started instead with the same
                                // request code.
                                settingsIntent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
                            }
                        } else {
                            settingsIntent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
                        }
                        settingActivity4.startActivityForResult(settingsIntent, settingActivity4.accessibilityRequestCode);
                        return;
                    }
                    statusView = ((SettingActivity) this.activity).tvSettingMagicStatus;

                    if (statusView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvSettingMagicStatus");
                        throw null;
                    }
                    enabled = true;
                } else {
                    activityContext = SettingActivity.getCurrentActivityContext((SettingActivity) this.activity);
                    // When InstantService is running it is sent the dismissFab action; the service
                    // itself is not stopped.
                    if (InstantService.isServiceRunning) {
                        intent = new Intent(activityContext, InstantService.class);
                        intent.setAction("dismissFab");

                        if (Build.VERSION.SDK_INT >= 26) {
                            activityContext.startForegroundService(intent);
                        } else {
                            activityContext.startService(intent);
                        }
                    }
                    SwitchCompat switchMagic = ((SettingActivity) this.activity).switchSettingMagic;

                    if (switchMagic == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("switchSettingMagic");
                        throw null;
                    }
                    // Unchecks switchSettingMagic explicitly; if it is the switch that fired this
                    // event it is already off and no new event follows.
                    switchMagic.setChecked(false);
                    statusView = ((SettingActivity) this.activity).tvSettingMagicStatus;

                    if (statusView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvSettingMagicStatus");
                        throw null;
                    }
                    status = "Disabled";
                }
                statusView.setText(status);
                // rapidOverlay is true only when the switch was turned on with the accessibility
                // service already enabled.
                Prefs.putBoolean(SettingActivity.getCurrentActivityContext((SettingActivity) this.activity), "rapidOverlay", enabled);
                return;
            }
            case 3:
                // The preference is written before any service call, so it is saved even if
                // starting the service throws.
                Prefs.putBoolean(SettingActivity.getCurrentActivityContext((SettingActivity) this.activity), "copyNotification", isChecked);
                // On: InstantService is started with the dismissFab action only when it is not
                // already running; off: stopService is sent whether or not it runs.
                if (isChecked) {
                    activityContext = SettingActivity.getCurrentActivityContext((SettingActivity) this.activity);
                    if (!InstantService.isServiceRunning) {
                        intent = new Intent(activityContext, InstantService.class);
                        intent.setAction("dismissFab");
                        // start service
                        if (Build.VERSION.SDK_INT >= 26) {
                            activityContext.startForegroundService(intent);
                        } else {
                            activityContext.startService(intent);
                        }
                    }
                } else {
                    ((SettingActivity) this.activity).stopService(new Intent(SettingActivity.getCurrentActivityContext((SettingActivity) this.activity), InstantService.class));
                }
                return;
            default:
                // Any selector beyond 0 to 3 throws NullPointerException.
                throw null;
        }
    }
}
