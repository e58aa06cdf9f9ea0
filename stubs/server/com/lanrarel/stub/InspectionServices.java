/*
 * Stand-in server (see StubServer): TuneService's inspection bills (table "bills") and the photos of
 * their three steps (table "billphotos", base64 images per bill and step; Step 1 before loading,
 * 2 after loading, 3 the inspection form). An upload sets that step waiting for audit; auditing is
 * the back office's, so the audited bills come from the seed.
 */
package com.lanrarel.stub;

import org.json.JSONArray;
import org.json.JSONObject;

class InspectionServices
{
	private static final String[] STEPS = { "装车前", "装车后", "验车单" };
	private static final String[] SLOTS = { "HeadPhoto", "BodyPhoto", "TrailPhoto" };

	static void register(StubServer s)
	{
		s.on("TuneService/GetDispatchListType", req -> {
			JSONArray bills = s.table("bills");
			JSONArray list = new JSONArray();
			for (int i = 0; i < bills.length(); i++)
			{
				if (bills.getJSONObject(i).getString("operateCompanyID").equals(req.optString("ParamCode")))
				{
					list.put(bills.getJSONObject(i));
				}
			}
			return list;
		});

		s.on("TuneService/GetSchedulingPhoto", req -> {
			if (s.find("bills", "schedulingBillCode", req.optString("SchedulingBillCode")) == null)
			{
				return StubServer.reply(false, "调度单不存在");
			}
			JSONObject stored = photos(s, req);
			JSONObject answer = StubServer.reply(true, stored == null ? "暂无照片" : "");
			for (String slot : SLOTS)
			{
				answer.put(slot, stored == null ? "" : stored.getString(slot));
			}
			return answer;
		});

		s.on("TuneService/UploadSchedulingPhoto", req -> {
			JSONObject bill = s.find("bills", "schedulingBillCode", req.optString("SchedulingBillCode"));
			int step = req.optString("Step").matches("[123]") ? Integer.parseInt(req.getString("Step")) : 0;
			if (bill == null || step == 0)
			{
				return StubServer.reply(false, bill == null ? "调度单不存在" : "拍照环节有误");
			}
			String state = "state" + step;
			if (bill.getString(state).equals(STEPS[step - 1] + "[已审]"))
			{
				return StubServer.reply(false, STEPS[step - 1] + "照片已审核，不能重新上传");
			}
			for (String slot : SLOTS)
			{
				if (req.optString(slot).isEmpty())
				{
					return StubServer.reply(false, "照片不完整，请重新上传");
				}
			}
			JSONObject stored = photos(s, req);
			if (stored == null)
			{
				stored = new JSONObject().put("SchedulingBillCode", bill.getString("schedulingBillCode"))
						.put("Step", String.valueOf(step));
				s.table("billphotos").put(stored);
			}
			for (String slot : SLOTS)
			{
				stored.put(slot, req.getString(slot));
			}
			bill.put(state, STEPS[step - 1] + "[待审核]");
			return StubServer.reply(true, "上传成功，等待审核");
		});
	}

	/** The stored photos of the request's bill and step, or null. */
	private static JSONObject photos(StubServer s, JSONObject req) throws Exception
	{
		JSONArray all = s.table("billphotos");
		for (int i = 0; i < all.length(); i++)
		{
			JSONObject p = all.getJSONObject(i);
			if (p.getString("SchedulingBillCode").equals(req.optString("SchedulingBillCode"))
					&& p.getString("Step").equals(req.optString("Step")))
			{
				return p;
			}
		}
		return null;
	}

}
