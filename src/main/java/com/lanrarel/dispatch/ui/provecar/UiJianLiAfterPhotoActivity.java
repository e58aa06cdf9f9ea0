package com.lanrarel.dispatch.ui.provecar;

import android.app.Activity;

/** Placeholder until the screen is written. */
public class UiJianLiAfterPhotoActivity extends Activity
{
}
