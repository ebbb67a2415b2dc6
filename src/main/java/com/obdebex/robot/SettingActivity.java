/*
 * Settings screen for the music folder, the story folder and a 32-character key. One click
 * listener routes each row either to a list of folders from Tools.listDirectory or to a text-input
 * dialog. An accepted value goes into the label, the "setting" preferences that SRPApp reads at
 * startup, and SRPApp itself, so all three stay in step. Folder labels are shown with a leading
 * File.separator, so choosing "Music" displays "/Music" on Unix-like systems.
 */
package com.obdebex.robot;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdebex.robot.util.Tools;

import java.io.File;

public class SettingActivity extends BaseActivity {
	
	private RelativeLayout musicDirItem;
	private RelativeLayout storyDirItem;
	private RelativeLayout turingKeyItem;
	
	private TextView musicDir;
	private TextView storyDir;
	private TextView turingKey;
	
	private SharedPreferences prefs;
	
	/**
	 * Both folder rows pass their own view id to showFileChooseDialog, which hands it on to
	 * setFileDir so that setFileDir knows which setting to change.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.music_dir_set_item:
				showFileChooseDialog(v.getId());
				break;
			case R.id.story_dir_set_item:
				showFileChooseDialog(v.getId());
				break;
			case R.id.turing_key_set_item:
				setTuringKey();
				break;
			default:
				break;
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		 this.initActionBar();
		 findViews();
		 // Must run after findViews, because init writes text into the labels that findViews looks
		 // up.
		 init();
	}
	
	private void init(){
		prefs = getSharedPreferences("setting", MODE_PRIVATE);
		SRPApp app = (SRPApp) this.getApplication();
		musicDir.setText(File.separator + app.getMusicDir());
		storyDir.setText(File.separator + app.getStoryDir());
		// The key label keeps its layout text unless a key other than SRPApp's "-1" default is
		// held.
		if(!app.getTuringKey().equals("-1")){
			turingKey.setText(app.getTuringKey());
		}
	}
	
	private void findViews(){
		musicDirItem = this.findViewById(R.id.music_dir_set_item);
		storyDirItem = this.findViewById(R.id.story_dir_set_item);
		turingKeyItem = this.findViewById(R.id.turing_key_set_item);
		
		musicDir = this.findViewById(R.id.music_dir);
		storyDir = this.findViewById(R.id.story_dir);
		turingKey = this.findViewById(R.id.turing_key_set);
		
		musicDirItem.setOnClickListener(clickListener);
		storyDirItem.setOnClickListener(clickListener);
		turingKeyItem.setOnClickListener(clickListener);
	}
	
	 private void initActionBar() {
		 getActionBar().setDisplayShowHomeEnabled(false);
	     getActionBar().setDisplayHomeAsUpEnabled(true);
	     getActionBar().setTitle(getString(R.string.action_settings));
	 }
	 
	 /**
	  * id is the clicked row's id. If listDirectory returns null or an empty array, the method
	  * returns and no dialog is shown.
	  */
	 private void showFileChooseDialog(final int id){
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 builder.setCancelable(true);
		 final String[] dirs = Tools.listDirectory();
		 if(dirs == null || dirs.length == 0){
			 return;
		 }
		 builder.setItems(dirs, new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the index of the tapped entry in dirs. The name is shown in a toast and
				// then applied.
				Toast.makeText(SettingActivity.this, dirs[which], Toast.LENGTH_LONG).show();
				setFileDir(id, dirs[which]);
			}
			 
		 });
		 builder.setNegativeButton("取消", null);
		 AlertDialog dialog = builder.create();
		 dialog.show();
	 }
	 
	 private void setTuringKey(){
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 builder.setTitle(getString(R.string.turing_key_set_txt));
		 View view = LayoutInflater.from(this).inflate(R.layout.turing_key_set_layout, null);
		 builder.setView(view);
		 builder.setCancelable(true);
		 final EditText inputValue = view.findViewById(R.id.turing_key_input_value);
		 // The current key, or the label's default text, appears as a hint so the field itself
		 // starts empty.
		 inputValue.setHint(turingKey.getText());
		 builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String key = inputValue.getText().toString();
				// Only input of exactly 32 characters is saved. Any other length, for example 31,
				// closes the dialog and nothing changes.
				if(key != null && key.length() == 32){
					turingKey.setText(key);
					SRPApp app = (SRPApp) SettingActivity.this.getApplication();
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("turing_key", key);
					// commit writes the preference synchronously before SRPApp is updated, and
					// SRPApp then raises its key-changed flag.
					editor.commit();
					app.setTuringKey(key);
				}
			}
			 
		 });
		 // The empty handler only lets the button dismiss the dialog.
		 builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
			 
		 });
		 AlertDialog dialog = builder.create();
		 dialog.show();
	 }
	 
	 /**
	  * Choosing the folder that is already set does nothing. Any other choice updates the label,
	  * the preference and SRPApp, and SRPApp then raises its changed flag.
	  */
	 private void setFileDir(int id, String choosedDir){
		SRPApp app = (SRPApp) this.getApplication();
		 switch(id){
		 case R.id.music_dir_set_item:
			if (!choosedDir.equals(app.getMusicDir())) {
				musicDir.setText(File.separator + choosedDir);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("music_dir", choosedDir);
				editor.commit();
				app.setMusicDir(choosedDir);
			}
			break;
		 case R.id.story_dir_set_item:
			if (!choosedDir.equals(app.getStoryDir())) {
				storyDir.setText(File.separator + choosedDir);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("story_dir", choosedDir);
				editor.commit();
				app.setStoryDir(choosedDir);
			}
			break;
		 }
	 }
	 
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item){
		 switch(item.getItemId()){
		 case android.R.id.home:
			 this.onBackPressed();
		 }
		 return true;
	 }

	 @Override
	 public void onBackPressed() {
		 this.finish();
	 }
}
