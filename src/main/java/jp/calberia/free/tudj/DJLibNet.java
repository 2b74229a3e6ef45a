/*
 * Sends a form-encoded HTTP POST and returns the full response body as bytes, or null if any I/O
 * step throws.
 */
package jp.calberia.free.tudj;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jp.calberia.free.nsj.Connector;
import jp.calberia.free.nstu.TUJLib;

public class DJLibNet
{
	public static byte[] httpPost(String url, String prm)
	{
		return httpPost(url, prm.getBytes());
	}

	public static byte[] httpPost(String url, byte[] prm)
	{
		byte[] r	= new byte[ 4096 ];
		int		len;
		try
		{
			HttpConnection	hc;

			// The body is written before connect, and the reply is read after it.
			hc	= (HttpConnection)Connector.open(url, Connector.READ_WRITE, true);
			hc.setRequestMethod(HttpConnection.POST);
			hc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			OutputStream	os;

			os	= hc.openOutputStream();
			os.write(prm);
			os.close();
			hc.connect();

			InputStream	is;

			is	= hc.openInputStream();
			len	= 0;
			// Reads until read returns 0 or -1, doubling the buffer whenever it fills (4096, then
			// 8192, and so on), then trims the result to the bytes actually read.
			for (int n; (n = is.read(r, len, r.length - len)) > 0; )
			{
				len	+= n;
				if (len == r.length)
					r	= TUJLib.arrayresize(r, len * 2);
			}
			is.close();
			hc.close();
			r	= TUJLib.arrayresize(r, len);
		}
		catch (IOException e)
		{
			r	= null;
		}
		return r;
	}
}
