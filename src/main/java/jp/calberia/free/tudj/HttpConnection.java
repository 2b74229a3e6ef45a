/*
 * Connection contract used by DJLibNet, which sets the method and header, writes the body,
 * connects, reads the reply, then closes.
 */
package jp.calberia.free.tudj;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface HttpConnection
{
	public static final String POST = "POST";

	public void setRequestMethod(String method);

	public void setRequestProperty(String key, String value);

	public void connect() throws IOException;

	public OutputStream openOutputStream() throws IOException;

	public InputStream openInputStream() throws IOException;

	public void close();
}
