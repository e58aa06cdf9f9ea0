/*
 * Sets up the base side-info screen for the receiving side; the date picker field is the fourth of
 * the five, so the arrival date is fourth in the returned string.
 */
package com.lanrarel.dispatch.ui;

import com.lanrarel.dispatch.R;

/**
 * 收货方信息：返回 UNLOADINFO = 收货方/收货人/收货电话/到货日期/收货地址
 */
public class UiDispatcherUnLoadInfoActivity extends UiDispatcherSideInfoActivity
{
	public UiDispatcherUnLoadInfoActivity()
	{
		super(R.layout.register_unloadinfo, R.id.saveUnloadInfo, R.id.arriveDate, "UNLOADINFOO", "UNLOADINFO",
				new int[] {R.id.unloadName1, R.id.unloadName, R.id.unloadPhone, R.id.arriveDate, R.id.unloadAddress},
				new String[] {"请输入收货方", "请输入收货人", "请输入收货电话", "请选择到货日期", "请输入收货地址"});
	}
}
