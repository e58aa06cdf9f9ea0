/*
 * Stand-in server (see StubServer): password change (Login with ActionType UpdatePwd) of the personal info screen.
 */
package com.lanrarel.stub;

import org.json.JSONArray;
import org.json.JSONObject;

class PersonServices
{
	static void register(StubServer s)
	{
		s.on("Login/UpdatePwd", req -> {
			JSONArray users = s.table("users");
			for (int i = 0; i < users.length(); i++)
			{
				JSONObject user = users.getJSONObject(i);
				if (user.getJSONObject("LogIn").getString("UserGUID").equals(req.optString("UserGUID")))
				{
					user.put("PassWord", req.optString("PassWord"));
					return StubServer.reply(true, "密码修改成功");
				}
			}
			return StubServer.reply(false, "用户不存在");
		});
	}
}
