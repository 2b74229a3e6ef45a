/*
 * Receives the index of a pressed soft label: 0 left, 1 right.
 */
package jp.calberia.free.tudj;

public interface SoftListener
{
	public void _pressSoft(int key);
}
