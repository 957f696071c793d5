/*
 * Plays audio files from the app's "Movies" asset folder through one static MediaPlayer, driven by
 * start intents and by control broadcasts. onStart reads FLAG, list and current, rebuilds
 * musicFiles with getMusic2, plays musicFiles[current] and broadcasts UPDATE_ACTION with current,
 * status, i and list. MyReceiver handles CTL_ACTION control codes for play/pause, next, previous
 * and play modes, then rebroadcasts the same state. The completion listener moves to the next
 * track according to flag, flag1 and flag2. All of these share current, musicFiles, the mode flags
 * and status, and each path reads musicFiles.get(current), so current must stay below
 * musicFiles.size() before any play.
 */
package com.dalnobex.android;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.IBinder;

import java.io.IOException;
import java.util.ArrayList;

public class MusicService extends Service {
	/**
	 * Static, so it outlives a single service instance; onCreate releases any leftover player
	 * before making a new one.
	 */
	static MediaPlayer mPlayer;
	MyReceiver serviceReceiver;
	String currentName;
	int msg;
	/**
	 * After the last track with flag2 = 1, next leaves current equal to musicFiles.size(), and
	 * every caller checks for that before calling get.
	 */
	int current;//ArrayList的下标
	ArrayList<String> list;
	ArrayList<String> musicFiles;
	int flag;
	int flag1, flag2;
	/**
	 * Starts at 0x11 and is changed only by control code 1; onStart and the completion listener
	 * just report it.
	 */
	int status = 0x11;//播放状态标记，在0x11与0x12之间切换
	public MusicService(){
		msg=1;
		current=0;
		list=null;
		// Runs before onCreate, when MusicActivity.am may still be null, in which case musicFiles
		// is null until onStart rebuilds it.
		musicFiles=getMusic2(msg,list);
		flag=0;//flag=0：顺序播放；flag=1:随机播放
		flag1=0;//flag1=1：当前歌曲播完后暂停
		flag2=0;//flag2=0：列表播完后从头开始；flag2=1：列表播完后暂停
	}
	@Override
	public IBinder onBind(Intent arg0) {
		// Returns null, so clients cannot bind; control arrives through start intents and
		// CTL_ACTION broadcasts.
		return null;
	}

	public void onCreate() {
		serviceReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.crazyit.action.CTL_ACTION");
		//注册自定义BroadcastReceiver
		this.registerReceiver(serviceReceiver, filter);
		// Releases a player left by an earlier instance before the static field is replaced.
		if (mPlayer != null) {
			mPlayer.reset();
			mPlayer.release();
			mPlayer = null;
		}
		mPlayer = new MediaPlayer();
		//为mPlayer播放完成事件绑定监听器
		mPlayer.setOnCompletionListener(new OnCompletionListener() {
			@SuppressWarnings("deprecation")
			public void onCompletion(MediaPlayer arg0) {
				if (flag1 == 0) {
					//播放下一首
					next(musicFiles,flag,flag2);
					// Reached only when next hit the end with flag2 = 1; the listener then pauses
					// and sends no update.
					if(current>=musicFiles.size())//如果突破数组上限，则退出不播放
					{
						mPlayer.pause();
						return;
					}

					ButtonFragment.lrcView.SetTextSize();
					ButtonFragment.lrcView.setOffsetY(200f);

					// Broadcasts the new index before loading the track, so the receiver sees it
					// even if prepare fails.
					Intent sendIntent = new Intent("org.crazyit.action.UPDATE_ACTION");
					sendIntent.putExtra("current", current);
					sendIntent.putExtra("update", status);
					sendIntent.putExtra("i", msg);
					sendIntent.putStringArrayListExtra("list",list);
					// 发送广播，将被Activity组件中的BroadcastReceiver接收到
					sendBroadcast(sendIntent);
					prepareAndPlay(musicFiles.get(current));
				}else if (flag1 == 1) {
					mPlayer.pause();
					return;				
				}
			}
		});
		super.onCreate();
	}

	public void onStart(Intent intent, int startId) {
		if (intent != null) {
			// FLAG defaults to 1, which makes getMusic2 list every file; FLAG 2 or 3 keeps only
			// the names matching the entries of list.
			msg = intent.getIntExtra("FLAG", 1);
			list = intent.getStringArrayListExtra("list");
			current = intent.getIntExtra("current", 0);
			musicFiles = getMusic2(msg, list);
			// All three branches play and then broadcast the same extras. Any other FLAG rebuilds
			// musicFiles without playing or broadcasting.
			if (msg == 1) {
				prepareAndPlay(musicFiles.get(current));
				Intent sendIntent = new Intent("org.crazyit.action.UPDATE_ACTION");
				sendIntent.putExtra("current", current);
				sendIntent.putExtra("i", msg);
				sendIntent.putStringArrayListExtra("list",list);
				//更新系统运行状况；播放音乐
				sendIntent.putExtra("update", status);
				sendBroadcast(sendIntent);
			} else if (msg == 2) {
				prepareAndPlay(musicFiles.get(current));
				Intent sendIntent = new Intent("org.crazyit.action.UPDATE_ACTION");
				sendIntent.putExtra("current", current);
				sendIntent.putExtra("i", msg);
				sendIntent.putExtra("update", status);
				sendIntent.putStringArrayListExtra("list",list);
				sendBroadcast(sendIntent);
			} else if (msg == 3) {
				prepareAndPlay(musicFiles.get(current));
				Intent sendIntent = new Intent("org.crazyit.action.UPDATE_ACTION");
				sendIntent.putExtra("current", current);
				sendIntent.putExtra("i", msg);
				sendIntent.putExtra("update", status);
				sendIntent.putStringArrayListExtra("list",list);
				sendBroadcast(sendIntent);
			}
		}
		super.onStart(intent, startId);
	}

	//下一曲
	public void next(ArrayList<String> data, int m, int j) {
		// Sequential mode, traced with 3 files: current 1 becomes 2; current 2 becomes 3, which is
		// past the end, so j = 0 wraps to 0 and j = 1 pauses, leaving 3.
		if (m == 0) {
			// 顺序播放
			if (current < data.size())
				current++;
			if (current >= data.size()) {
				// 列表播完后从头开始
				if (j == 0) {
					current = 0;
				} else if (j==1){
					mPlayer.pause();
					return;
				}
			}
		} else if(m==1){
			//随机播放
			current = (int) (Math.random() * data.size());
			return ;
		}
	}

	//播放前一首歌
	public void pre(ArrayList<String> data) {
		// Reads the flag and flag2 fields rather than taking parameters. Whenever current ends at
		// 0, flag2 = 0 moves it to the last index and flag2 = 1 pauses instead.
		if (flag == 0) {
			// 顺序播放
			if (current > 0) {
				current--;
			}
			if (current == 0) {
				if (flag2 == 0) {
					current = data.size() - 1;
				} else if (flag2 == 1){
					mPlayer.pause();
					return;
				}
			}
		} else if (flag == 1) {
			// 随机播放
			current = (int) (Math.random() * data.size());
			return;
		}
	}

	/**
	 * msg1 1 returns every name in "Movies"; otherwise, for each entry of data in turn, the first
	 * name containing it. Returns null when am is null or the listing fails.
	 */
	public ArrayList<String> getMusic2(int msg1, ArrayList<String> data) {
		// Stays null when am is null or the asset listing throws, so callers get null rather than
		// an empty list.
		ArrayList<String> data1 = null;
		try {
			if (MusicActivity.am != null) {
				final String files[] = MusicActivity.am.list("Movies");
				final ArrayList<String> names = new ArrayList<String>();
				if (msg1 == 1) {
					for (int i = 0; i < files.length; i++) {
						// for all the videos
						names.add(files[i]);
					}
				} else if (data != null) {
					// 进行模糊查询, in the order of data, so an entry's position is its name's index
					for (int j = 0; j < data.size(); j++) {
						// For data ["12"] and files ["a12.mp3", "120.mp3"], only "a12.mp3" is
						// added. An entry that matches no file adds nothing, which shifts the
						// positions of later names.
						for (int i = 0; i < files.length; i++) {
							if (files[i].contains(data.get(j))) {
								names.add(files[i]);
								break;
							}
						}
					}
				}
				data1 = names;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return data1;
	}

	//准备等播放的歌曲
	@SuppressWarnings("resource")
	private void prepareAndPlay(String file) {
		// 以下代码实现播放音乐的功能
		try {
			AssetFileDescriptor afd ;
			System.out.println(file);
			// Opens the file from the same "Movies" folder that getMusic2 lists, so the names line
			// up.
			afd = MusicActivity.am.openFd("Movies/" + file);

			// reset returns the player to idle, because setDataSource is not allowed on a player
			// that has already been prepared or played.
			mPlayer.reset();
			mPlayer .setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			// The descriptor may be closed once setDataSource has returned.
			afd.close();
			// prepare is synchronous and runs on the calling thread. On IOException the exception
			// is only printed and the player is not started.
			mPlayer.prepare();
			mPlayer.start();
			MusicActivity.StrartbarUpdate();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	//停止、或从新开始播放音乐
	private void stop() {
		// stop followed by prepare and seekTo(0) leaves the player prepared at its start;
		// onDestroy calls this just before release.
		if (mPlayer != null) {
			//重置音乐播放de位置到起点
			mPlayer.stop();
		}
		try {
			mPlayer.prepare();
			mPlayer.seekTo(0);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void onDestroy() {
		//注销广播接收器
		this.unregisterReceiver(serviceReceiver);
		if (mPlayer != null) {
			stop();
			//释放占用的资源
			mPlayer.release();
			// Clears the static field so a later onCreate does not try to reset a released player.
			mPlayer = null;
		}
		super.onDestroy();
	}

	// 如果没有在AndroidManifest.xml文件中注册就需要用代码注册
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra gives -1, which matches no case, so only the state broadcast below
			// happens.
			int control = intent.getIntExtra("control", -1);

			switch (control) {
			case 1:// 根据播放状态来响应
				// In 0x11 a playing track is paused and status stays; otherwise a track paused
				// before its end resumes there (else current plays from its start) and status
				// becomes 0x12. In 0x12 any press pauses and returns to 0x11.
				if (status == 0x11) {
					if (mPlayer.isPlaying()) {
						mPlayer.pause();
					} else {
						System.out.println("current+++"+current);
						if (mPlayer.getCurrentPosition() > 0 && mPlayer.getCurrentPosition() < mPlayer.getDuration()) {
							mPlayer.start();
							MusicActivity.StrartbarUpdate();
						} else if(current<musicFiles.size())
							prepareAndPlay(musicFiles.get(current));
						status = 0x12;
					}
				} else if (status == 0x12) {
					// 暂停播放
					mPlayer.pause();
					status = 0x11;
				}
				break;
			case 2:// 下一曲
				if (flag == 0) {
					// Unlike next, this always wraps regardless of flag2: with 4 files, current 3
					// becomes 0.
					if (current >= musicFiles.size() - 1) {
						current = 0;
					} else {
						current++;
					}
				} else if (flag == 1) {
					current = (int) (Math.random() * musicFiles.size());
				}
				prepareAndPlay(musicFiles.get(current));
				break;
			case 3: // 上一曲
				// With 4 files, current 0 wraps to 3.
				if (flag == 0) {
					if (current > 0) {
						current--;
					} else {
						current = musicFiles.size() - 1;
					}
				} else if (flag == 1) {
					current = (int) (Math.random() * musicFiles.size());
				}
				prepareAndPlay(musicFiles.get(current));
				break;
			// Cases 4 to 7 only set the modes used by the completion listener. None of them
			// reloads the track; each seeks to MusicActivity.CurrentPosition when it is positive.
			case 4: // 顺序播放，列表播完后从头开始
				flag = 0;
				flag1 = 0;
				flag2 = 0;
				if (MusicActivity.CurrentPosition > 0) {
					mPlayer.seekTo(MusicActivity.CurrentPosition);
				}
				break;
			case 5: // 顺序播放，列表播完后暂停
				flag = 0;
				flag1 = 0;
				flag2 = 1;
				if (MusicActivity.CurrentPosition > 0) {
					mPlayer.seekTo(MusicActivity.CurrentPosition);
				}
				break;
			case 6: // 当前歌曲播完后暂停
				flag = 0;
				flag2 = 0;
				flag1 = 1;
				if (MusicActivity.CurrentPosition > 0) {
					mPlayer.seekTo(MusicActivity.CurrentPosition);
				}
				break;
			case 7: // 随机播放
				flag = 1;
				flag1 = 0;
				flag2 = 0;
				if (MusicActivity.CurrentPosition > 0) {
					mPlayer.seekTo(MusicActivity.CurrentPosition);
				}
				break;
			}
			// Skips the broadcast when current is past the end, so the receiver never gets an
			// index outside musicFiles.
			if(current<musicFiles.size()){
				Intent sendIntent = new Intent("org.crazyit.action.UPDATE_ACTION");
				sendIntent.putExtra("update", status);
				sendIntent.putExtra("current", current);
				sendIntent.putStringArrayListExtra("list",list);
				sendIntent.putExtra("i", msg);
				// 发送广播，将被Activity组件中的BroadcastReceiver接收到
				sendBroadcast(sendIntent);
			}
		}
	}
}
