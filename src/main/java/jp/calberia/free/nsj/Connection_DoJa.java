/*
 * Adapts java.net.HttpURLConnection to the HttpConnection interface. The constructor parses the
 * name as a URL, opens the connection and enables output. connect, close and the stream methods
 * then forward to that one connection.
 */
package jp.calberia.free.nsj;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import jp.calberia.free.tudj.HttpConnection;

public class Connection_DoJa
extends Connection_Obj
implements HttpConnection
{
	public HttpURLConnection m_huc;
	public String m_method;
	public String m_key;
	public String m_value;

	public Connection_DoJa(String name, int mode, boolean timeouts)
	throws IOException
	{
		try {
			URL url = new URL(name);
			m_huc = (HttpURLConnection)url.openConnection();
			m_huc.setDoOutput(true);
		} catch (MalformedURLException e) {
			// A malformed URL is reported as a plain IOException without the original message or
			// cause.
			throw new IOException();
		}
	}

	public void connect()
	throws IOException
	{
		m_huc.connect();
	}
	public void close()
	{
		m_huc.disconnect();
	}
	public InputStream openInputStream()
	throws IOException
	{
		return m_huc.getInputStream();
	}
	public OutputStream openOutputStream()
	throws IOException
	{
		return m_huc.getOutputStream();
	}
	/**
	 * Stores the method in m_method; a later call overwrites it.
	 */
	public void setRequestMethod(String method)
	{
		m_method = method;
	}
	/**
	 * Keeps one key and value pair; each call replaces the previous pair.
	 */
	public void setRequestProperty(String key, String value)
	{
		m_key = key;
		m_value = value;
	}
}
