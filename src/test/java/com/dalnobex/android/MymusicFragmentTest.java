/*
 * Drives the my music page: the add, search and type buttons open a dialog of recipe names, and
 * the rows ticked before 确认 join the playlist. choose reads the texts of the latest dialog's rows,
 * ticks rows and presses a button. playlist reads each item's guide5_musicname. host runs whatever
 * playback a row tap asks for.
 */
package com.dalnobex.android;

import static com.dalnobex.android.AppStart.click;
import static com.dalnobex.android.AppStart.launch;
import static com.dalnobex.android.AppStart.playing;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MymusicFragmentTest {
	// Ticks the given rows of the open dialog, presses 确认 or 返回, and returns what it listed.
	private static List<String> choose(int button, int... rows) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.dialog_lv);
		ListAdapter adapter = list.getAdapter();
		List<String> listed = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// getView with a null convertView builds a new row view for each position, so the
			// texts are read without the list being laid out.
			listed.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.dialog_listinfo)).getText().toString());
		}
		for (int row : rows) {
			adapter.getView(row, null, list).findViewById(R.id.dialog_checkbox).performClick();
		}
		dialog.findViewById(button).performClick();
		// Either button must close the dialog.
		assertFalse(dialog.isShowing());
		return listed;
	}

	private static List<Object> playlist() {
		ListAdapter adapter = ((ListView) AppStart.activity.findViewById(R.id.mymusic_lv)).getAdapter();
		List<Object> names = new ArrayList<Object>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(((Map<?, ?>) adapter.getItem(i)).get("guide5_musicname"));
		}
		return names;
	}

	private static int visibility(int id) {
		return AppStart.activity.findViewById(id).getVisibility();
	}

	@Test
	public void pickedSongsJoinThePlaylistOnce() {
		launch();
		click(R.id.mymusic_bt);
		assertEquals(asList("麻黄汤", "白虎汤", "黄连解毒汤", "理中丸"), choose(R.id.dialog_btqr, 0, 2));
		assertEquals(asList("麻黄汤", "黄连解毒汤"), playlist());
		click(R.id.mymusic_bt);
		// 返回 discards the tick on row 1, and adding 麻黄汤 a second time leaves a single copy, so the
		// playlist still holds two names.
		choose(R.id.dialog_btfh, 1);
		click(R.id.mymusic_bt);
		choose(R.id.dialog_btqr, 0);
		assertEquals(asList("麻黄汤", "黄连解毒汤"), playlist());
	}

	@Test
	public void searchByNameNeedsTextAndAddsMatches() {
		launch();
		click(R.id.mymusic_bt1);
		assertEquals(View.VISIBLE, visibility(R.id.mym1));
		click(R.id.mymbtn);
		// An empty field shows this toast instead of a dialog.
		assertEquals("请输入方歌名", ShadowToast.getTextOfLatestToast());
		((EditText) AppStart.activity.findViewById(R.id.mymet)).setText("黄");
		click(R.id.mymbtn);
		// 黄 matches anywhere in a name, so 麻黄汤 is found as well as 黄连解毒汤; after 确认 the search
		// panel mym1 is hidden.
		assertEquals(asList("麻黄汤", "黄连解毒汤"), choose(R.id.dialog_btqr, 1));
		assertEquals(asList("黄连解毒汤"), playlist());
		assertEquals(View.GONE, visibility(R.id.mym1));
	}

	@Test
	public void typeButtonsListThatType() {
		launch();
		click(R.id.mymusic_bt2);
		assertEquals(View.VISIBLE, visibility(R.id.mym2));
		click(R.id.buttontype1);
		// buttontype1 lists the two recipes that DBTest finds under 寒药; 返回 leaves the type panel
		// open, while 确认 below closes it.
		assertEquals(asList("白虎汤", "黄连解毒汤"), choose(R.id.dialog_btfh));
		assertEquals(View.VISIBLE, visibility(R.id.mym2));
		click(R.id.buttontype2);
		assertEquals(asList("麻黄汤", "理中丸"), choose(R.id.dialog_btqr, 1));
		assertEquals(asList("理中丸"), playlist());
		assertEquals(View.GONE, visibility(R.id.mym2));
	}

	@Test
	public void tappingAPlaylistRowPlaysItsFile() {
		launch();
		ViewPager pager = (ViewPager) AppStart.activity.findViewById(R.id.viewpager);
		pager.setCurrentItem(1);
		click(R.id.mymusic_bt);
		choose(R.id.dialog_btqr, 3);
		click(R.id.mymusic_bt);
		choose(R.id.dialog_btqr, 1);// the playlist is out of the assets' order
		ListView playlist = (ListView) AppStart.activity.findViewById(R.id.mymusic_lv);
		// Tapping row 1 of the playlist R104, R102 switches back to page 0 and asks for a
		// MusicService start with FLAG 2 and the playlist's IDs, which the next lines read before
		// host runs it.
		playlist.performItemClick(null, 1, 0);
		assertEquals(0, pager.getCurrentItem());
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
		assertEquals(2, intent.getIntExtra("FLAG", 0));
		assertEquals(asList("R104", "R102"), intent.getStringArrayListExtra("list"));
		// host then runs that start, and R102 plays.
		AppStart.host();
		assertEquals("R102.wav", playing());
		assertTrue(MusicService.mPlayer.isPlaying());
	}
}
