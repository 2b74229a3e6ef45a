/*
 * Empty marker type for connections; Connector.open returns one, and it declares no methods.
 */
package jp.calberia.free.nsj;

public interface Connection
{
}
