/*
 * Drives the player page's buttons through AppStart and checks the play state, the file name shown
 * and the index that MyApplication holds. The tests expect four assets, R101.wav to R104.wav in
 * that order, so index 0 is R101 and the indexes wrap at 4.
 */
package com.dalnobex.android;

import static com.dalnobex.android.AppStart.DURATION;
import static com.dalnobex.android.AppStart.click;
import static com.dalnobex.android.AppStart.launch;
import static com.dalnobex.android.AppStart.play;
import static com.dalnobex.android.AppStart.playing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ButtonFragmentTest {
	private static String playButton() {
		return ((Button) AppStart.activity.findViewById(R.id.play)).getText().toString();
	}

	private static int current() {
		return MyApplication.getInstance().getCurrent();
	}

	@Test
	public void playButtonPausesAndPlaysByStatus() {
		launch();
		play(DURATION / 2);
		click(R.id.play);// 0x11, playing: pause
		assertFalse(MusicService.mPlayer.isPlaying());
		assertEquals("播放", playButton());
		click(R.id.play);// 0x11, paused: resume where it paused, 0x12
		assertTrue(MusicService.mPlayer.isPlaying());
		// Resuming keeps the position: play(DURATION / 2) left the player at 500 ms.
		assertEquals(DURATION / 2, MusicService.mPlayer.getCurrentPosition());
		assertEquals("暂停", playButton());
		click(R.id.play);// 0x12: pause, 0x11
		assertFalse(MusicService.mPlayer.isPlaying());
		assertEquals("播放", playButton());
	}

	@Test
	public void nextAndPreviousWrapAtTheEnds() {
		launch();
		click(R.id.previous);
		assertEquals("R104.wav", playing());
		click(R.id.next);
		assertEquals("R101.wav", playing());
		click(R.id.next);
		assertEquals("R102.wav", playing());
		assertEquals(1, current());
		assertTrue(MusicService.mPlayer.isPlaying());
	}

	@Test
	public void inTurnModeWrapsAfterTheLastTrackAndResetsLrcView() {
		launch();
		click(R.id.mode_loop);
		click(R.id.previous);
		float size = ButtonFragment.lrcView.getTextSize();
		ButtonFragment.lrcView.setTextSize(size / 2);
		// With mode_loop on, the end of R104 after its 1000 ms moves on to R101 instead of
		// stopping, and the halved text size must be back to what it was.
		play(DURATION);
		assertEquals("R101.wav", playing());
		assertTrue(MusicService.mPlayer.isPlaying());
		assertEquals(size, ButtonFragment.lrcView.getTextSize(), 0f);
	}

	@Test
	public void listModePausesAfterTheLastTrackReportingNoIndexPastIt() {
		launch();
		click(R.id.mode_list);
		// In list mode the end of the first track moves on to R102.
		play(DURATION);
		assertEquals("R102.wav", playing());
		click(R.id.previous);
		click(R.id.previous);
		// Two previous clicks from R102 reach R104 by way of R101; when R104 ends the player
		// stops, and the play click afterwards still leaves it stopped.
		play(DURATION);
		assertFalse(MusicService.mPlayer.isPlaying());
		click(R.id.play);
		assertFalse(MusicService.mPlayer.isPlaying());
		assertEquals("R104.wav", playing());
		// The index stays 3, the last one, and never becomes 4.
		assertEquals(3, current());
	}

	@Test
	public void singleModePausesAfterThisTrack() {
		launch();
		click(R.id.mode_single);
		play(DURATION);
		assertFalse(MusicService.mPlayer.isPlaying());
		assertEquals("R101.wav", playing());
	}

	@Test
	public void randomModePlaysOutOfTurn() {
		launch();
		click(R.id.mode_random);
		boolean outOfTurn = false;
		// In turn ten times running has a chance of 1 in 4^10.
		for (int i = 0; i < 10 && !outOfTurn; i++) {
			int before = current();
			play(DURATION);
			// A change counts as in turn only when the new index is the old one plus 1, modulo the
			// four files; for example, 3 followed by 0 is in turn.
			outOfTurn = current() != (before + 1) % 4;
		}
		assertTrue(outOfTurn);
		assertTrue(MusicService.mPlayer.isPlaying());
	}
}
