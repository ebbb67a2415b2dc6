/*
 * Help screen that lists the app's features as nine tappable rows. A single click listener maps
 * each row's id to a pair of title and message string resources. It then shows that pair in a
 * plain alert dialog. Both the Up arrow and Back close the screen.
 */
package com.obdebex.robot;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

public class SoftInstructionActivity extends BaseActivity {
	
	private LinearLayout musicItem;
	private LinearLayout storyItem;
	private LinearLayout chatItem;
	private LinearLayout calItem;
	private LinearLayout weatherItem;
	private LinearLayout turingItem;
	private LinearLayout yaoyiyaoItem;
	private LinearLayout baseInfoItem;
	private LinearLayout copyrightItem;
	
	/**
	 * Each case uses a different pair of string resources, and a view id with no case does
	 * nothing.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.music_item:
				showDialog(getString(R.string.music_fun), getString(R.string.music_msg));
				break;
			case R.id.story_item:
				showDialog(getString(R.string.story_fun), getString(R.string.story_msg));
				break;
			case R.id.chat_item:
				showDialog(getString(R.string.chat_fun), getString(R.string.chat_msg));
				break;
			case R.id.cal_item:
				showDialog(getString(R.string.cal_fun), getString(R.string.cal_msg));
				break;
			case R.id.weather_item:
				showDialog(getString(R.string.weather_fun), getString(R.string.weather_msg));
				break;
			case R.id.base_info_item:
				showDialog(getString(R.string.base_instruction), getString(R.string.base_msg));
				break;
			case R.id.turing_robot_item:
				showDialog(getString(R.string.turing_key), getString(R.string.turing_key_msg));
				break;
			case R.id.yao_yi_yao_item:
				showDialog(getString(R.string.yao_yi_yao_instruction), getString(R.string.yao_yi_yao_msg));
				break;
			case R.id.copyright_item:
				showDialog(getString(R.string.copyright_instruction), getString(R.string.copyright_msg));
				break;
			}
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_soft_instruction);
		initActionBar();
		// findView must follow setContentView, because the rows it looks up exist only after the
		// layout has been inflated.
		findView();
	}
	
	private void initActionBar() {
		 getActionBar().setDisplayShowHomeEnabled(false);
		 getActionBar().setDisplayHomeAsUpEnabled(true);
		 getActionBar().setTitle(getString(R.string.soft_instruction));
	}
	
	/**
	 * The row fields are used only to attach the shared listener, and none of them is read again
	 * after that.
	 */
	private void findView(){
		musicItem = this.findViewById(R.id.music_item);
		storyItem = this.findViewById(R.id.story_item);
		chatItem = this.findViewById(R.id.chat_item);
		calItem = this.findViewById(R.id.cal_item);
		weatherItem = this.findViewById(R.id.weather_item);
		turingItem = this.findViewById(R.id.turing_robot_item);
		yaoyiyaoItem = this.findViewById(R.id.yao_yi_yao_item);
		baseInfoItem = this.findViewById(R.id.base_info_item);
		copyrightItem = this.findViewById(R.id.copyright_item);
		
		musicItem.setOnClickListener(onClickListener);
		storyItem.setOnClickListener(onClickListener);
		chatItem.setOnClickListener(onClickListener);
		calItem.setOnClickListener(onClickListener);
		weatherItem.setOnClickListener(onClickListener);
		turingItem.setOnClickListener(onClickListener);
		yaoyiyaoItem.setOnClickListener(onClickListener);
		baseInfoItem.setOnClickListener(onClickListener);
		copyrightItem.setOnClickListener(onClickListener);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		if(item.getItemId() == android.R.id.home){
			this.onBackPressed();
		}
		return true;
	}
	
	@Override
	public void onBackPressed(){
		this.finish();
	}
	
	/**
	 * The dialog can be cancelled, and its single confirm button has no listener, so tapping it
	 * only dismisses the dialog.
	 */
	private void showDialog(String title, String msg){
		AlertDialog.Builder builder  = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setCancelable(true);
		builder.setMessage(msg);
		builder.setPositiveButton("确定", null);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

}
