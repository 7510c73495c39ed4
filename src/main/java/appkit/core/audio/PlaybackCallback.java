package appkit.core.audio;

/**
 * Events of a {@link PcmPlayer}, delivered on the main thread.
 */
public interface PlaybackCallback {

    /** The source played to its end; the position is back at 0. */
    void onPlaybackCompleted();

    /** The player was stopped and its position reset to 0. */
    void onPlayerReset();

    /** Playback was paused or stopped. */
    void stopPlaybackUi();

    /** Playback started. */
    void updateLrcView();
}
