/*
 * Stand-in server (see StubServer): vehicle types, app version and update file, login, customer check.
 */
package com.lanrarel.stub;

import org.json.JSONArray;
import org.json.JSONObject;

class AccountServices
{
	static void register(StubServer s) throws Exception
	{
		s.on("getVehTypeName", req -> new JSONObject().put("VehTypeName", s.table("vehtypes")));

		s.on("GetVersion", req -> {
			JSONObject version = s.table("version").getJSONObject(0);
			return new JSONObject().put("Version", version.getString("Version"))
					.put("UpdateUrl", s.url() + "/files/" + version.getString("File"));
		});

		JSONObject update = s.table("version").getJSONObject(0);
		s.on(update.getString("File"), req -> update.getString("Content").getBytes("UTF-8"));

		s.on("Login/DpLanrarelLogin", req -> {
			JSONObject user = s.find("users", "UserName", req.optString("UserName"));
			if (user == null || !user.getString("PassWord").equals(req.optString("PassWord")))
			{
				return StubServer.reply(false, "用户名或密码错误").put("Type", "Lanrarel");
			}
			return StubServer.reply(true, "登录成功").put("Type", "Lanrarel").put("LogIn", user.getJSONObject("LogIn"));
		});

		s.on("CheckCustomer", req -> {
			JSONArray users = s.table("users");
			for (int i = 0; i < users.length(); i++)
			{
				JSONObject user = users.getJSONObject(i);
				if (user.getJSONObject("LogIn").getString("TransPhone").equals(req.optString("MembPhone")))
				{
					return new JSONObject().put("Success", true).put("Status", user.getString("Customer"));
				}
			}
			return new JSONObject().put("Success", true).put("Status", "N");
		});
	}
}
