/*
 * Builds a two-button prompt dialog styled with R.style.SelectDialog. The constructor inflates
 * R.layout.dialog, puts the message into its title view and keeps references to the two buttons.
 * Callers then attach click handlers through setOnPositiveListener and setOnNegativeListener.
 */
package com.lanrarel.dispatch.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrarel.dispatch.R;

public class CustomDialog extends Dialog {
	private Button pos;
	private Button neg;
	private TextView title;
	private EditText content;
	String message;

	public CustomDialog(Context context,String message) {
		super(context, R.style.SelectDialog);
		this.message=message;
		createCustomDialog(message);
	}


	/**
	 * Runs inside the constructor, so pos and neg are assigned before any listener setter can be
	 * called. The setters depend on R.layout.dialog containing views with ids b1 and b2.
	 */
	private void createCustomDialog(String message) {
		View view =LayoutInflater.from(getContext()).inflate(R.layout.dialog, null);
		title=(TextView) view.findViewById(R.id.title);
		title.setText(message);
		pos=(Button)view.findViewById(R.id.b1);
		neg=(Button)view.findViewById(R.id.b2);
		super.setContentView(view);
	}
	
	public View getEditText(){
		return content;
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);

	}

	@Override
	public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
	}

public void setOnPositiveListener(View.OnClickListener listener){
		pos.setOnClickListener(listener);
	}

	public void setOnNegativeListener(View.OnClickListener listener){
		neg.setOnClickListener(listener);
	}

}
