/*
 * Plays one stream at a time in a service, moving through four states and reporting every change
 * to registered listeners. A start intent or a direct play call creates a fresh MediaPlayer that
 * prepares in the background; onPrepared starts it, and completion or an error releases it and
 * stops. Bound clients reach the service through RadioBinder and drive it with startRadio and
 * pauseRadio, which act only in certain states. Each change to PREPARING, PLAYING or PAUSED
 * happens while a player exists, and each change to STOPPED follows its release.
 */
package elreno.module.media.view;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Plays one broadcast's stream with MediaPlayer. A start intent whose data is a PLAY_EPISODE URI
 * (query parameters `id` and `url`) sets that broadcast playing.
 */
public class RadioService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    public enum RadioServiceState { STOPPED, PREPARING, PLAYING, PAUSED }

    public interface OnRadioServiceStateChangedListener {
        void onStateChanged(RadioServiceState state);
    }

    public static class Broadcast {
        public final UUID id;
        public final String url;

        public Broadcast(UUID id, String url) {
            this.id = id;
            this.url = url;
        }
    }

    /**
     * Returned from onBind so clients in the same process can call the service's methods directly.
     */
    public class RadioBinder extends Binder {
        public RadioService getService() {
            return RadioService.this;
        }
    }

    private final IBinder mBinder = new RadioBinder();
    private final List<OnRadioServiceStateChangedListener> mListeners = new ArrayList<>();
    private MediaPlayer mPlayer;
    private Broadcast mCurrentBroadcast;
    private RadioServiceState mState = RadioServiceState.STOPPED;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or one without data, is ignored.
        Uri uri = intent == null ? null : intent.getData();
        if (uri != null) {
            // The id parameter must be a UUID string, or fromString throws.
            play(new Broadcast(UUID.fromString(uri.getQueryParameter("id")), uri.getQueryParameter("url")));
        }
        // If the process is killed, the service is not recreated until a new start command
        // arrives.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    public void addOnRadioServiceStateChangedListener(OnRadioServiceStateChangedListener listener) {
        mListeners.add(listener);
    }

    public void removeOnRadioServiceStateChangedListener(OnRadioServiceStateChangedListener listener) {
        mListeners.remove(listener);
    }

    public Broadcast getCurrentBroadcast() {
        return mCurrentBroadcast;
    }

    public boolean isPlaying() {
        return mState == RadioServiceState.PLAYING;
    }

    public boolean isBuffering() {
        return mState == RadioServiceState.PREPARING;
    }

    public void play(Broadcast broadcast) {
        // Any earlier player is freed first, so the service holds one stream at a time.
        release();
        // The broadcast is kept even if preparation fails, so startRadio can try it again from
        // STOPPED.
        mCurrentBroadcast = broadcast;
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        try {
            mPlayer.setDataSource(broadcast.url);
            // Preparation ends in onPrepared or onError.
            mPlayer.prepareAsync();
            setState(RadioServiceState.PREPARING);
        } catch (IOException e) {
            release();
            setState(RadioServiceState.STOPPED);
        }
    }

    /** Resumes a paused broadcast, or plays the current one again once stopped. */
    public void startRadio() {
        if (mState == RadioServiceState.PAUSED) {
            mPlayer.start();
            setState(RadioServiceState.PLAYING);
        } else if (mState == RadioServiceState.STOPPED && mCurrentBroadcast != null) {
            // A fresh player is needed because the old one was released when playback stopped.
            play(mCurrentBroadcast);
        }
    }

    /** Pauses playback; a broadcast still preparing is dropped. */
    public void pauseRadio() {
        if (mState == RadioServiceState.PLAYING) {
            mPlayer.pause();
            setState(RadioServiceState.PAUSED);
        } else if (mState == RadioServiceState.PREPARING) {
            // A player still preparing cannot be paused, so it is released; the broadcast stays
            // for a later startRadio.
            release();
            setState(RadioServiceState.STOPPED);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        setState(RadioServiceState.PLAYING);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        release();
        setState(RadioServiceState.STOPPED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        release();
        setState(RadioServiceState.STOPPED);
        // Returning true marks the error handled, so MediaPlayer does not call onCompletion
        // afterwards.
        return true;
    }

    private void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    private void setState(RadioServiceState state) {
        mState = state;
        // Listeners are called from a copy of the list, so one may remove itself during its
        // callback.
        for (OnRadioServiceStateChangedListener listener : new ArrayList<>(mListeners)) {
            listener.onStateChanged(state);
        }
    }
}
