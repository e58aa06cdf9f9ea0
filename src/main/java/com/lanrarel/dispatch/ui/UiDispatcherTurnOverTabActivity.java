/*
 * Two-tab screen on the jianli_table layout: a TabHost holds two content panels, and a bottom
 * RadioGroup picks which one is visible. onCreate inflates the layout before setupView looks up
 * the views, and setupView registers the panels under the tags in navigation_bar_home and
 * navigation_bar_letter. onCheckedChanged maps each radio id to one of those tags and swaps the
 * two buttons' colors so the checked one stands out.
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

public class UiDispatcherTurnOverTabActivity extends Activity implements OnCheckedChangeListener{
	Context context;
	private RadioGroup group;
	private RadioButton home,letter;
	private TabHost tabHost;		 
    private String navigation_bar_home = "home";
    private String navigation_bar_letter = "letter";
    private String navigation_bar_letter1 = "letter1";
	/**
	 * The window feature must be requested before setContentView, and setupView must follow
	 * setContentView because findViewById only sees the inflated layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.jianli_table);
		setupView();
	}
	private void setupView() {
		context=getApplicationContext();
		group = (RadioGroup) findViewById(R.id.bottom_group);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		home = (RadioButton) findViewById(R.id.radio_home);
		letter = (RadioButton) findViewById(R.id.radio_letter);
		group.setOnCheckedChangeListener(this);
		// When the TabHost is looked up with findViewById instead of coming from a TabActivity,
		// setup() has to run before any addTab call.
		this.tabHost.setup();
		// The tags given here are the same strings onCheckedChanged uses with setCurrentTabByTag,
		// so the two must stay in step.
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
		// The checked button gets white text on a #eb5c00 background and the other button gets the
		// reverse. Any other id leaves tabs and colors unchanged.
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
