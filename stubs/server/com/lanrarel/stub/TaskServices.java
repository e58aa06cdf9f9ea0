/*
 * Stand-in server (see StubServer): transport tasks of the task management screens, table "tasks" (seed/tasks.json):
 * TaskManagementInfo (the tabs' list by departure state, and the search screen's form) and DepartRegist.
 */
package com.lanrarel.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class TaskServices
{
	/** The fields of a task that TaskManagementInfo answers with. */
	private static final String[] LIST_FIELDS = { "TransportID", "TransportVehicleID", "WayBillCode", "SchedulingBillCode",
			"DriverName", "DriverPhone", "VehLicenseNo", "CustomerName", "LoadingSide", "LoadingArea", "LoadingAddress",
			"ReceivingSide", "ReceivingRegion", "GoodsNum", "GoodsWeight", "GoodsVolume" };

	/** The route fields of the search form, named as in the task records. */
	private static final String[] PLACE_FIELDS = { "DispatchPlacePName", "DispatchPlaceCiName", "DispatchPlaceCoName",
			"DestinationPName", "DestinationCiName", "DestinationCoName" };

	static void register(StubServer s)
	{
		s.on("TaskManagementInfo", req -> {
			JSONArray tasks = s.table("tasks");
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (int i = 0; i < tasks.length(); i++)
			{
				if (matches(tasks.getJSONObject(i), req))
				{
					found.add(tasks.getJSONObject(i));
				}
			}
			JSONArray list = new JSONArray();
			for (JSONObject task : StubServer.page(found, req.optInt("Page", 1)))
			{
				list.put(StubServer.row(task, LIST_FIELDS));
			}
			return new JSONObject().put("Success", true).put("List", list);
		});

		s.on("DepartRegist", req -> {
			JSONObject task = s.find("tasks", "TransportID", req.optLong("TransportID"));
			if (task == null || task.getLong("TransportVehicleID") != req.optLong("TransportVehicleID"))
			{
				return StubServer.reply(false, "没有找到该运输任务");
			}
			if (task.getBoolean("Departed"))
			{
				return StubServer.reply(false, "该任务已发车，请勿重复登记");
			}
			task.put("Departed", true).put("DepartTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
					.put("OperationArea", req.optString("OperationArea")).put("OpeationAddress", req.optString("OpeationAddress"))
					.put("WritePerson", req.optString("WritePerson")).put("mobile", req.optString("mobile"));
			return StubServer.reply(true, "发车登记成功");
		});
	}

	/** The tabs send OperatFlag (0 not departed, 1 departed); the search form filters by each of its non-empty fields. */
	private static boolean matches(JSONObject task, JSONObject req) throws Exception
	{
		if (req.has("OperatFlag"))
		{
			return task.getBoolean("Departed") == (req.getInt("OperatFlag") == 1);
		}
		for (String field : PLACE_FIELDS)
		{
			if (!req.optString(field).isEmpty() && !req.optString(field).equals(task.getString(field)))
			{
				return false;
			}
		}
		String day = task.getString("OperateTime").substring(0, 10);
		String start = req.optString("StartOperateTime");
		String end = req.optString("EndOperateTime");
		if (!start.isEmpty() && day.compareTo(start) < 0 || !end.isEmpty() && day.compareTo(end) > 0)
		{
			return false;
		}
		String plate = req.optString("TrsptTaskVehLicenseNo");
		if (!plate.isEmpty() && !task.getString("VehLicenseNo").contains(plate))
		{
			return false;
		}
		String state = req.optString("DepartStatus");
		return state.isEmpty() || state.equals(task.getBoolean("Departed") ? "已发车" : "未发车");
	}
}
