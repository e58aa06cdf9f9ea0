/*
 * Photo screen for step "1" with the before-loading layout; all behaviour lives in the base class.
 */
package com.lanrarel.dispatch.ui.provecar;

import com.lanrarel.dispatch.R;

/**
 * 装车前照片
 */
public class UiJianLiBeforePhotoActivity extends UiJianLiStepPhotoActivity {
	public UiJianLiBeforePhotoActivity() {
		super(R.layout.photo_goods_before, "1");
	}
}
