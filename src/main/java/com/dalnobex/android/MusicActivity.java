/*
 * Sets up the progress bar and the two-page ViewPager, then registers ActivityReceiver for
 * UPDATE_ACTION and starts MusicService, so the service's reports reach the screen. State is
 * shared through static fields: onCreate sets am, handler and seekBar for other classes to read.
 * The barUpdate loop reads MusicService.mPlayer every 200 ms on the handler's thread.
 * StrartbarUpdate needs handler, so it must not run before onCreate.
 */
package com.dalnobex.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import java.util.ArrayList;

/**
 * The launcher: a ViewPager with the player (page 0) and my music (page 1) under a progress bar.
 * It starts MusicService and shows the state that the service sends as UPDATE_ACTION broadcasts.
 */
public class MusicActivity extends FragmentActivity {
	static AssetManager am;
	static int CurrentPosition;//当前播放位置(毫秒)
	static SeekBar seekBar;
	static Handler handler;
	// The one update loop of the progress bar; it stops when the player stops playing.
	private static final Runnable barUpdate = new Runnable() {
		public void run() {
			MediaPlayer player = MusicService.mPlayer;
			seekBar.setMax(player.getDuration());
			CurrentPosition = player.getCurrentPosition();
			seekBar.setProgress(CurrentPosition);
			if (player.isPlaying()) {
				handler.postDelayed(this, 200);
			}
		}
	};
	ActivityReceiver activityReceiver;

	//每首歌开始时由MusicService调用
	static void StrartbarUpdate() {
		// Removing first keeps at most one barUpdate pending, so repeated starts never run two
		// loops side by side.
		handler.removeCallbacks(barUpdate);
		handler.post(barUpdate);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music);
		am = getAssets();
		handler = new Handler();
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				// Only drags move the player; barUpdate's own setProgress reports fromUser false,
				// which keeps the loop from seeking the player to where it already is.
				if (fromUser) {
					MusicService.mPlayer.seekTo(progress);
					CurrentPosition = progress;
				}
			}
			public void onStartTrackingTouch(SeekBar bar) {
			}
			public void onStopTrackingTouch(SeekBar bar) {
			}
		});
		ViewPager viewpager = (ViewPager) findViewById(R.id.viewpager);
		viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return position == 0 ? new ButtonFragment() : new MymusicFragment();
			}
			@Override
			public int getCount() {
				return 2;
			}
		});
		activityReceiver = new ActivityReceiver();
		registerReceiver(activityReceiver, new IntentFilter("org.crazyit.action.UPDATE_ACTION"));
		// No extras: FLAG 1 and index 0, so the first file of assets/Movies plays.
		startService(new Intent(this, MusicService.class));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(activityReceiver);
		super.onDestroy();
	}

	// Shows the playing file's name and the play state that MusicService reports.
	public class ActivityReceiver extends BroadcastReceiver {
		// Lists the files as the service does; made once, since its constructor lists them too.
		private final MusicService lister = new MusicService();

		@Override
		public void onReceive(Context context, Intent intent) {
			// current indexes the list that getMusic2 builds from the "i" and "list" extras; a
			// missing current selects the first name.
			int current = intent.getIntExtra("current", 0);
			ArrayList<String> names = lister.getMusic2(intent.getIntExtra("i", 1),
					intent.getStringArrayListExtra("list"));
			ButtonFragment.lrcView.setText(names.get(current));
			// 0x12: playing by the button, which then pauses; 0x11: not
			((Button) findViewById(R.id.play))
					.setText(intent.getIntExtra("update", 0x11) == 0x12 ? "暂停" : "播放");
			MyApplication.getInstance().setCurrent(current);
		}
	}
}
