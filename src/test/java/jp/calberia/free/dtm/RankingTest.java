package jp.calberia.free.dtm;

import static jp.calberia.stubs.Device.*;
import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import jp.calberia.stubs.RankingServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MENU on the title ranks the hi-score, then the program quits. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest
{
	static final String PAGES = "http://www.ranking.example/personal/";

	/**
	 * These are read when the test object is built, before any test sets the proxy, so restore can
	 * bring back the old value, or its absence.
	 */
	String m_host = System.getProperty("http.proxyHost"), m_port = System.getProperty("http.proxyPort");

	@After
	public void restoreProxy()
	{
		restore("http.proxyHost", m_host);
		restore("http.proxyPort", m_port);
	}

	static void restore(String key, String value)
	{
		// A null original means the property was unset, and System.setProperty rejects a null
		// value, so it is cleared instead.
		if (value == null)
			System.clearProperty(key);
		else
			System.setProperty(key, value);
	}

	static void proxy(int port)
	{
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** Starts the program, sets the hi-score and presses MENU on the title. */
	static String rank(int hiscore)
	{
		start();
		advance(100);
		// start resets the hi-score, so it is set only once the title is reached.
		Core.s_hiscore = hiscore;
		key("MENU");
		assertTrue(s_act.isFinishing());
		return opened();
	}

	@Test
	public void noHiScoreOpensTheRankingPage()
	{
		assertEquals(PAGES + "rank6_put.php?ap=dtm", rank(0));
	}

	@Test
	public void hiScoreIsRankedAmongThoseSentBefore() throws Exception
	{
		// One server keeps scores across the calls. 10 ranks first, 5 second, 20 first and 7
		// third, behind 20 and 10. dt is the entry number the server counts up.
		RankingServer rs = new RankingServer();
		proxy(rs.getPort());
		try
		{
			assertEquals(PAGES + "rank6_entry.php?ap=dtm&ra=1&dt=1", rank(10));
			assertEquals(PAGES + "rank6_entry.php?ap=dtm&ra=2&dt=2", rank(5));
			assertEquals(PAGES + "rank6_entry.php?ap=dtm&ra=1&dt=3", rank(20));
			assertEquals(PAGES + "rank6_entry.php?ap=dtm&ra=3&dt=4", rank(7));
		}
		finally
		{
			rs.stop();
		}
	}

	@Test
	public void noAnswerShowsFailure() throws Exception
	{
		int port;
		// Port 0 picks a free loopback port, and closing the socket leaves nothing listening
		// there.
		try (ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			port = ss.getLocalPort();
		}
		proxy(port);
		assertNull(rank(3));
		assertEquals("通信失敗！", Core.s_sMsg);
	}

	/** A server that answers every request with body, set as the proxy. */
	static HttpServer reply(String body) throws Exception
	{
		byte[] sba = body.getBytes();
		HttpServer hs = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Every path gets a 200 reply whose body length is declared up front.
		hs.createContext("/", ex -> {
			ex.sendResponseHeaders(200, sba.length);
			ex.getResponseBody().write(sba);
			ex.close();
		});
		hs.start();
		proxy(hs.getAddress().getPort());
		return hs;
	}

	@Test
	public void replyWithoutTabShowsIt() throws Exception
	{
		HttpServer hs = reply("busy");
		try
		{
			assertNull(rank(3));
			// A reply without a tab is rejected, and its text is shown in the message.
			assertEquals("通信結果不正！[busy]", Core.s_sMsg);
		}
		finally
		{
			hs.stop(0);
		}
	}

	@Test
	public void replyLongerThanOneReadIsReadWhole() throws Exception
	{
		// A body of over 5000 bytes checks that the reply is read to its end. The number before
		// the tab becomes ra, and everything after it becomes dt.
		String data = "7".repeat(5000);
		HttpServer hs = reply("2\t" + data);
		try
		{
			assertEquals(PAGES + "rank6_entry.php?ap=dtm&ra=2&dt=" + data, rank(3));
		}
		finally
		{
			hs.stop(0);
		}
	}
}
