/*
 * Shows a help screen with three looping videos packaged as raw resources. onCreate installs the
 * toolbar as the action bar, binds the three VideoViews, and passes each one with its entry from
 * videoResourceNames to setupVideoView. setupVideoView points the view at the raw resource through
 * an android.resource URI, covers it in white and attaches a LoopingPreparedListener. Once the
 * player is ready, that listener turns on looping, starts playback and removes the white cover.
 */
package screen.translator.voice.translate.activities;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.ads.nativead.HelpCloseListener;

import kotlin.jvm.internal.Intrinsics;

import screen.translator.voice.translate.R;
import screen.translator.voice.translate.utils.ParentActivity;

public final class HelpActivity extends ParentActivity {
    public VideoView firstVideoView;
    public VideoView secondVideoView;
    public VideoView thirdVideoView;
    /**
     * Index 0, 1 and 2 go to videoView1, videoView2 and videoView3 in that order, and each name
     * has to match a file under res/raw.
     */
    public final String[] videoResourceNames = {"demo", "overlay", "accessibility"};

    public final void setupVideoView(VideoView videoView, String name) {
        StringBuilder uriBuilder = new StringBuilder("android.resource://");
        uriBuilder.append(getPackageName());
        uriBuilder.append("/raw/");
        uriBuilder.append(name);
        videoView.setVideoURI(Uri.parse(uriBuilder.toString()));
        // White covers the view until the prepared listener clears it.
        videoView.setBackgroundColor(Color.WHITE);
        // Each view gets its own listener holding that view, so each video starts as soon as its
        // own player is prepared.
        videoView.setOnPreparedListener(new LoopingPreparedListener(videoView));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_help);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar has to be the support action bar before getSupportActionBar can return it
        // for the title change below.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            ActionBar actionBar = getSupportActionBar();
            Intrinsics.checkNotNull(actionBar);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        // Toolbar navigation clicks go to a HelpCloseListener built with this activity.
        toolbar.setNavigationOnClickListener(new HelpCloseListener(this));
        View findViewById = findViewById(R.id.videoView1);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.videoView1)");
        this.firstVideoView = (VideoView) findViewById;
        View findViewById2 = findViewById(R.id.videoView2);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.videoView2)");
        this.secondVideoView = (VideoView) findViewById2;
        View findViewById3 = findViewById(R.id.videoView3);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(R.id.videoView3)");
        this.thirdVideoView = (VideoView) findViewById3;
        VideoView videoView = this.firstVideoView;
        if (videoView != null) {
            // The three setup calls all follow one pattern, so the only difference between the
            // views is the resource name each one gets.
            setupVideoView(videoView, this.videoResourceNames[0]);
            VideoView videoView2 = this.secondVideoView;
            if (videoView2 != null) {
                setupVideoView(videoView2, this.videoResourceNames[1]);
                VideoView videoView3 = this.thirdVideoView;
                if (videoView3 != null) {
                    setupVideoView(videoView3, this.videoResourceNames[2]);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("videoView3");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("videoView2");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("videoView1");
            throw null;
        }
    }
}
