/*
 * Stand-in for the ranking server www.ranking.example (a game's server, not part of the game):
 * a small HTTP server on a loopback port. The program reaches it through the JVM's proxy setting
 * (http.proxyHost=127.0.0.1, http.proxyPort=getPort()), its URLs unchanged. It serves
 * POST /personal/rank6_send.php: reads ap and sc from the form body, keeps the scores sent for
 * each ap, and answers <rank> TAB <entry>: rank is 1 + the number of kept scores above sc, entry
 * the number of the stored entry. The pages the program opens go to the browser, not here.
 */
package jp.calberia.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankingServer
{
	final HttpServer m_hs;
	final Map<String, List<Integer>> m_scores = new HashMap<>();

	public RankingServer() throws IOException
	{
		m_hs = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		m_hs.createContext("/personal/rank6_send.php", this::send);
		m_hs.start();
	}

	public int getPort()
	{
		return m_hs.getAddress().getPort();
	}

	public void stop()
	{
		m_hs.stop(0);
	}

	void send(HttpExchange ex) throws IOException
	{
		Map<String, String> prm = new HashMap<>();
		for (String kv : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&"))
		{
			String[] a = kv.split("=", 2);
			prm.put(URLDecoder.decode(a[0], StandardCharsets.UTF_8), a.length < 2 ? "" : URLDecoder.decode(a[1], StandardCharsets.UTF_8));
		}
		int sc = Integer.parseInt(prm.get("sc"));
		int rank = 1, entry;
		synchronized (m_scores)
		{
			List<Integer> kept = m_scores.computeIfAbsent(prm.get("ap"), k -> new ArrayList<>());
			for (int s : kept)
				if (s > sc)
					rank++;
			kept.add(sc);
			entry = kept.size();
		}
		byte[] r = (rank + "\t" + entry).getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(200, r.length);
		ex.getResponseBody().write(r);
		ex.close();
	}
}
