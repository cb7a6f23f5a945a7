// Stand-in for the device's audio player, for Robolectric runs of the app: the app's raw sounds
// are known to the player (one second long, ready at once), so MediaPlayer.create returns a player
// that can be started, paused and stopped.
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
            addMediaInfo(dataSource, new MediaInfo(DURATION_MILLIS, 0));
        }
        super.doSetDataSource(dataSource);
    }
}
