/*
 * Static holder for the one GrphInterface that drawing code shares.
 */
package jp.calberia.free.nstu;

public class GrphBase
{
	public static GrphInterface s_gi;
}
