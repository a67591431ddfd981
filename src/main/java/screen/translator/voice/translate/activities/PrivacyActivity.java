/*
 * Privacy consent screen that shows underlined links to the privacy policy and terms and may load
 * a native ad. The user can continue only after ticking the consent checkbox. Start then records
 * the consent in Prefs and opens HomeActivity if the overlay permission is already held, or
 * DemoActivity if not. The screen finishes in both cases.
 */
package screen.translator.voice.translate.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import app.ads.nativead.PrivacyCheckListener;
import app.ads.nativead.PrivacyNativeAdRenderer;
import app.util.Prefs;

import screen.translator.voice.translate.R;
import screen.translator.voice.translate.utils.MyApplication;
import screen.translator.voice.translate.utils.ParentActivity;

public final class PrivacyActivity extends ParentActivity
        implements View.OnClickListener {

    public FrameLayout frameNative;
    public TextView tvStart;
    public TextView tvPrivacyLink;
    public TextView tvTermsLink;
    public CheckBox cbPrivacy;

    public Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        mContext = this;

        frameNative = findViewById(R.id.frameNative);
        tvStart = findViewById(R.id.tvStart);
        tvPrivacyLink = findViewById(R.id.tvPrivacyLink);
        tvTermsLink = findViewById(R.id.tvTermsLink);
        cbPrivacy = findViewById(R.id.cbPrivacy);

        // The underline tags make the labels look like links. The privacy label keeps its trailing
        // comma inside the tags, so the comma is underlined too.
        StringBuilder stringBuilder = new StringBuilder().append("<u>").append(getString(R.string.privacy_policy)).append(",</u>");
        // The fromHtml overload that takes flags exists only from API 24 (N), so older versions
        // use the single-argument form; the terms label below does the same.
        Spanned fromHtml = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(stringBuilder.toString(), Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(stringBuilder.toString());
        tvPrivacyLink.setText(fromHtml);
        Spanned fromHtml2;
        stringBuilder = new StringBuilder().append("<u>").append(getString(R.string.terms)).append("</u>");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fromHtml2 = Html.fromHtml(stringBuilder.toString(), Html.FROM_HTML_MODE_LEGACY);
        } else {
            fromHtml2 = Html.fromHtml(stringBuilder.toString());
        }
        tvTermsLink.setText(fromHtml2);
        // An ad is requested only after the application has set adsInitialized; otherwise no ad is
        // loaded at all.
        if (MyApplication.adsInitialized) {
            // Video creatives in the native ad start muted.
            VideoOptions requestOptions = new VideoOptions.Builder().setStartMuted(true).build();
            String adUnitId = getResources().getString(R.string.native_admob_privacy);
            AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(this, adUnitId);
            PrivacyNativeAdRenderer nativeAdRenderer = new PrivacyNativeAdRenderer(this);
            adLoaderBuilder.forNativeAd(nativeAdRenderer);
            adLoaderBuilder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(requestOptions).build());
            AdLoader adLoader = adLoaderBuilder.build();
            // The request registers a fixed test-device ID.
            adLoader.loadAd(new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build());
        }
        tvStart.setOnClickListener(this);
        tvPrivacyLink.setOnClickListener(this);
        tvTermsLink.setOnClickListener(this);
        // Checkbox changes go to PrivacyCheckListener, which is given this activity.
        cbPrivacy.setOnCheckedChangeListener(new PrivacyCheckListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvPrivacyLink:
                // Opens the page in any app that handles VIEW for the URL. If none exists, the
                // ActivityNotFoundException is caught and a toast tells the user.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://policy.example/privacy.html"));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(mContext, "No app to view url, please install browser first", Toast.LENGTH_SHORT).show();
                }
                return;
            case R.id.tvStart:
                // Start goes ahead only when the box is ticked; otherwise the toast below asks for
                // acceptance and the user stays on this screen.
                if (cbPrivacy.isChecked()) {
                    Prefs.putBoolean(mContext, "IS_PRIVACY_SHOWN", true);
                    Intent intent;
                    // When the overlay permission is already granted, the demo screen is skipped.
                    if (hasOverlayPermission(mContext)) {
                        intent = new Intent(mContext, HomeActivity.class);
                    } else {
                        intent = new Intent(mContext, DemoActivity.class);
                    }
                    startActivity(intent);
                    // finish keeps Back from returning to the consent screen.
                    finish();
                    return;
                }
                Toast.makeText(mContext, "Please accept privacy policy first", Toast.LENGTH_SHORT).show();
                return;
            case R.id.tvTermsLink:
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://policy.example/terms.html"));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(mContext, "No app to view url, please install browser first", Toast.LENGTH_SHORT).show();
                }
                return;
            default:
                return;
        }
    }
}
