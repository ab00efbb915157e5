/*
 * Shares one static MediaPlayer between all callers. playSound creates it on first use and
 * otherwise resets it, which drops the clip in progress, then starts the new clip from the
 * prepared callback. stop resets the player without freeing it, so the next playSound reuses it;
 * release frees it and clears the field, so the next call builds a new player.
 */
package net.valterio.elife.view.chat.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

/**
 * Plays one voice clip at a time through a single MediaPlayer.
 */
public class MediaManager {
    public static MediaPlayer mediaPlayer;

    public static void playSound(Context context, String path, MediaPlayer.OnCompletionListener completionListener) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            // reset returns the player to the idle state that setDataSource requires; a second
            // setDataSource without it throws IllegalStateException.
            mediaPlayer.reset();
        }
        try {
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mediaPlayer.setDataSource(context, Uri.parse(path));
            // The clip is usually a remote URL, so it is prepared off the main thread.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // reset() is allowed in every state, so this also cancels a clip that is still preparing
    public static void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    public static void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Clearing the field lets playSound see that the player is gone and create a new one.
            mediaPlayer = null;
        }
    }
}
