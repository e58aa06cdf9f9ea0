/*
 * Stand-in for the app's back-end server, which can't be had: a small working replacement over a plain
 * server socket. It keeps its state in memory (tables of JSON records, seeded from seed/<table>.json) and
 * answers each POST from that state and the request's JSON body. The service is named by the request
 * path's last segment, whatever the host in the app's code; a service with several actions is registered
 * as "Service/ActionType".
 */
package com.lanrarel.stub;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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

	private final ServerSocket socket;
	private final Map<String, Service> services = new HashMap<String, Service>();
	private final Map<String, JSONArray> tables = new HashMap<String, JSONArray>();

	public StubServer(int port) throws Exception
	{
		socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		AccountServices.register(this);
		PersonServices.register(this);
		InspectionServices.register(this);
		QuoteServices.register(this);
		OrderServices.register(this);
		TaskServices.register(this);
	}

	public static StubServer start(int port) throws Exception
	{
		StubServer server = new StubServer(port);
		Thread accept = new Thread(() -> {
			while (!server.socket.isClosed())
			{
				try
				{
					Socket connection = server.socket.accept();
					new Thread(() -> server.exchange(connection)).start();
				}
				catch (IOException closed)
				{
					// stopped
				}
			}
		});
		accept.start();
		return server;
	}

	public void stop()
	{
		try
		{
			socket.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/** The address to give the app as the system property dispatch.server. */
	public String url()
	{
		return "http://127.0.0.1:" + socket.getLocalPort();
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

	/** Page n (from 1) of 10 records, as every list service answers. */
	public static <T> List<T> page(List<T> records, int n)
	{
		int from = Math.max(0, (n - 1) * 10);
		return from >= records.size() ? new ArrayList<T>() : records.subList(from, Math.min(records.size(), from + 10));
	}

	/** A list row: these fields of the record. */
	public static JSONObject row(JSONObject record, String[] fields) throws Exception
	{
		JSONObject row = new JSONObject();
		for (String field : fields)
		{
			row.put(field, record.get(field));
		}
		return row;
	}

	public static JSONObject reply(boolean success, String remark) throws Exception
	{
		return new JSONObject().put("Success", success).put("Remark", remark);
	}

	/** One HTTP/1.1 exchange a connection (the JDK's HttpServer takes the app's "//Name" paths for hosts). */
	private void exchange(Socket socket)
	{
		try (Socket s = socket; InputStream in = new BufferedInputStream(s.getInputStream()); OutputStream os = s.getOutputStream())
		{
			String[] requestLine = line(in).split(" ");
			int length = 0;
			for (String header = line(in); !header.isEmpty(); header = line(in))
			{
				if (header.toLowerCase().startsWith("content-length:"))
				{
					length = Integer.parseInt(header.substring(15).trim());
				}
			}
			String body = new String(in.readNBytes(length), StandardCharsets.UTF_8).trim();
			byte[] out;
			int status = 200;
			try
			{
				String path = requestLine[1].replaceAll("\\?.*", "");
				String name = path.substring(path.lastIndexOf('/') + 1);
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
				out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
				e.printStackTrace();
			}
			os.write(("HTTP/1.1 " + status + " X\r\nContent-Type: application/json; charset=UTF-8\r\nContent-Length: " + out.length
					+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			os.write(out);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	private static String line(InputStream in) throws IOException
	{
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int b = in.read(); b != -1 && b != '\n'; b = in.read())
		{
			if (b != '\r')
			{
				line.write(b);
			}
		}
		return line.toString("UTF-8");
	}

	/** Runs the stand-in alone: java ... com.lanrarel.stub.StubServer [port], 8012 by default. */
	public static void main(String[] args) throws Exception
	{
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8012);
		System.out.println("stand-in server at " + server.url() + " (run the app with -Ddispatch.server=" + server.url() + ")");
	}
}
