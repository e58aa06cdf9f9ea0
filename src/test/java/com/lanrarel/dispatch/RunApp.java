/*
 * Launches the app from the splash screen as its user would, and prints the visible texts of each
 * screen in turn. The splash leads to login, where the user and password come from system
 * properties and default to the seeded dispatcher. After the login button is pressed, the run
 * waits for the main menu and prints it too.
 */
package com.lanrarel.dispatch;


import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrarel.dispatch.ui.UiDriverLocation;
import com.lanrarel.dispatch.ui.UiLogin;
import com.lanrarel.dispatch.ui.UiSplash;

import org.junit.Test;

/**
 * Starts the app from its launcher screen against the stand-in server, as its user would, and prints what
 * each screen shows: mvn -q test -Dtest=RunApp (the seeded dispatcher: -Duser=13800000001 -Dpassword=123456).
 */
public class RunApp extends AppTestBase
{
	@Test
	public void run()
	{
		UiSplash splash = start(UiSplash.class, new Intent());
		show(splash);
		UiLogin login = waitForNext(splash, UiLogin.class);
		show(login);
		type(login, R.id.cardNumAuto, System.getProperty("user", "13800000001"));
		type(login, R.id.passwordET, System.getProperty("password", "123456"));
		click(login, R.id.login);
		show(waitForNext(login, UiDriverLocation.class));
	}

	private static void show(Activity screen)
	{
		System.out.println("==== " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
	}

	/**
	 * Walks the view tree depth first. An invisible view is skipped along with all its children.
	 * Every TextView with text is printed, so buttons and edit fields appear as well.
	 */
	private static void print(View view)
	{
		if (view.getVisibility() != View.VISIBLE)
		{
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
		{
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
