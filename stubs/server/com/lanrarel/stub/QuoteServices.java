/*
 * Stand-in server (see StubServer): goods sources with their quote figures, quotes, hand quotes, deal
 * registration, the deal query and a goods source's history. Tables "goods", "quotes", "deals".
 */
package com.lanrarel.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class QuoteServices
{
	/** The type and route filters the list screens send, named as the goods records name them. */
	private static final String[] FILTERS = {"GoodsTypeNo", "VehTypeNo", "DispatchPlacePName", "DispatchPlaceCiName",
			"DispatchPlaceCoName", "DestinationPName", "DestinationCiName", "DestinationCoName"};

	private static final String[] GOODS_FIELDS = {"GoodsSourceInfoGUID", "GoodsSourceCode", "DispatchPlaceNo",
			"DestinationNo", "Contacts", "GoodsName", "GoodsTypeName", "GoodsWeight", "GoodsVolume", "GoodsAccount",
			"ValidPeriod", "PublishTime"};

	private static final String[] DEAL_FIELDS = {"GoodsInfoGUID", "DispatchPlace", "Destination", "GoodsName",
			"GoodsTypeName", "Weight", "Volume", "Price", "Publisher", "DealPeople", "DealPeopleSource", "StatusName",
			"Time", "DriverName", "DriverPhone", "VehLicenseNo"};

	static void register(StubServer s)
	{
		s.on("GetGoodsSourceInfo", req -> {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject goods : records(s, "goods"))
			{
				if (!goods.optBoolean("Deleted") && matches(goods, req, "MembGUID"))
				{
					found.add(goods);
				}
			}
			found.sort((a, b) -> b.optString("PublishTime").compareTo(a.optString("PublishTime")));
			JSONArray list = new JSONArray();
			for (JSONObject goods : StubServer.page(found, req.optInt("Page", 1)))
			{
				JSONObject row = StubServer.row(goods, GOODS_FIELDS);
				List<JSONObject> quotes = quotesOf(s, goods.getString("GoodsSourceInfoGUID"));
				JSONObject low = null;
				JSONObject high = null;
				for (JSONObject quote : quotes)
				{
					if (low == null || quote.getDouble("QuotePrice") < low.getDouble("QuotePrice"))
					{
						low = quote;
					}
					if (high == null || quote.getDouble("QuotePrice") > high.getDouble("QuotePrice"))
					{
						high = quote;
					}
				}
				row.put("goodsCnt", quotes.size()).put("minQuotePrice", low == null ? 0 : low.get("QuotePrice"))
						.put("maxQuotePrice", high == null ? 0 : high.get("QuotePrice"))
						.put("QuotePrice", quotes.isEmpty() ? 0 : quotes.get(0).get("QuotePrice"))
						.put("QuoteTime", quotes.isEmpty() ? "" : quotes.get(0).get("QuoteTime"));
				list.put(row);
			}
			return new JSONObject().put("Success", true).put("List", list);
		});

		s.on("DelGoodsInfo", req -> {
			JSONObject goods = liveGoods(s, req.optString("GoodsSourceInfoGUID"));
			if (goods == null)
			{
				return StubServer.reply(false, "货源不存在或已删除");
			}
			goods.put("Deleted", true);
			return StubServer.reply(true, "删除成功");
		});

		s.on("GetPriceList", req -> {
			JSONArray list = new JSONArray();
			for (JSONObject quote : StubServer.page(quotesOf(s, req.optString("GoodsSourceInfoGUID")), req.optInt("PageNum", 1)))
			{
				list.put(quote);
			}
			return new JSONObject().put("Success", true).put("List", list);
		});

		s.on("InsertHandQuote", req -> {
			if (liveGoods(s, req.optString("GoodsInfoGuid")) == null)
			{
				return StubServer.reply(false, "货源不存在或已删除");
			}
			Number price = number(req.optString("Price"));
			if (price == null)
			{
				return StubServer.reply(false, "报价金额不正确");
			}
			JSONArray quotes = s.table("quotes");
			quotes.put(new JSONObject().put("TradingQuoteGUID", String.format("Q-%04d", quotes.length() + 1))
					.put("GoodsInfoGUID", req.getString("GoodsInfoGuid")).put("BiddersName", req.optString("EmployeeName"))
					.put("BiddersSource", "手工报价").put("BiddersID", "").put("BlissOrder", "").put("QuoteTime", now())
					.put("QuotePrice", price).put("DriverName", req.optString("DriverName"))
					.put("DriverPhone", req.optString("DriverPhone")).put("VehLicenseNo", req.optString("VehLicenseNo"))
					.put("Remarks", req.optString("Remarks")).put("Flag", "false"));
			return StubServer.reply(true, "报价成功");
		});

		s.on("TurnOverRegister", req -> {
			JSONObject goods = liveGoods(s, req.optString("GoodsInfoGUID"));
			JSONObject quote = s.find("quotes", "TradingQuoteGUID", req.optString("TradingQuoteGUID"));
			if (goods == null || quote == null || !quote.getString("GoodsInfoGUID").equals(goods.getString("GoodsSourceInfoGUID")))
			{
				return StubServer.reply(false, "货源或报价不存在");
			}
			if (s.find("deals", "GoodsInfoGUID", req.getString("GoodsInfoGUID")) != null)
			{
				return StubServer.reply(false, "该货源已成交，不能重复登记");
			}
			Number price = number(req.optString("QuotePrice"));
			if (price == null)
			{
				return StubServer.reply(false, "成交金额不正确");
			}
			quote.put("Flag", "true");
			s.table("deals").put(new JSONObject().put("GoodsInfoGUID", req.getString("GoodsInfoGUID"))
					.put("TradingQuoteGUID", quote.getString("TradingQuoteGUID"))
					.put("DispatchPlace", goods.get("DispatchPlaceNo")).put("Destination", goods.get("DestinationNo"))
					.put("GoodsName", goods.get("GoodsName")).put("GoodsTypeName", goods.get("GoodsTypeName"))
					.put("Weight", Math.round(goods.getDouble("GoodsWeight")))
					.put("Volume", Math.round(goods.getDouble("GoodsVolume"))).put("Price", Math.round(price.doubleValue()))
					.put("Publisher", goods.optString("Publisher")).put("DealPeople", quote.get("BiddersName"))
					.put("DealPeopleSource", quote.get("BiddersSource")).put("StatusName", "已成交").put("Time", now())
					.put("DriverName", req.optString("DriverName")).put("DriverPhone", req.optString("DriverPhone"))
					.put("VehLicenseNo", req.optString("VehLicenseNo")).put("EmployeeName", req.optString("EmployeeName")));
			return StubServer.reply(true, "成交登记成功");
		});

		s.on("GetTurnOverInfo", req -> {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject deal : records(s, "deals"))
			{
				JSONObject goods = s.find("goods", "GoodsSourceInfoGUID", deal.getString("GoodsInfoGUID"));
				if (goods != null && matches(goods, req, "MemberGUID"))
				{
					found.add(deal);
				}
			}
			found.sort((a, b) -> b.optString("Time").compareTo(a.optString("Time")));
			JSONArray list = new JSONArray();
			for (JSONObject deal : StubServer.page(found, req.optInt("PageNum", 1)))
			{
				list.put(StubServer.row(deal, DEAL_FIELDS));
			}
			return new JSONObject().put("Success", true).put("List", list);
		});

		s.on("GetDetailList", req -> {
			List<JSONObject> history = new ArrayList<JSONObject>();
			JSONObject goods = s.find("goods", "GoodsSourceInfoGUID", req.optString("GoodsInfoGuid"));
			if (goods != null)
			{
				history.add(step("发布货源", goods.getString("PublishTime"), goods.optString("Publisher")));
				for (JSONObject quote : quotesOf(s, goods.getString("GoodsSourceInfoGUID")))
				{
					history.add(step("报价" + quote.get("QuotePrice") + "元", quote.getString("QuoteTime"),
							quote.getString("BiddersName")));
				}
				JSONObject deal = s.find("deals", "GoodsInfoGUID", goods.getString("GoodsSourceInfoGUID"));
				if (deal != null)
				{
					history.add(step("成交" + deal.get("Price") + "元", deal.getString("Time"), deal.optString("EmployeeName")));
				}
			}
			history.sort((a, b) -> a.optString("PublicTime").compareTo(b.optString("PublicTime")));
			JSONArray list = new JSONArray();
			for (JSONObject row : StubServer.page(history, req.optInt("PageNum", 1)))
			{
				list.put(row);
			}
			return new JSONObject().put("Success", true).put("List", list);
		});
	}

	private static List<JSONObject> records(StubServer s, String table)
	{
		List<JSONObject> records = new ArrayList<JSONObject>();
		JSONArray all = s.table(table);
		for (int i = 0; i < all.length(); i++)
		{
			records.add(all.optJSONObject(i));
		}
		return records;
	}

	/** Whether the goods source holds every non-empty filter of the request (its MembGUID sent as memberKey). */
	private static boolean matches(JSONObject goods, JSONObject req, String memberKey)
	{
		if (!req.optString(memberKey).isEmpty() && !req.optString(memberKey).equals(goods.optString("MembGUID")))
		{
			return false;
		}
		for (String field : FILTERS)
		{
			if (!req.optString(field).isEmpty() && !req.optString(field).equals(goods.optString(field)))
			{
				return false;
			}
		}
		return true;
	}

	private static JSONObject liveGoods(StubServer s, String guid) throws Exception
	{
		JSONObject goods = s.find("goods", "GoodsSourceInfoGUID", guid);
		return goods == null || goods.optBoolean("Deleted") ? null : goods;
	}

	/** The goods source's quotes, latest first. */
	private static List<JSONObject> quotesOf(StubServer s, String guid)
	{
		List<JSONObject> quotes = new ArrayList<JSONObject>();
		for (JSONObject quote : records(s, "quotes"))
		{
			if (quote.optString("GoodsInfoGUID").equals(guid))
			{
				quotes.add(quote);
			}
		}
		quotes.sort((a, b) -> b.optString("QuoteTime").compareTo(a.optString("QuoteTime")));
		return quotes;
	}

	private static JSONObject step(String status, String time, String publisher) throws Exception
	{
		return new JSONObject().put("GoodsStatus", status).put("PublicTime", time).put("Publisher", publisher);
	}

	/** A whole amount as a long, another as a double; null when the text is no amount. */
	private static Number number(String text)
	{
		try
		{
			double value = Double.parseDouble(text.trim());
			return value == Math.rint(value) ? (Number) Math.round(value) : (Number) value;
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	private static String now()
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
