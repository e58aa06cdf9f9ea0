/*
 * Stand-in server (see StubServer): operation orders (list, delete) and their conversion into goods sources,
 * which go into the shared table "goods".
 */
package com.lanrarel.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

class OrderServices
{
	/** Goods type names by GoodsTypeNo (1 to 10), as the goods source form offers them. */
	private static final String[] GOODS_TYPES = { "医药", "食品", "家具", "文体生活用品", "电子通讯", "五金", "仪器", "大件货物", "重型货物", "泡货" };

	/** Fields the goods source form always fills before it sends. */
	private static final String[] REQUIRED = { "MembGUID", "DispatchPlacePName", "DispatchPlaceCiName", "DispatchPlaceCoName",
			"DestinationPName", "DestinationCiName", "DestinationCoName", "GoodsName", "GoodsTypeNo", "GoodsWeight",
			"GoodsVolume", "Phone", "Contacts", "CargoTypeNo", "OpScopeNo", "VehTypeNo", "PayTypeNo", "GoodsLoadtime",
			"GoodsUnloadtime", "LoadTimeStart", "LoadTimeEnd", "UnLoadTimeStart", "UnLoadTimeEnd" };

	static void register(StubServer s)
	{
		s.on("OperationOrder", req -> {
			JSONArray orders = s.table("orders");
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (int i = 0; i < orders.length(); i++)
			{
				JSONObject order = orders.getJSONObject(i);
				if (!order.optBoolean("Deleted") && !order.optBoolean("ToGoods")
						&& order.getString("ShipperName").contains(req.optString("CustomName"))
						&& order.getString("ReceivingRegion").contains(req.optString("ReceArea")))
				{
					found.add(order);
				}
			}
			JSONArray list = new JSONArray(StubServer.page(found, req.optInt("Page", 1)));
			return new JSONObject().put("Success", true).put("List", list);
		});

		s.on("DelOperatOrder", req -> {
			List<JSONObject> orders = new ArrayList<JSONObject>();
			String missing = liveOrders(s, req.optString("OperOrderID"), orders);
			if (missing != null)
			{
				return StubServer.reply(false, "作业单" + missing + "不存在");
			}
			for (JSONObject order : orders)
			{
				order.put("Deleted", true);
			}
			return StubServer.reply(true, "删除成功");
		});

		s.on("OperatOrderToGoods", req -> {
			for (String field : REQUIRED)
			{
				if (req.optString(field).isEmpty())
				{
					return StubServer.reply(false, "缺少" + field);
				}
			}
			double kilograms = req.optDouble("GoodsWeight");
			double volume = req.optDouble("GoodsVolume");
			int type = req.optInt("GoodsTypeNo");
			if (!(kilograms > 0) || !(volume > 0))
			{
				return StubServer.reply(false, "货物重量和体积须为正数");
			}
			if (type < 1 || type > GOODS_TYPES.length)
			{
				return StubServer.reply(false, "货物类型不存在");
			}
			List<JSONObject> orders = new ArrayList<JSONObject>();
			String missing = req.optString("OperOrderId").isEmpty() ? null : liveOrders(s, req.getString("OperOrderId"), orders);
			if (missing != null)
			{
				return StubServer.reply(false, "作业单" + missing + "不存在或已转货源");
			}
			JSONArray goods = s.table("goods");
			Date now = new Date();
			JSONObject source = new JSONObject(req.toString());
			source.put("GoodsSourceInfoGUID", UUID.randomUUID().toString())
					.put("GoodsSourceCode", new SimpleDateFormat("'HY'yyyyMMddHHmmss").format(now) + (goods.length() + 1))
					.put("DispatchPlaceNo", req.getString("DispatchPlacePName") + req.getString("DispatchPlaceCiName")
							+ req.getString("DispatchPlaceCoName"))
					.put("DestinationNo", req.getString("DestinationPName") + req.getString("DestinationCiName")
							+ req.getString("DestinationCoName"))
					.put("GoodsTypeName", GOODS_TYPES[type - 1])
					.put("GoodsWeight", kilograms / 1000)
					.put("GoodsVolume", volume)
					.put("GoodsAccount", req.optInt("GoodsNum"))
					.put("ValidPeriod", req.optInt("ValidPeriod"))
					.put("PublishTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now))
					.put("Deleted", false);
			goods.put(source);
			for (JSONObject order : orders)
			{
				order.put("ToGoods", true);
			}
			return StubServer.reply(true, "货源生成成功");
		});
	}

	/** Collects the orders of the comma-separated ids that are neither deleted nor converted; the first other id is returned. */
	private static String liveOrders(StubServer s, String ids, List<JSONObject> orders) throws Exception
	{
		for (String id : ids.split(","))
		{
			JSONObject order = s.find("orders", "ID", id.trim());
			if (order == null || order.optBoolean("Deleted") || order.optBoolean("ToGoods"))
			{
				return id;
			}
			orders.add(order);
		}
		return null;
	}
}
