/*
 * Photo screen for step "3" with the car-check layout; all behaviour lives in the base class.
 */
package com.lanrarel.dispatch.ui.provecar;

import com.lanrarel.dispatch.R;

/**
 * 验车单照片
 */
public class UiJianLiProveCarPhotoActivity extends UiJianLiStepPhotoActivity {
	public UiJianLiProveCarPhotoActivity() {
		super(R.layout.photo_prove_car, "3");
	}
}
