// Stand-in for the device's audio player, for Robolectric runs of the app: the app's raw sounds
// are known to the player (one second long, ready at once), so MediaPlayer.create returns a player
// that can be started, paused and stopped, and a looping player plays on, loop after loop.
package androidhost;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@Implements(MediaPlayer.class)
public class HostMediaPlayer extends ShadowMediaPlayer {
    private static final int DURATION_MILLIS = 1000;

    @Override
    public void doSetDataSource(DataSource dataSource) {
        if (getMediaInfo(dataSource) == null) {
            MediaInfo info = new MediaInfo(DURATION_MILLIS, 0);
            info.events.clear();
            info.scheduleEventAtOffset(DURATION_MILLIS, HostMediaPlayer::complete);
            addMediaInfo(dataSource, info);
        }
        super.doSetDataSource(dataSource);
    }

    /**
     * The end of a sound. A looping player starts the next loop; the handler that runs this event
     * then schedules that loop's end, so the restart leaves no event of its own and exactly one
     * stays pending.
     */
    private static void complete(MediaPlayer player, ShadowMediaPlayer shadow) {
        if (player.isLooping()) {
            shadow.setCurrentPosition(0);
            shadow.doStart();
            shadow.getHandler().removeMessages(MEDIA_EVENT);
        } else {
            shadow.doStop();
            shadow.invokeCompletionListener();
        }
    }
}
