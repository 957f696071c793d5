/*
 * launch resets the service field and builds a fully set-up MusicActivity. host then drains every
 * startService intent that Robolectric recorded: it creates MusicService from the first and passes
 * each intent in turn to startCommand with a rising startId. click and play both end with host, so
 * any service start the app asked for has run and the looper is idle before a test checks the
 * screen. The static fields hold one launch's activity and service for the helpers.
 */
package com.dalnobex.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start: Robolectric is the Android host here, and it only records startService. This runner
 * does the host's part: it launches MusicActivity, runs each MusicService start the app asks for
 * on one service, gives ShadowMediaPlayer (the host's stand-in for a decoder) media info for the
 * assets, idles the main looper and prints what the screen shows. Not in the normal test run:
 * mvn -q test -Dtest=AppStart. The tests drive the app through its helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	static final int DURATION = 1000;//每个音频的时长(毫秒)
	static MusicActivity activity;
	static ServiceController<MusicService> service;
	static int startId;

	static MusicActivity launch() {
		// Every data source reports DURATION ms and no preparation delay, so each asset is ready
		// at once and completes after 1000 ms of looper time.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(DURATION, 0));
		// Cleared so that the first intent of this launch creates a fresh service.
		service = null;
		activity = Robolectric.buildActivity(MusicActivity.class).setup().get();
		host();
		return activity;
	}

	// Runs the services the app asked for, one instance as on a device, then idles the main looper.
	static void host() {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (service == null) {
				service = Robolectric.buildService(MusicService.class, intent).create();
			}
			// startId only grows, even across launches, so no two start commands share an id.
			service.withIntent(intent).startCommand(0, ++startId);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(int id) {
		activity.findViewById(id).performClick();
		host();
	}

	// Lets the host's clock run, so the player moves on and tracks complete.
	static void play(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		host();
	}

	static String playing() {
		return ButtonFragment.lrcView.getText().toString();
	}

	@Test
	public void start() {
		launch();
		play(DURATION / 2);
		ListView playlist = (ListView) activity.findViewById(R.id.mymusic_lv);
		System.out.println("page " + ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem()
				+ " | now playing: " + playing() + " (" + MusicService.mPlayer.isPlaying() + ")"
				+ " | play button: " + ((TextView) activity.findViewById(R.id.play)).getText()
				+ " | progress: " + MusicActivity.seekBar.getProgress() + "/" + MusicActivity.seekBar.getMax()
				+ " | playlist: " + playlist.getAdapter().getCount() + " songs");
	}
}
