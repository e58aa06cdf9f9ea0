/*
 * Gives the base side-info screen the loading-side layout, its five fields in return order, the
 * date field, the two extra keys and one toast for each field left empty.
 */
package com.lanrarel.dispatch.ui;

import com.lanrarel.dispatch.R;

/**
 * 装货方信息：返回 LOADINFO = 装货方/发货人/发货电话/发货地址/装货日期
 */
public class UiDispatcherLoadInfoActivity extends UiDispatcherSideInfoActivity
{
	public UiDispatcherLoadInfoActivity()
	{
		super(R.layout.register_loadinfo, R.id.saveLoadInfo, R.id.loadDate, "LOADINFOO", "LOADINFO",
				new int[] {R.id.loadName1, R.id.loadName, R.id.loadPhone, R.id.tvDateProvince, R.id.loadDate},
				new String[] {"请输入装货方", "请输入发货人", "请输入发货电话", "请输入发货地址", "请选择装货日期"});
	}
}
