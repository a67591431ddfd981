package screen.translator.voice.translate.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.internal.ads.zzadx;
import com.google.android.gms.internal.ads.zzagx;

import e.c.b.b.a.e_2;
import e.c.b.b.a.s_2;
import e.c.b.b.f.a.ag;
import e.c.b.b.f.a.cs2;
import e.c.b.b.f.a.es2;
import e.c.b.b.f.a.h1;
import e.c.b.b.f.a.i1;
import e.c.b.b.f.a.jr2;
import e.c.b.b.f.a.p_2;
import e.c.b.b.f.a.uc;
import e.c.b.b.f.a.x1;
import e.c.b.b.f.a.y1;
import e.c.b.b.f.a.zr2;

import app.ads.nativead.PrivacyCheckListener;
import app.ads.nativead.PrivacyNativeAdRenderer;
import app.util.Prefs;

import java.util.Objects;

import screen.translator.voice.translate.R;
import screen.translator.voice.translate.utils.MyApplication;
import screen.translator.voice.translate.utils.ParentActivity;

/**
 * Consent screen. Start leads on only once the checkbox is ticked. A native ad is shown as well
 * when ads are enabled.
 */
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

        View findViewById = findViewById(R.id.frameNative);
        frameNative = (FrameLayout) findViewById;
        findViewById = findViewById(R.id.tvStart);
        tvStart = (TextView) findViewById;
        findViewById = findViewById(R.id.tvPrivacyLink);
        tvPrivacyLink = (TextView) findViewById;
        findViewById = findViewById(R.id.tvTermsLink);
        tvTermsLink = (TextView) findViewById;
        findViewById = findViewById(R.id.cbPrivacy);
        cbPrivacy = (CheckBox) findViewById;

        // The comma sits inside the underline tag, so it is underlined along with the text.
        StringBuilder stringBuilder = new StringBuilder().append("<u>").append(getString(R.string.privacy_policy)).append(",</u>");
        // FROM_HTML_MODE_LEGACY needs API 24, and older releases use the one-argument form.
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
        // When ads are disabled, all ad loading is skipped, and the rest of the screen does not
        // depend on it.
        if (MyApplication.adsEnabled) {
            s_2.a optionsBuilder = new s_2.a();
            optionsBuilder.a = true;
            s_2 requestOptions = new s_2(optionsBuilder);
            String string = getResources().getString(R.string.native_admob_privacy);
            e.c.b.b.a.x.a.h(this, "context cannot be null");
            cs2 adClient = es2.j.b;
            uc nativeAdHolder = new uc();
            Objects.requireNonNull(adClient);
            p_2 adLoaderBuilder = (p_2) new zr2(adClient, this, string, nativeAdHolder).d(this, false);
            PrivacyNativeAdRenderer nativeAdRenderer = new PrivacyNativeAdRenderer(this);
            // The never-taken throws let these blocks catch RemoteException.
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                // Each ad step has its own try, so a failure is logged and the steps after it
                // still run.
                adLoaderBuilder.V2(new ag(nativeAdRenderer));
            } catch (RemoteException e1) {
                e.c.b.b.a.x.a.k2("Failed to add google native ad listener", e1);
            }
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                adLoaderBuilder.A3(new zzagx(4, false, -1, false, 1, new zzadx(requestOptions), false, 0));
            } catch (RemoteException e2) {
                e.c.b.b.a.x.a.k2("Failed to specify native ad options", e2);
            }
            e_2 adLoader;
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                // If building fails, a loader is still created, so adLoader is never null at the
                // load call below.
                adLoader = new e_2(this, adLoaderBuilder.b(), jr2.a);
            } catch (RemoteException e3) {
                e.c.b.b.a.x.a.d2("Failed to build AdLoader.", e3);
                y1 fallback = new y1();
                adLoader = new e_2(this, new x1(fallback), jr2.a);
            }
            h1 builder = new h1();
            builder.d.add("B3EEABB8EE11C2BE770B684D95219ECB");
            i1 build = new i1(builder);
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                adLoader.c.W(adLoader.a_4.a(adLoader.b, build));
            } catch (RemoteException e4) {
                e.c.b.b.a.x.a.d2("Failed to load ad.", e4);
            }
        }
        tvStart.setOnClickListener(this);
        tvPrivacyLink.setOnClickListener(this);
        tvTermsLink.setOnClickListener(this);
        cbPrivacy.setOnCheckedChangeListener(new PrivacyCheckListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvPrivacyLink:
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // With no app to handle the URL, a toast is shown instead of the activity
                    // crashing.
                    intent.setData(Uri.parse("https://policy.example/privacy.html"));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(mContext, "No app to view url, please install browser first", Toast.LENGTH_SHORT).show();
                }
                return;
            case R.id.tvStart:
                // With the box unticked, a toast is shown and the screen stays open.
                if (cbPrivacy.isChecked()) {
                    // The flag is saved before the next screen opens.
                    Prefs.putBoolean(mContext, "IS_PRIVACY_SHOWN", true);
                    Intent intent;
                    // Users who have already granted overlay access go straight to HomeActivity
                    // and skip DemoActivity.
                    if (hasOverlayPermission(mContext)) {
                        intent = new Intent(mContext, HomeActivity.class);
                    } else {
                        intent = new Intent(mContext, DemoActivity.class);
                    }
                    startActivity(intent);
                    // Finishing removes this screen from the back stack, so Back does not return
                    // to it.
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
