/*
 * Shows the about_txt string as HTML in a WebView under an action bar whose up arrow, like the
 * back key, finishes the screen. setContentView must come before the WebView lookup, which needs
 * the layout in place.
 */
package com.obdebex.robot;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

/**
 * About screen. The WebView shows the about_txt string.
 */
public class AboutActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initActionBar();
		WebView webView = this.findViewById(R.id.webview);
		// The base URL and history URL are null, and the string resource itself is the HTML page,
		// read as UTF-8.
		webView.loadDataWithBaseURL(null, getString(R.string.about_txt), "text/html", "utf-8", null);
	}
	
	private void initActionBar() {
		 getActionBar().setDisplayShowHomeEnabled(false);
		 getActionBar().setDisplayHomeAsUpEnabled(true);
		 getActionBar().setTitle(getString(R.string.about));
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// The up button behaves like back and closes the screen.
		if(item.getItemId() == android.R.id.home){
			this.onBackPressed();
		}
		// Returns true for every item, so no item falls through to the default handling.
		return true;
	}
	
	@Override
	public void onBackPressed(){
		this.finish();
	}
}
