/*
 * Wraps text as a char array and caches its measured width for the last text size used. The
 * constructors convert bytes or strings through TUJLib. Static builders turn resource lines into
 * rows of CAS, one per field from TUJLib.splitTSV. The select helpers pull one column from such a
 * table.
 */
package jp.calberia.free.tuar;

import android.graphics.Paint;

import java.io.IOException;

import jp.calberia.free.nstu.TUJLib;

public class CAS
{
	public float m_mt;
	public float m_ts;
	public char[] m_ca;

	public CAS(byte[] sba)
	{
		m_ca = TUJLib.toCharArray(sba);
	}
	public CAS(char[] ca)
	{
		m_ca = ca;
	}
	public CAS(String s)
	{
		m_ca = TUJLib.toCharArray(s);
	}
	public static CAS[] create(String[] sa)
	{
		int iLen = sa.length;
		CAS[] r = new CAS[iLen];
		for (int i=0; i<iLen; ++i)
			r[i] = new CAS(sa[i]);
		return r;
	}
	public static CAS[] createAry(byte[][] sbj)
	{
		int iLen = sbj.length;
		CAS[] r = new CAS[iLen];
		for (int i=0; i<iLen; ++i)
			r[i] = new CAS(sbj[i]);
		return r;
	}
	/**
	 * Each byte line becomes a row, so rows may differ in length.
	 */
	public static CAS[][] createJag(byte[][] sbj)
	{
		int iLen = sbj.length;
		CAS[][] r = new CAS[iLen][];
		for (int i=0; i<iLen; ++i)
			r[i] = CAS.createAry(TUJLib.splitTSV(sbj[i]));
		return r;
	}
	public float measureText(Paint pa)
	{
		float ts = pa.getTextSize();
		// Remeasures when the Paint's text size changed or the cached width is zero, so empty text
		// is measured on every call.
		if (m_ts != ts || m_mt == 0)
		{
			m_ts = ts;
			m_mt = pa.measureText(new String(m_ca));
		}
		return m_mt;
	}
	public static CAS[] readResourceAry(String fname)
	throws IOException
	{
		return CAS.create(TUJLib.readResourceStringAry(fname));
	}
	public static CAS[][] readResourceJag(String fname)
	throws IOException
	{
		return CAS.createJag(TUJLib.readResourceCRLF(fname));
	}
	/**
	 * Reads column col of every row; a row shorter than col+1 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static CAS[] selectCAS(CAS[][] cj, int col)
	{
		CAS[] r = new CAS[cj.length];
		for (int i=cj.length-1; i>=0; --i)
			r[i] = cj[i][col];
		return r;
	}
	public static int[] selectInt(CAS[][] cj, int col)
	{
		int[] r = new int[cj.length];
		for (int i=cj.length-1; i>=0; --i)
			r[i] = cj[i][col].toInt();
		return r;
	}
	public int toInt()
	{
		return TUJLib.toInt(m_ca);
	}
}
