/*
 * Static factory for connections by name. open always builds a Connection_DoJa, which parses the
 * name as a URL and opens an HttpURLConnection, so a malformed name surfaces as an IOException.
 */
package jp.calberia.free.nsj;

import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class Connector
{
	public static final int READ_WRITE = 0;

	public static Connection open(String name, int mode, boolean timeouts)
	throws IOException
	{
		return new Connection_DoJa(name, mode, timeouts);
	}
	public static DataInputStream openDataInputStream(String name)
	throws FileNotFoundException
	{
		return null;
	}
	public static InputStream openInputStream(String name)
	throws FileNotFoundException
	{
		return null;
	}
}
