/*
 * Builds a playlist screen from database rows and hands the chosen list to MusicService. Three
 * buttons open a full-screen dialog listing RM_Recipe rows: all rows, rows whose name contains
 * typed text, or rows of one RecipeType. In that dialog MusicAdapter stores each checkbox in the
 * row's D_CHK value. Confirm copies the checked names and IDs into optionmusiclist, which backs
 * mymusic_lv. Tapping a playlist entry switches the ViewPager to page 0 and starts MusicService
 * with FLAG 2, the ID list and the tapped position, so the service matches each ID against asset
 * file names.
 */
package com.dalnobex.android;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnobex.db.DB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@SuppressWarnings("deprecation")
public class MymusicFragment extends Fragment{
	private ArrayList<HashMap<String, String>> mymusiclist = new ArrayList<HashMap<String, String>>();
	/**
	 * Holds the playlist shown in mymusic_lv, one map per entry with guide5_musicname and
	 * guide5_musicid. It lasts for the fragment's lifetime and grows with each confirmed dialog.
	 */
	private ArrayList<HashMap<String, String>> optionmusiclist = new ArrayList<HashMap<String, String>>();
	private Dialog dialogmusics;//选歌窗口
	ListView mymusic_lv;//我的歌单显示
	MusicAdapter adpMusic;//适配器
	DB db=new DB();
	/**
	 * A null str lists every row; type 2 searches names with a LIKE parameter and type 3 matches
	 * RecipeType. The linearLayout given is hidden after a confirm that has a checked row.
	 */
	private void showAlertDialogMusic(final String str,final LinearLayout linearLayout,
			int type) {
		final ArrayList<HashMap<String, String>> musiclist = new ArrayList<HashMap<String, String>>();
		final LinearLayout Dialoglayout = (LinearLayout) LayoutInflater
				.from(getActivity()).inflate(R.layout.dialog, null);
		dialogmusics = new Dialog(getActivity());
		// Not cancelable, so the dialog closes only through its two buttons.
		dialogmusics.setCancelable(false);
		dialogmusics.show();
		dialogmusics.getWindow().setGravity(Gravity.CENTER);
		dialogmusics.getWindow().setLayout(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		dialogmusics.getWindow().setContentView(Dialoglayout);
		ListView listView = (ListView) dialogmusics
				.findViewById(R.id.dialog_lv);
		HashMap<String, String> map = null;
		String sql=null;
		String[] args=null;
		if(str==null){
			sql="select * from RM_Recipe";
		}else{
			if (type==2) {
				// 用户输入作为查询参数传入
				sql="select * from RM_Recipe where vcRecipeName like ?";
				// Wrapping the text in % makes LIKE match it anywhere in the name: "ab" becomes
				// "%ab%".
				args=new String[] { "%"+str+"%" };
			}else if(type==3){
				// The callers pass fixed category strings for type 3.
				sql="select * from RM_Recipe where RecipeType='"+str+"'";
			}
		}

		// Each row arrives as a column-name map; cRecipeID and vcRecipeName are copied into the D_
		// keys the adapter reads.
		Iterator<Map<String, String>> iterator=db.rawQueryData(sql, args,
				getActivity().getApplicationContext()).iterator();
		while(iterator.hasNext()){
			Map<String, String> map1=iterator.next();
			map=new HashMap<String, String>();
			map.put("D_MusicID", map1.get("cRecipeID").toString());
			map.put("D_MusicName", map1.get("vcRecipeName").toString());
			// Every row starts unchecked; MusicAdapter's listener rewrites this value to "1" or
			// "0".
			map.put("D_CHK", "0");// 存储CheckBox状态的Map<String, String>()
			musiclist.add(map);
		}
		System.out.println("musiclist" + musiclist);
		adpMusic = new MusicAdapter(getActivity(), musiclist);
		listView.setAdapter(adpMusic);

		Button dialog_btqr = (Button) Dialoglayout.findViewById(R.id.dialog_btqr);
		Button dialog_btfh = (Button) Dialoglayout.findViewById(R.id.dialog_btfh);

		dialog_btqr.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// For each checked row a name/ID map is built; HashMap equality makes contains
				// skip an entry already in the playlist with the same name and ID, so confirming
				// the same pick twice adds it once.
				for (int i = 0; i < musiclist.size(); i++) {
					if (musiclist.get(i).get("D_CHK").equals("1")) {
						HashMap<String, String> map = new HashMap<String, String>();
						//存入音乐名称和编号
						map.put("guide5_musicname",
								musiclist.get(i).get("D_MusicName"));
						map.put("guide5_musicid",
								musiclist.get(i).get("D_MusicID"));
						if(!optionmusiclist.contains(map)){
							optionmusiclist.add(map);
						}
						System.out.println("optionmusiclist"
								+ optionmusiclist);
						// The adapter is rebuilt for each checked row, so mymusic_lv always shows
						// optionmusiclist with every entry added so far.
						ListView lv = (ListView) getActivity().findViewById(
								R.id.mymusic_lv);
						// 创建一个SimpleAdapter
						SimpleAdapter adapter = new SimpleAdapter(
								getActivity(),
								optionmusiclist,
								R.layout.guide_5musiclist,
								new String[] { "guide5_musicname" },
								new int[] { R.id.guide5_musicname });
						lv.setAdapter(adapter);
						//传入查询条件时才隐藏对应的布局
						if(str!=null){
							System.out.println("喊要执行");
							linearLayout.setVisibility(View.GONE);
						}
					}
				}
				adpMusic.notifyDataSetChanged();
				dialogmusics.dismiss();
			}
		});

		dialog_btfh.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Cancel only closes the dialog; the ticks are lost because musiclist is local to
				// this dialog call.
				adpMusic.notifyDataSetChanged();
				dialogmusics.dismiss();
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.guide_5, container, false);
		mymusic_lv=(ListView) view.findViewById(R.id.mymusic_lv);
		//选取歌曲
		Button mymusic_bt = (Button) view.findViewById(R.id.mymusic_bt);
		final LinearLayout m1=(LinearLayout) view.findViewById(R.id.mym1);
		final LinearLayout m2=(LinearLayout) view.findViewById(R.id.mym2);
		mymusic_bt.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {
				// Hides both search panels before showing every row.
				m2.setVisibility(View.GONE);
				m1.setVisibility(View.GONE);
				showAlertDialogMusic(null,null,1);
			}
		});
		Button mymusic_bt1 = (Button)view.findViewById(R.id.mymusic_bt1);
		final Button mymusic_bt2 = (Button)view.findViewById(R.id.mymusic_bt2);
		final Button mym=(Button) view.findViewById(R.id.mymbtn);
		final EditText mymet=(EditText) view.findViewById(R.id.mymet);
		mymusic_bt1.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {
				m2.setVisibility(View.GONE);
				m1.setVisibility(View.VISIBLE);
			}
		});

		mym.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {
				String str=mymet.getText().toString();
				// Empty input shows a toast instead of querying, so a blank search never lists
				// everything.
				if(str==null || str.length()==0){
					Toast.makeText(getActivity(), "请输入方歌名", Toast.LENGTH_LONG).show();
				}else{
					showAlertDialogMusic(str,m1,2);
				}
			}
		});
		mymusic_bt2.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {
				m1.setVisibility(View.GONE);
				m2.setVisibility(View.VISIBLE);
			}
		});
		Button buttontype1=(Button) view.findViewById(R.id.buttontype1);
		buttontype1.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Uses a fixed category with type 3; after a confirm, panel m2 is hidden.
				showAlertDialogMusic("寒药",m2,3);
			}
		});
		Button buttontype2=(Button) view.findViewById(R.id.buttontype2);
		buttontype2.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				showAlertDialogMusic("热药",m2,3);
			}
		});
		ListView lv = (ListView) view.findViewById(R.id.mymusic_lv); // 获取ListView组件
		if (optionmusiclist != null) {
			SimpleAdapter adapter = new SimpleAdapter(getActivity(),
					optionmusiclist, R.layout.guide_5musiclist,
					new String[] { "guide5_musicname" },
					new int[] { R.id.guide5_musicname });
			lv.setAdapter(adapter);
			// The tapped position is sent as current, so the service starts at the same entry
			// among the IDs collected below, as long as every ID matches a file.
			lv.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					//设置viewpager显示滑动界面
					ViewPager viewpager = (ViewPager) getActivity().findViewById(R.id.viewpager);
					viewpager.setCurrentItem(0);

					//收集歌单中的编号
					ArrayList<String> list1=new ArrayList<String>();
					for(int i=0;i< optionmusiclist.size();i++){
						list1.add(optionmusiclist.get(i).get("guide5_musicid"));
					}
					Intent intent = new Intent(getActivity(),
							MusicService.class);
					intent.setAction("com.jxutcm.music.MusicService");
					intent.putExtra("current", position);
					intent.putStringArrayListExtra("list",list1);//将List作为参数进行传递
					// FLAG 2 makes the service build its file list from the IDs instead of from
					// every asset.
					intent.putExtra("FLAG", 2);
					getActivity().startService(intent);
				}
			});
		}
		return view;
	}	
	public final class ViewHolderMusic1 {
		public CheckBox ListCheckBoxId;
		public TextView dialog_listinfo;
	}
	public final class ViewHolderMusic2 {
		public Button dialog_btfh;
		public Button dialog_btqr;
	}
	/**
	 * Keeps each row's checkbox state in its map instead of in the view, so ticks survive rows
	 * being redrawn. getItem and getItemId return placeholders, since nothing here reads them.
	 */
	public class MusicAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private ArrayList<HashMap<String, String>> musiclist;
		public MusicAdapter(Context context,
							ArrayList<HashMap<String, String>> musiclist) {
			mInflater = LayoutInflater.from(context);
			this.musiclist=musiclist;
		}
		public int getCount() {
			return musiclist.size();
		}
		public Object getItem(int position) {
			return null;
		}
		public long getItemId(int position) {
			return 0;
		}
		public View getView(final int lPosition, View convertView,
							ViewGroup parent) {
			HashMap<String, String> listItem = musiclist
					.get(lPosition);
			ViewHolderMusic1 holder = new ViewHolderMusic1();
			// A new row is inflated on every call, and convertView is never reused.
			convertView = mInflater.inflate(R.layout.dialog_list, null);
			holder.ListCheckBoxId = (CheckBox) convertView
					.findViewById(R.id.dialog_checkbox);
			holder.dialog_listinfo = (TextView) convertView
					.findViewById(R.id.dialog_listinfo);
			convertView.setTag(holder);
			String mname = listItem.get("D_MusicName");
			holder.dialog_listinfo.setText(mname);
			// The box is checked before its listener is attached, so restoring the state does not
			// write back into the map.
			holder.ListCheckBoxId
					.setChecked(listItem.get("D_CHK") == "1");
			holder.ListCheckBoxId
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							// Writes into the same map the row was built from, so the confirm
							// button sees the current tick state.
							HashMap<String, String> listItem1 = musiclist.get(lPosition);
							listItem1.put("D_CHK", isChecked ? "1" : "0");
							musiclist.set(lPosition, listItem1);
						}
					});
			return convertView;
		}
	}
}
