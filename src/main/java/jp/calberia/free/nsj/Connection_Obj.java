/*
 * Base Connection whose close does nothing; Connection_DoJa overrides it to disconnect.
 */
package jp.calberia.free.nsj;

public class Connection_Obj
implements Connection
{
	public void close()
	{
	}
}
