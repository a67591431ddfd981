/*
 * Callback for a VideoView's media player becoming ready: it makes the player loop, starts the
 * view it was built with and clears that view's background. HelpActivity attaches one to each
 * video.
 */
package screen.translator.voice.translate.activities;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.widget.VideoView;

import kotlin.jvm.internal.Intrinsics;

public final class LoopingPreparedListener implements MediaPlayer.OnPreparedListener {
    public final VideoView videoView;

    public LoopingPreparedListener(VideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        Intrinsics.checkNotNullExpressionValue(mediaPlayer, "mp");
        // Looping is set on the player itself, so the video repeats each time it reaches the end.
        mediaPlayer.setLooping(true);
        this.videoView.start();
        // Transparent, so the white cover set in setupVideoView no longer hides the
        // frames.
        this.videoView.setBackgroundColor(Color.TRANSPARENT);
    }
}
