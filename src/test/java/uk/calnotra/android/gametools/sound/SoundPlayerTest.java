/*
 * Builds a sound player with one sound loaded from a raw resource, plays it, then polls until
 * Robolectric's shadow media player reports it started.
 */
package uk.calnotra.android.gametools.sound;

import static org.junit.Assert.assertEquals;

import android.media.MediaPlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import uk.co.elnozo.android.flightfrenzy.R;

@RunWith(RobolectricTestRunner.class)
public class SoundPlayerTest {

    @Test
    public void playsALoadedSound() throws Exception {
        // Every source the shadow player opens gets a 1000 ms duration and no preparation delay,
        // so it can be prepared and started.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // A copy-on-write list, since the shadow is added from the playing thread and read from
        // this one.
        List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        SoundPlayer sounds = new SoundPlayer.Builder(RuntimeEnvironment.getApplication())
                .withSoundFromResource("click", R.raw.click).createPlayer();
        sounds.playOnce("click"); // on a thread of its own
        // Polls at most 100 times, 20 ms apart, about two seconds in all.
        for (int i = 0; i < 100 && players.get(0).getState() != State.STARTED; i++) {
            Thread.sleep(20);
        }
        assertEquals(State.STARTED, players.get(0).getState());
    }
}
