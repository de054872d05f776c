/*
 * An immutable pair of flags set once in the constructor, so a change of state means creating a
 * new object.
 */
package com.cyvirel.photo.model;

/**
 * Playback state of a video entry in the preview.
 */
public class VideoViewModel {

    private final boolean videoIsPause;
    private final boolean shareVideoPlayer;

    public VideoViewModel(boolean videoIsPause, boolean shareVideoPlayer) {
        this.videoIsPause = videoIsPause;
        this.shareVideoPlayer = shareVideoPlayer;
    }

    /**
     * Returns the paused flag exactly as it was passed to the constructor.
     */
    public boolean getVideoIsPause() {
        return videoIsPause;
    }

    /**
     * true when the entry plays in a player shared with the page that opened the preview.
     */
    public boolean isShareVideoPlayer() {
        return shareVideoPlayer;
    }
}
