// Stand-in for the Tencent LiteAV player SDK (not served here): an on-demand player without a
// decoder. startPlay reports prepared / first frame / begin to the listener on the main thread
// (begin only with autoplay); pause, resume, seek, mute, loop and stop keep the player's state.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXVodPlayer {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TXVodPlayConfig config = new TXVodPlayConfig();
    private TXCloudVideoView playerView;
    private ITXVodPlayListener listener;
    private boolean autoPlay = true;
    private boolean loop;
    private boolean mute;
    private boolean playing;
    private String url;
    private int generation;

    public TXVodPlayer(Context context) {
        this.context = context;
    }

    public void setConfig(TXVodPlayConfig config) {
        this.config = config == null ? new TXVodPlayConfig() : config;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.playerView = view;
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isMute() {
        return mute;
    }

    /** Returns 0 when the play started, -1 for an empty url. */
    public int startPlay(String playUrl) {
        if (TextUtils.isEmpty(playUrl)) {
            return -1;
        }
        this.url = playUrl;
        final int gen = ++generation;
        playing = autoPlay;
        // Only prepared, first frame and begin are ever reported: no progress, end or loading
        // event and no onNetStatus call follow, so a play never ends and setLoop has no effect,
        // unlike the SDK's player.
        handler.post(() -> {
            if (gen != generation) {
                return;
            }
            fire(TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED);
            if (gen == generation && autoPlay) {
                fire(TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME);
                if (gen == generation) {
                    fire(TXLiveConstants.PLAY_EVT_PLAY_BEGIN);
                }
            }
        });
        return 0;
    }

    private void fire(int event) {
        if (listener != null) {
            Bundle param = new Bundle();
            param.putString("EVT_PLAY_URL", url);
            listener.onPlayEvent(this, event, param);
        }
    }

    public void pause() {
        playing = false;
    }

    public void resume() {
        if (url != null) {
            playing = true;
        }
    }

    /**
     * Both seek overloads ignore their argument and do nothing, unlike the SDK, which moves
     * playback to that second.
     */
    public void seek(int seconds) {
    }

    public void seek(float seconds) {
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Stops playing; later events of the stopped play are not reported. */
    public int stopPlay(boolean clearLastFrame) {
        generation++;
        playing = false;
        if (clearLastFrame && playerView != null) {
            playerView.stop(true);
        }
        return 0;
    }
}
