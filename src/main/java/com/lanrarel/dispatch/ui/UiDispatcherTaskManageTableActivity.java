/*
 * Two-tab screen: a TabHost holds two content panels, and a bottom RadioGroup switches between
 * them. onCreate sets the task_table layout and then calls setupView, which registers the panels
 * under the tags in navigation_bar_home and navigation_bar_letter. onCheckedChanged later selects
 * a tab by those same tags and swaps the two buttons' colors.
 */
package com.lanrarel.dispatch.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;

import com.lanrarel.dispatch.R;
import com.lanrarel.dispatch.util.SysApplication;

public class UiDispatcherTaskManageTableActivity extends Activity implements
		OnCheckedChangeListener {
	Context context;
	private RadioGroup group;
	private RadioButton home;
	private RadioButton letter;
	private TabHost tabHost;
	private String navigation_bar_home = "home";
	private String navigation_bar_letter = "letter";
	private String navigation_bar_letter1 = "letter1";

	/**
	 * The title feature is dropped before setContentView, as Android requires, and setupView needs
	 * the views that setContentView inflates.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.task_table);
		setupView();
	}

	private void setupView() {
		context = getApplicationContext();
		group = (RadioGroup) findViewById(R.id.bottom_group);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		home = (RadioButton) findViewById(R.id.radio_home);
		letter = (RadioButton) findViewById(R.id.radio_letter);
		group.setOnCheckedChangeListener(this);
		// setup() is needed before addTab when the TabHost is found with findViewById rather than
		// hosted by a TabActivity.
		this.tabHost.setup();
		// These tag strings are the keys that onCheckedChanged passes to setCurrentTabByTag, so
		// renaming one side alone stops that tab from being selected.
		TabHost.TabSpec tab_home = tabHost.newTabSpec(navigation_bar_home);
		TabHost.TabSpec tab_letter = tabHost.newTabSpec(navigation_bar_letter);
		tab_home.setIndicator(navigation_bar_home).setContent(
				R.id.fragment_home);
		tab_letter.setIndicator(navigation_bar_home).setContent(
				R.id.fragment_letter);
		this.tabHost.addTab(tab_home);
		this.tabHost.addTab(tab_letter);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The checked button gets white text on #eb5c00 and the other button gets the reverse. Ids
		// other than the two buttons change nothing.
		switch (checkedId) {
		case R.id.radio_home:
			home.setTextColor(Color.parseColor("#ffffff"));
			letter.setTextColor(Color.parseColor("#eb5c00"));
			home.setBackgroundColor(Color.parseColor("#eb5c00"));
			letter.setBackgroundColor(Color.parseColor("#ffffff"));
			tabHost.setCurrentTabByTag(navigation_bar_home);
			break;
		case R.id.radio_letter:
			letter.setTextColor(Color.parseColor("#ffffff"));
			home.setTextColor(Color.parseColor("#eb5c00"));
			letter.setBackgroundColor(Color.parseColor("#eb5c00"));
			home.setBackgroundColor(Color.parseColor("#ffffff"));
			tabHost.setCurrentTabByTag(navigation_bar_letter);
			break;
		}
	}
}
