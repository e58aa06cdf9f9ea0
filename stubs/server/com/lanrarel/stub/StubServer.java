/*
 * Stand-in for the app's back-end server, which can't be had: a small working replacement on the JDK's
 * HttpServer. It keeps its state in memory (tables of JSON records, seeded from seed/<table>.json) and
 * answers each POST from that state and the request's JSON body. The service is named by the request
 * path's last segment, whatever the host in the app's code; a service with several actions is registered
 * as "Service/ActionType".
 */
package com.lanrarel.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StubServer
{
	/** Answers one request: a JSONObject, JSONArray or String is sent as text, a byte[] as it is. */
	public interface Service
	{
		Object handle(JSONObject request) throws Exception;
	}

	private final HttpServer http;
	private final Map<String, Service> services = new HashMap<String, Service>();
	private final Map<String, JSONArray> tables = new HashMap<String, JSONArray>();

	public StubServer(int port) throws Exception
	{
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::exchange);
		AccountServices.register(this);
		TaskServices.register(this);
	}

	public static StubServer start(int port) throws Exception
	{
		StubServer server = new StubServer(port);
		server.http.start();
		return server;
	}

	public void stop()
	{
		http.stop(0);
	}

	/** The address to give the app as the system property dispatch.server. */
	public String url()
	{
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void on(String name, Service service)
	{
		services.put(name, service);
	}

	/** The records of a table, first read from the seed file of that name (none: an empty table). */
	public synchronized JSONArray table(String name)
	{
		JSONArray table = tables.get(name);
		if (table == null)
		{
			try (InputStream in = StubServer.class.getResourceAsStream("/seed/" + name + ".json"))
			{
				table = in == null ? new JSONArray() : new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
			catch (Exception e)
			{
				throw new IllegalStateException("seed/" + name + ".json", e);
			}
			tables.put(name, table);
		}
		return table;
	}

	/** The first record of a table whose field holds the value, or null. */
	public JSONObject find(String table, String field, Object value) throws Exception
	{
		JSONArray records = table(table);
		for (int i = 0; i < records.length(); i++)
		{
			if (String.valueOf(value).equals(records.getJSONObject(i).optString(field)))
			{
				return records.getJSONObject(i);
			}
		}
		return null;
	}

	public static JSONObject reply(boolean success, String remark) throws Exception
	{
		return new JSONObject().put("Success", success).put("Remark", remark);
	}

	private void exchange(HttpExchange ex) throws IOException
	{
		byte[] out;
		int status = 200;
		try
		{
			String path = ex.getRequestURI().getPath();
			String name = path.substring(path.lastIndexOf('/') + 1);
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
			JSONObject request = body.isEmpty() ? new JSONObject() : new JSONObject(body);
			Service service = services.get(name + "/" + request.optString("ActionType"));
			if (service == null)
			{
				service = services.get(name);
			}
			Object answer;
			if (service == null)
			{
				status = 404;
				answer = "no service " + name;
			}
			else
			{
				synchronized (this)
				{
					answer = service.handle(request);
				}
			}
			out = answer instanceof byte[] ? (byte[]) answer : String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			status = 500;
			ByteArrayOutputStream trace = new ByteArrayOutputStream();
			e.printStackTrace(new java.io.PrintStream(trace, true));
			out = trace.toByteArray();
		}
		ex.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody())
		{
			os.write(out);
		}
	}

	/** Runs the stand-in alone: java ... com.lanrarel.stub.StubServer [port], 8012 by default. */
	public static void main(String[] args) throws Exception
	{
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8012);
		System.out.println("stand-in server at " + server.url() + " (run the app with -Ddispatch.server=" + server.url() + ")");
	}
}
