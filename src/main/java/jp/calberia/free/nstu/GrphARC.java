/*
 * Draws onto the Canvas held in static s_ca and reports the size of the static s_view, so both
 * must be set before any call. Line and rectangle calls share one lazily created Paint that is
 * recoloured on each call, so its colour carries over between draws.
 */
package jp.calberia.free.nstu;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class GrphARC
implements GrphInterface
{
	public static Paint s_pa;
	public static View s_view;
	public static Canvas s_ca;

	public void drawLine(float x1, float y1, float x2, float y2, float stroke, int argb)
	{
		s_ca.drawLine(x1, y1, x2, y2, getPaint(argb));
	}
	public void fillRect(float x, float y, float width, float height, int argb)
	{
		s_ca.drawRect(x, y, x+width, y+height, getPaint(argb));
	}
	/**
	 * Sets the colour on the caller's Paint, so that Paint keeps the new colour afterwards.
	 */
	public static void drawString(String str, float x, float y, int argb, Paint pa)
	{
		pa.setColor(argb);
		s_ca.drawText(str, x, y, pa);
	}
	public int getWidth()
	{
		return s_view.getWidth();
	}
	public int getHeight()
	{
		return s_view.getHeight();
	}
	Paint getPaint()
	{
		if (s_pa == null)
			s_pa = new Paint();
		return s_pa;
	}
	Paint getPaint(int argb)
	{
		Paint r = getPaint();

		r.setColor(argb);
		return r;
	}
	public int getWidthHeightMin()
	{
		return getWidth()<getHeight() ? getWidth() : getHeight();
	}
}
