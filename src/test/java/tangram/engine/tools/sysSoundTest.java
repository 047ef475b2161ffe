/*
 * Checks sysSound against Robolectric's media classes, using the instance that the activity's
 * onCreate stores in systools.tt_sound. Sounds loaded with byte 0 play through SoundPool, whose
 * calls a custom shadow records. Sounds loaded with byte 1 play through the MediaPlayer held in
 * palyer.
 */
package tangram.engine.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.shouzhi.pndr2.wdj.YayoGameMidlet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = sysSoundTest.RecordingSoundPool.class)
public class sysSoundTest {

	/** Records the SoundPool calls that the stock shadow leaves unrecorded for sounds loaded by fd. */
	@Implements(SoundPool.class)
	public static class RecordingSoundPool extends ShadowSoundPool {
		/**
		 * Static so the test methods can read it; start() clears it because it outlives each test.
		 */
		static final List<String> calls = new ArrayList<String>();

		@Implementation
		@Override
		protected int _play(int soundID, float leftVolume, float rightVolume, int priority, int loop, float rate) {
			calls.add("play");
			// Records the call, then lets the stock shadow play, which supplies the stream id
			// later seen in pause and resume.
			return super._play(soundID, leftVolume, rightVolume, priority, loop, rate);
		}

		@Implementation
		protected void pause(int streamID) {
			calls.add("pause " + streamID);
		}

		@Implementation
		protected void resume(int streamID) {
			calls.add("resume " + streamID);
		}
	}

	private ActivityController<YayoGameMidlet> controller;
	private sysSound sound;

	@Before
	public void start() {
		RecordingSoundPool.calls.clear();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		controller = Robolectric.buildActivity(YayoGameMidlet.class).setup();
		sound = systools.tt_sound;
	}

	@Test
	public void effectsPlayPauseAndResume() {
		sound.initSound("hit.wav", (byte) 0, (short) 3);
		// Play with 0 starts the effect, stop pauses its stream and play with 1 resumes it, so
		// stream 1 is expected both times before a fresh play.
		sound.play(3, 0);
		sound.stop(3);
		sound.play(3, 1);
		sound.play(3, 0);
		assertEquals(Arrays.asList("play", "pause 1", "resume 1", "play"), RecordingSoundPool.calls);
	}

	@Test
	public void musicLoopsAndIsReplacedOnlyByAnotherTrack() {
		sound.initSound("bgm1.wav", (byte) 1, (short) 5);
		sound.initSound("bgm2.wav", (byte) 1, (short) 6);
		// Loop -1 is expected to leave the track playing and looping.
		sound.play(5, -1);
		MediaPlayer first = sound.palyer;
		assertTrue(first.isPlaying());
		assertTrue(first.isLooping());

		// Playing the track that is already playing keeps the same player instead of restarting
		// it.
		sound.play(5, -1);
		assertSame(first, sound.palyer);

		// A different music id replaces the player and stops the old one.
		sound.play(6, -1);
		assertNotSame(first, sound.palyer);
		assertFalse(first.isPlaying());
		assertTrue(sound.palyer.isPlaying());

		sound.stop(6);
		assertNull(sound.palyer);
	}

	@Test
	public void loopingTrackStopsAndStartsAroundAPayment() {
		// Runs for ids 0 and 8, so the stop and restart must hold for more than one id.
		for (short id : new short[] { 0, 8 }) {
			sound.initSound("bgm1.wav", (byte) 1, id);
			sound.play(id, -1);
			// stopThisSound drops the player, and startThisSound is expected to bring the looping
			// track back.
			sound.stopThisSound();
			assertNull(sound.palyer);
			sound.startThisSound();
			assertTrue(sound.palyer.isPlaying());
			assertTrue(sound.palyer.isLooping());
			sound.stop(id);
		}
	}

	@Test
	public void volumeStepsStopAtTheMaximumAndAtZero() {
		AudioManager audio = controller.get().getSystemService(AudioManager.class);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, max - 1, 0);
		// From max-1 one step reaches the maximum; a further step must not go past it.
		sound.addVolume();
		assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		sound.addVolume();
		assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
		sound.decVolume();
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		sound.decVolume();
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void endOfTheActivityReleasesThePlayer() {
		sound.initSound("bgm1.wav", (byte) 1, (short) 5);
		sound.play(5, -1);
		MediaPlayer player = sound.palyer;
		// Ending the activity runs onDestroy, which calls tt_sound.release(); the player must then
		// be stopped and the field cleared.
		controller.pause().stop().destroy();
		assertNull(sound.palyer);
		assertFalse(player.isPlaying());
	}
}
