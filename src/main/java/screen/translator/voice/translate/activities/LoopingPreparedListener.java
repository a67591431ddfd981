package screen.translator.voice.translate.activities;

import android.media.MediaPlayer;
import android.widget.VideoView;

import kotlin.jvm.internal.Intrinsics;

/**
 * Once its VideoView is prepared, loops and starts it, then removes the white cover background.
 */
public final class LoopingPreparedListener implements MediaPlayer.OnPreparedListener {
    public final VideoView videoView;

    public LoopingPreparedListener(VideoView videoView2) {
        this.videoView = videoView2;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        Intrinsics.checkNotNullExpressionValue(mediaPlayer, "mp");
        mediaPlayer.setLooping(true);
        this.videoView.start();
        // 0 is fully transparent, so the white cover set in setupVideoView no longer hides the
        // frames.
        this.videoView.setBackgroundColor(0);
    }
}
