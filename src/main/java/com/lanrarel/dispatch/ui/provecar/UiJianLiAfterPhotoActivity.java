/*
 * Photo screen for step "2" with the after-loading layout; all behaviour lives in the base class.
 */
package com.lanrarel.dispatch.ui.provecar;

import com.lanrarel.dispatch.R;

/**
 * 装车后照片
 */
public class UiJianLiAfterPhotoActivity extends UiJianLiStepPhotoActivity {
	public UiJianLiAfterPhotoActivity() {
		super(R.layout.photo_goods_after, "2");
	}
}
