/*
 * Checks the screen right after launch and the link both ways between the progress bar and the
 * player.
 */
package com.dalnobex.android;

import static com.dalnobex.android.AppStart.launch;
import static com.dalnobex.android.AppStart.playing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MusicActivityTest {
	@Test
	public void launchShowsBothPagesAndPlaysTheFirstFile() {
		MusicActivity activity = launch();
		assertEquals(0, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
		assertNotNull(activity.findViewById(R.id.lrcView));
		assertNotNull(activity.findViewById(R.id.mymusic_lv));
		assertTrue(MusicService.mPlayer.isPlaying());
		assertEquals("R101.wav", playing());
		// The button reads 播放 even while the file plays, because only update 0x12 selects 暂停.
		assertEquals("播放", ((Button) activity.findViewById(R.id.play)).getText());
	}

	@Test
	public void progressBarFollowsThePlayerAndSeeksIt() {
		launch();
		// 600 ms of looper time take the player to 600 ms and also run barUpdate's 200 ms posts,
		// so the bar reads exactly 600 of 1000.
		AppStart.play(600);
		SeekBar bar = MusicActivity.seekBar;
		assertEquals(AppStart.DURATION, bar.getMax());
		assertEquals(600, bar.getProgress());
		assertEquals(600, MusicActivity.CurrentPosition);
		// Calls the listener as a drag would, with fromUser true, so the player seeks to 300 ms;
		// play(0) runs the looper without moving the clock.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 300, true);
		AppStart.play(0);
		assertEquals(300, MusicService.mPlayer.getCurrentPosition());
		assertEquals(300, MusicActivity.CurrentPosition);
	}
}
