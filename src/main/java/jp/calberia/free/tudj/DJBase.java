/*
 * Draws two soft-key labels along the bottom of the screen and routes touches on them to a
 * SoftListener. setSoftLabel fills slot 0 (left) or slot 1 (right). _drawLabel paints each
 * non-null slot through GrphBase.s_gi, and checkPressSoft hit-tests the same rectangles, because
 * both use the shared _getLabelX, _getLabelY, _getLabelW and _getLabelH helpers. Label dimensions
 * follow Font's small size.
 */
package jp.calberia.free.tudj;

import jp.calberia.free.nstu.GrphARC;
import jp.calberia.free.nstu.GrphBase;

public class DJBase
{
	public static final int KEY_PRESSED_EVENT = 0;
	public static final int KEY_RELEASED_EVENT = 1;
	public static final int KEY_ASTERISK = 10;
	public static final int KEY_POUND = 11;
	public static final int KEY_UP = 17;
	public static final int KEY_DOWN = 19;
	public static final int KEY_LEFT = 16;
	public static final int KEY_RIGHT = 18;
	public static final int KEY_SELECT = 20;
	public static final int KEY_SOFT1 = 21;
	public static final int KEY_SOFT2 = 22;
	public static final int KEY_SOFT3 = 12;
	public static final int KEY_SOFT4 = 13;
	public static final int KEY_CLEAR = 32;
	public static final int KEY_0 = 0;
	public static final int KEY_1 = 1;
	public static final int KEY_2 = 2;
	public static final int KEY_3 = 3;
	public static final int KEY_4 = 4;
	public static final int KEY_5 = 5;
	public static final int KEY_6 = 6;
	public static final int KEY_7 = 7;
	public static final int KEY_8 = 8;
	public static final int KEY_9 = 9;

	public static final int MIN_OPTION_KEY = 26;
	public static final int MAX_OPTION_KEY	= 63;
	static byte[] s_sbaKey = new byte[MAX_OPTION_KEY];

	static int			s_iKS;
	static String[]		s_saLabel = new String[2];
	/**
	 * Extra pixels by which the labels are lifted above the screen bottom.
	 */
	public static int			s_iLabelY;
	public static SoftListener	s_SoftListener;

	/**
	 * Returns 0 or 1 for the touched label after notifying s_SoftListener, which must be set, or
	 * -1 when nothing is hit. The left label is tested first, and an empty slot never matches.
	 */
	public static int checkPressSoft(float x, float y)
	{
		int	ly = _getLabelY();
		int	lh = _getLabelH();

		if (ly <= y && y < ly + lh)
		{
			int	lw;

			lw = _getLabelW();

			int	lx = _getLabelX(1);

			if (s_saLabel[0] != null &&
			lx <= x && x < lx + lw)
			{
				s_SoftListener._pressSoft(0);
				return 0;
			}
			lx = _getLabelX(-1);
			if (s_saLabel[1] != null &&
			lx <= x && x < lx + lw)
			{
				s_SoftListener._pressSoft(1);
				return 1;
			}
		}
		return -1;
	}

	public static void setSoftListener(SoftListener sl)
	{
		s_SoftListener = sl;
	}

	public static void _drawLabel()
	{
		_drawLabel(s_saLabel[0], 1);
		_drawLabel(s_saLabel[1], -1);
	}

	public static void _drawLabel(String str, int x)
	{
		if (str != null)
		{
			_drawLabel(str, _getLabelX(x), _getLabelY());
		}
	}

	/**
	 * The text is centred across the inner w - 4 pixels, with its baseline 3 pixels below the top
	 * plus the font ascent.
	 */
	public static void _drawLabel(String str, int x, int y)
	{
		int	w = _getLabelW();
		int	h = _getLabelH();

		GrphBase.s_gi.fillRect(x, y, w, h, 0xff000000); // 黒線
		GrphBase.s_gi.drawLine(x + 1, y + 1, w - 2 + x, y + 1, 1, 0xff666666); // 一本線
		GrphBase.s_gi.fillRect(x + 1, y + 2, w - 2, h - 3, 0xff111111); // 黒領域

		Font	f	= Font._getFont(Font.SIZE_SMALL);

		GrphARC.drawString(str,	// 文字表示
				x + 2 + ((w - 4) - f.getBBoxWidth(str)) / 2, y + 3 + f.getAscent(), 0xffffffff, f.m_p);
	}

	public static int _getLabelH()
	{
		return _getLabelSize() + 6;
	}

	public static int _getLabelW()
	{
		return _getLabelSize() * 3 + 4;
	}

	public static int _getLabelX(int x)
	{
		// A non-negative x is used as the pixel position itself, so the left label sits at 1. A
		// negative x places the label three label sizes in from the right edge.
		return (x >= 0? x: GrphBase.s_gi.getWidth() - (_getLabelSize() * 3));
	}

	public static int _getLabelY()
	{
		// The label's bottom edge (y + h) lands 1 + s_iLabelY pixels above the screen bottom.
		return GrphBase.s_gi.getHeight() - _getLabelSize() - 7 - s_iLabelY;
	}

	public static int _getLabelSize()
	{
		return Font._getSize(Font.SIZE_SMALL);
	}

	public static int getKeypadState()
	{
		return s_iKS;
	}

	public static void setSoftLabel(int key, String label)
	{
		s_saLabel[key] = label;
	}
}
