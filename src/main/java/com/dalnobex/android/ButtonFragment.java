/*
 * Inflates the buttons layout, publishes its LrcView through the static lrcView field, and gives
 * each button a listener that broadcasts its own fixed control number from the fragment's
 * activity.
 */
package com.dalnobex.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

/**
 * The player page: lrcView shows the playing file, and each button sends CTL_ACTION with the
 * "control" number that MusicService.MyReceiver handles.
 */
public class ButtonFragment extends Fragment {
	/**
	 * Static, so it holds the view of the most recently created fragment and stays null until
	 * onCreateView runs; MusicActivity's receiver and the tests reach it here.
	 */
	static LrcView lrcView;
	// control = index + 1: 播放/暂停, 下一曲, 上一曲, then the four play modes
	private static final int[] BUTTONS = { R.id.play, R.id.next, R.id.previous, R.id.mode_loop,
			R.id.mode_list, R.id.mode_single, R.id.mode_random };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.buttons, container, false);
		lrcView = (LrcView) view.findViewById(R.id.lrcView);
		for (int i = 0; i < BUTTONS.length; i++) {
			// Copied to a final local on each pass so every listener keeps its own value;
			// mode_random, at index 6, sends 7.
			final int control = i + 1;
			view.findViewById(BUTTONS[i]).setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent("org.crazyit.action.CTL_ACTION");
					intent.putExtra("control", control);
					getActivity().sendBroadcast(intent);
				}
			});
		}
		return view;
	}
}
