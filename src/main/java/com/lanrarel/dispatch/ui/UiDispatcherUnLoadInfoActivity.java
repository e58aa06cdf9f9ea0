package com.lanrarel.dispatch.ui;

import android.app.Activity;

/** Placeholder until the screen is written. */
public class UiDispatcherUnLoadInfoActivity extends Activity
{
}
