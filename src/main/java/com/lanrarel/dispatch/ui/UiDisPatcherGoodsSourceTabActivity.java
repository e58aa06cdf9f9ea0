/*
 * A two-tab screen whose bottom RadioGroup does the tab switching in place of the TabHost's own
 * indicators. setupView wires the group to this activity, prepares the TabHost and adds one tab
 * tagged "home" for the fragment_home layout and one tagged "letter" for fragment_letter. When the
 * checked radio button changes, onCheckedChanged swaps the orange and white colours of the two
 * buttons and selects the matching tab by its tag.
 */
package com.lanrarel.dispatch.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.lanrarel.dispatch.R;
import com.lanrarel.dispatch.util.SysApplication;

public class UiDisPatcherGoodsSourceTabActivity extends Activity implements
		RadioGroup.OnCheckedChangeListener {
	private TabHost tabHost;
	private RadioButton home;
	private RadioButton letter;
	Context context;
	private RadioGroup group;
	private String navigation_bar_home = "home";
	private String navigation_bar_letter = "letter";
	private String navigation_bar_letter1 = "letter1";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.goodssource_tab_table);
		setupView();
	}

	private void setupView() {

		context = getApplicationContext();

		group = (RadioGroup) findViewById(R.id.bottom_group);

		tabHost = (TabHost) findViewById(android.R.id.tabhost);

		home = (RadioButton) findViewById(R.id.radio_home);

		letter = (RadioButton) findViewById(R.id.radio_letter);

		group.setOnCheckedChangeListener(UiDisPatcherGoodsSourceTabActivity.this);

		// A TabHost found by id has to be set up before tabs are added; addTab fails without this.
		tabHost.setup();

		TabHost.TabSpec tab_home = tabHost.newTabSpec(navigation_bar_home);

		TabHost.TabSpec tab_letter = tabHost.newTabSpec(navigation_bar_letter);

		tab_home.setIndicator(navigation_bar_home).setContent(
				R.id.fragment_home);

		tab_letter.setIndicator(navigation_bar_home).setContent(
				R.id.fragment_letter);

		// The first tab added is the one shown at first, so home is the starting tab.
		tabHost.addTab(tab_home);

		tabHost.addTab(tab_letter);
	

	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radio_home:
			// The checked button gets white text on orange and the other button gets the reverse.
			home.setTextColor(Color.parseColor("#ffffff"));
			letter.setTextColor(Color.parseColor("#eb5c00"));
			home.setBackgroundColor(Color.parseColor("#eb5c00"));
			letter.setBackgroundColor(Color.parseColor("#ffffff"));
			// The tag must equal the one passed to newTabSpec, or no tab will be selected.
			tabHost.setCurrentTabByTag(navigation_bar_home);
			break;
		case R.id.radio_letter:
			letter.setTextColor(Color.parseColor("#ffffff"));
			home.setTextColor(Color.parseColor("#eb5c00"));
			letter.setBackgroundColor(Color.parseColor("#eb5c00"));
			home.setBackgroundColor(Color.parseColor("#ffffff"));
			tabHost.setCurrentTabByTag(navigation_bar_letter);
			break;
		// Any other id changes neither colours nor tab.
		default:
			break;
		}
	}

}
