/*
 * Positions and paints text on a virtual grid scaled to the real canvas. init or wm_size store the
 * canvas size and derive s_fDotSize, a whole-number pixel scale. getDX and getDY turn grid offsets
 * plus an alignment code into pixels, getPaint hands out one cached Paint per text size, and draw
 * renders through m_di with optional underline, shadow and outline layers. All size and Paint
 * state is static and shared, so wm_size must run before any text is measured or drawn.
 */
package jp.calberia.free.tuar;

import android.graphics.Paint;

public class TextScreen
{
	public static int		s_iMainCanvasWidth, s_iMainCanvasHeight;
	public static int		s_iRequestWidth, s_iRequestHeight;
	public static float		s_fDotSize;
	/**
	 * Paint cache indexed by size - 1 and replaced by wm_size; each entry is shared, so its color
	 * is whatever the last caller set.
	 */
	static Paint[] s_paaTextArea;
	public DrawInterface	m_di;

	public TextScreen(DrawInterface di)
	{
		m_di	= di;
	}

	public void draw(String str, int base, float tx, float ty, int size, int rgb)
	{
		draw(str, base, tx, ty, size, rgb, 0);
	}
	public void draw(CAS str, int base, float tx, float ty, int size, int rgb)
	{
		draw(str, base, tx, ty, size, rgb, 0);
	}

	public void draw(String str, int base, float tx, float ty, int size, int rgb, int typ)
	{
		Paint pa	= getPaint(size);
		draw(str,
				getDX(base, tx, pa, str),
				getDY(base, ty, size), pa, rgb, typ);
	}
	public void draw(CAS str, int base, float tx, float ty, int size, int rgb, int typ)
	{
		Paint pa	= getPaint(size);
		draw(str,
				getDX(base, tx, pa, str),
				getDY(base, ty, size), pa, rgb, typ);
	}

	/**
	 * typ packs effect flags in its top byte and a secondary color in its low 24 bits: 0x10000000
	 * underline, 0x01000000 shadow, 0x02000000 outline. Those layers are drawn first so the rgb
	 * text lands on top.
	 */
	public void draw(String str, float dx, float dy, Paint pa, int rgb, int typ)
	{
		int	trgb	= typ & 0x00ffffff;

		if (typ != 0)
		{
			if ((0x10000000 & typ) == 0x10000000)
			{
				float	y	= dy + pa.getTextSize();
				// The trgb line starts one pixel right and the rgb line sits one pixel up, giving
				// a two-tone edge at the bottom of the text box.
				m_di.drawLine(dx + 1, y, dx + pa.measureText(str),     y, trgb);
				m_di.drawLine(dx    , y - 1, dx + pa.measureText(str) - 1, y - 1, rgb);
			}

			pa.setColor(ARG.getColorOfRGB(trgb));
			// With both shadow and outline bits set, the shadow is drawn at +1 and +2 in colors
			// blended from rgb and trgb, and the outline below is still drawn afterwards in trgb.
			if ((0x03000000 & typ) == 0x03000000)
			{
				int	mrgb	= ARG.mergeOfRGB(rgb, trgb);
				pa.setColor(ARG.getColorOfRGB(ARG.mergeOfRGB(rgb, mrgb)));
				drawAscent(str, dx + 1, dy + 1, pa);
				pa.setColor(ARG.getColorOfRGB(mrgb));
				drawAscent(str, dx + 2, dy + 2, pa);
				pa.setColor(ARG.getColorOfRGB(trgb));
			}
			else if ((0x01000000 & typ) != 0)
			{
				drawAscent(str, dx + 1, dy + 1, pa);
			}
			if ((0x02000000 & typ) != 0)
			{
				drawAscent(str, dx,     dy - 1, pa);
				drawAscent(str, dx - 1, dy,     pa);
				drawAscent(str, dx + 1, dy,     pa);
				drawAscent(str, dx,     dy + 1, pa);
			}
		}
		pa.setColor(ARG.getColorOfRGB(rgb));
		drawAscent(str, dx, dy, pa);
	}

	public void draw(CAS str, float dx, float dy, Paint pa, int rgb, int typ)
	{
		int	trgb	= typ & 0x00ffffff;

		if (typ != 0)
		{
			if ((0x10000000 & typ) == 0x10000000)
			{
				float	y	= dy + pa.getTextSize();
				m_di.drawLine(dx + 1, y, dx + getBBoxWidth(str, pa),     y, trgb);
				m_di.drawLine(dx    , y - 1, dx + getBBoxWidth(str, pa) - 1, y - 1, rgb);
			}

			pa.setColor(ARG.getColorOfRGB(trgb));
			if ((0x03000000 & typ) == 0x03000000)
			{
				int	mrgb	= ARG.mergeOfRGB(rgb, trgb);
				pa.setColor(ARG.getColorOfRGB(ARG.mergeOfRGB(rgb, mrgb)));
				drawAscent(str, dx + 1, dy + 1, pa);
				pa.setColor(ARG.getColorOfRGB(mrgb));
				drawAscent(str, dx + 2, dy + 2, pa);
				pa.setColor(ARG.getColorOfRGB(trgb));
			}
			else if ((0x01000000 & typ) != 0)
			{
				drawAscent(str, dx + 1, dy + 1, pa);
			}
			if ((0x02000000 & typ) != 0)
			{
				drawAscent(str, dx,     dy - 1, pa);
				drawAscent(str, dx - 1, dy,     pa);
				drawAscent(str, dx + 1, dy,     pa);
				drawAscent(str, dx,     dy + 1, pa);
			}
		}
		pa.setColor(ARG.getColorOfRGB(rgb));
		drawAscent(str, dx, dy, pa);
	}

	public void drawAscent(String str, float dx, float dy, Paint pa)
	{
		// dy is the top of the text box as getDY computes it, shifted by ARG.getAscent(pa) before
		// reaching m_di.drawText.
		m_di.drawText(str, dx, dy - ARG.getAscent(pa), pa);
	}

	public void drawAscent(CAS str, float dx, float dy, Paint pa)
	{
		m_di.drawText(str.m_ca, 0, str.m_ca.length, dx, dy - ARG.getAscent(pa), pa);
	}

	public static float getBBoxWidth(CAS[] ca, int ts)
	{
		return getBBoxWidth(ca, getPaint(ts));
	}

	/**
	 * Returns the widest entry; an empty array gives 0.
	 */
	public static float getBBoxWidth(CAS[] ca, Paint pa)
	{
		float r	= 0;
		for (int i = ca.length - 1; i >= 0; i--)
		{
			if (r <= getBBoxWidth(ca[i], pa))
				r	= getBBoxWidth(ca[i], pa);
		}
		return r;
	}

	public static float getBBoxWidth(CAS str, int ts)
	{
		return getBBoxWidth(str, getPaint(ts));
	}

	public static float getBBoxWidth(CAS str, Paint pa)
	{
		return pa.measureText(str.m_ca, 0, str.m_ca.length);
	}

	public static float getDotSize(int size)
	{
		return s_fDotSize * size;
	}

	public static float getDX(int base, float tx)
	{
		// The low nibble of base picks the anchor: 0 left, 1 right, anything else centre. With dot
		// size 2 and width 480, base 2 and tx 10 give 240 + 20 = 260.
		float r	= tx * s_fDotSize;

		return	((base & 0x0f) == 0)	? r : // left
				((base & 0x0f) == 1)	? s_iMainCanvasWidth + r : // right
							s_iMainCanvasWidth / 2 + r;	// center
	}

	public static float getDX(int base, float tx,  int size, String str)
	{
		return getDX(base, tx, getPaint(size), str);
	}

	public static float getDX(int base, float tx,  int size, CAS str)
	{
		return getDX(base, tx, getPaint(size), str);
	}

	public static float getDX(int base, float tx,  Paint pa, String str)
	{
		return getDX(base, tx, pa.measureText(str));
	}

	public static float getDX(int base, float tx,  Paint pa, CAS str)
	{
		return getDX(base, tx, pa.measureText(str.m_ca, 0, str.m_ca.length));
	}

	/**
	 * The right anchor makes the text end at the anchor and the centre anchor makes it straddle
	 * it: anchor 240 with wi 100 gives 190.
	 */
	public static float getDX(int base, float tx,  float wi)
	{
		float r	= getDX(base, tx);

		return	((base & 0x0f) == 0)	? r : // left
				((base & 0x0f) == 1)	? r - wi : // right
				r - wi / 2;	// center
	}

	public static float getDY(int base, float ty)
	{
		float r	= ty * s_fDotSize;

		// Bits 4 to 7 of base choose the anchor: 0x00 top, 0x10 bottom, anything else the middle.
		return	((base & 0xf0) == 0x00)	? r : // top
				((base & 0xf0) == 0x10)	? s_iMainCanvasHeight + r : // bottom
			r + s_iMainCanvasHeight / 2; // vcenter
	}

	public static float getDY(int base, float ty,  int size)
	{
		return getDY(base, ty, size * s_fDotSize);
	}

	/**
	 * ds is the text height in pixels. The bottom case subtracts all of it, so the text ends at
	 * the anchor; vcenter subtracts half.
	 */
	public static float getDY(int base, float ty,  float ds)
	{
		float r	= getDY(base, ty);

		return	((base & 0xf0) == 0x00)	? r : // top
				((base & 0xf0) == 0x10)	? r - ds : // bottom
				r - ds / 2; // vcenter
	}

	public static float getHeight()
	{
		return s_iMainCanvasHeight / s_fDotSize;
	}

	public static Paint getPaint(int size)
	{
		// size must be 1 to 12 to fit the 12 slots wm_size allocates.
		if (s_paaTextArea[size - 1] == null)
		{
			s_paaTextArea[size - 1]	= new Paint();
			s_paaTextArea[size - 1].setAntiAlias(true);
			s_paaTextArea[size - 1].setTextSize(getDotSize(size));
		}

		return s_paaTextArea[size - 1];
	}

	public static Paint getPaint(int size, int rgb)
	{
		Paint r	= getPaint(size);
		// Changes the shared cached Paint, so every later user of this size sees this color.
		r.setColor(ARG.getColorOfRGB(rgb));

		return r;
	}

	public static float getWidth()
	{
		return s_iMainCanvasWidth / s_fDotSize;
	}

	public static void init(int rw, int rh, int mcw, int mch)
	{
		s_iRequestWidth	= rw;
		s_iRequestHeight	= rh;
		// The request size must be stored before wm_size divides by it.
		wm_size(mcw, mch);
	}

	public void setDrawInterface(DrawInterface di)
	{
		m_di	= di;
	}

	public static void wm_size(int width, int height)
	{
		s_iMainCanvasWidth	= width;
		s_iMainCanvasHeight	= height;
		// Both quotients use integer division, so the scale is the smaller whole ratio: a
		// 1080x1920 canvas with a 240x320 request gives min(4, 6) = 4.
		s_fDotSize			=
				(	s_iMainCanvasWidth / s_iRequestWidth <
					s_iMainCanvasHeight / s_iRequestHeight) ?
			s_iMainCanvasWidth / s_iRequestWidth : s_iMainCanvasHeight / s_iRequestHeight;
		// A fresh cache makes Paints rebuild with the new dot size.
		s_paaTextArea		= new Paint[12];
	}
}
