/*
 * Builds and caches monospace, anti-aliased Paints whose pixel size scales with the smaller screen
 * side. getFont maps a type code to one of six cache slots through _toIndex. _wm_size empties the
 * cache, so later calls rebuild fonts for the new screen size.
 */
package jp.calberia.free.tudj;

import android.graphics.Paint;
import android.graphics.Typeface;

import jp.calberia.free.nstu.GrphBase;
import jp.calberia.free.nstu.TUBase;

public class Font
{
	public final static int FACE_SYSTEM = 0;
	public final static int SIZE_SMALL = 0x70000100;
	public final static int SIZE_MEDIUM = 0x70000200;
	public final static int SIZE_TINY = 0x70000400;
	public final static int STYLE_PLAIN = 0x70100000;
	public final static int STYLE_BOLD = 0x70110000;

	/**
	 * The slot is style * 3 + size. SIZE_SMALL alone masks to 0x70000000, not STYLE_PLAIN, so it
	 * gets style 1 and slot 4.
	 */
	public static Font[] s_font = new Font[6]; // 2 styles * 3 sizes
	Paint	m_p;

	int m_iSize;

	Font(int size)
	{
		m_iSize = _getSize(size);
		m_p	= new Paint(Paint.ANTI_ALIAS_FLAG);
		m_p.setTextSize(m_iSize);
		m_p.setTypeface(Typeface.MONOSPACE);
	}

	public int getAscent() 
	{
		// Paint ascent is negative above the baseline, so it is negated to give positive pixels.
		return (int)-m_p.ascent();
	}

	public int getBBoxWidth(String str) 
	{
		return (str == null)? 0: (int)m_p.measureText(str);
	}

	public int getHeight()
	{
		return m_iSize;
	}

	public static Font getFont(int type)
	{
		int	i = _toIndex(type);

		if (s_font[i] == null)
			s_font[i] = new Font(type);
		return s_font[i];
	}

	public static int _toIndex(int type)
	{
		return _toStyle(type) * 3 + _toSize(type);
	}

	public static int _toSize(int type)
	{
		return	(type & SIZE_TINY) == SIZE_TINY	? 0 : // tiny
				(type & SIZE_SMALL) == SIZE_SMALL	? 1 : // small
					2; // medium
	}

	public static int _toStyle(int type)
	{
		return	(type & STYLE_BOLD) == STYLE_PLAIN	? 0 : // normal
					1; // bold
	}

	public static int[] getSupportedFontSizes()
	{
		// Sizes run from 1 up to a tenth of the smaller screen side.
		int		td = (TUBase.s_getWidth() < TUBase.s_getHeight() ? TUBase.s_getWidth() : TUBase.s_getHeight()) / 10;
		int[]	r = new int[td];

		for (int i = 0; i < td; i++)
			r[i] = i + 1;
		return r;
	}

	public static void _delete(Font f)
	{
	}

	public static Font _getFont(int fontSize)
	{
		return getFont(fontSize);
	}

	public static int _getSize(int type)
	{
		return _getSize(type, GrphBase.s_gi.getWidthHeightMin());
	}

	/**
	 * Bits 8 to 15 choose the divisor, and integer division followed by doubling gives even sizes:
	 * with ss 480, small is 32, medium 48 and tiny 24.
	 */
	public static int _getSize(int type, int ss)
	{
		int	r;

		switch ((type >> 8) & 0xff)
		{
		case 1:	// small
			r	= ss / 30 * 2;
			break;
		case 2:	// medium
			r	= ss / 20 * 2;
			break;
		default:	// tiny
			r	= ss / 40 * 2;
		}
		return r;
	}

	public static void _wm_size()
	{
		for (int i = s_font.length - 1; i >= 0; --i)
		{
			if (s_font[i] != null)
			{
				_delete(s_font[i]);
				s_font[i] = null;
			}
		}
	}
}
