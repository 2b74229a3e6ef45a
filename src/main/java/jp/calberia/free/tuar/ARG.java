/*
 * Static helpers that build Android Paint objects from 0xRRGGBB colours and text sizes and draw on
 * a given Canvas. Each draw call allocates a fresh Paint, so there is no shared paint state
 * between calls. Text is positioned by its top rather than its baseline through getAscent.
 */
package jp.calberia.free.tuar;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class ARG
{
	public static Paint createPaintOfRGB(int rgb)
	{
		Paint r = new Paint();
		r.setColor(getColorOfRGB(rgb));
		return r;
	}
	public static Paint createPaintOfRGB(int rgb, boolean stroke)
	{
		Paint r = createPaintOfRGB(rgb);
		if (stroke)
			r.setStyle(Paint.Style.STROKE);
		return r;
	}
	public static Paint createPaintOfRGBWidth(int rgb, float width)
	{
		Paint r = createPaintOfRGB(rgb);
		r.setStrokeWidth(width);
		return r;
	}
	public static Paint createPaintOfTextSize(float textsize)
	{
		Paint r = new Paint();
		r.setTextSize(textsize);
		r.setAntiAlias(true);
		return r;
	}
	public static Paint createPaintOfTextSize(float textsize, int rgb)
	{
		Paint r = createPaintOfTextSize(textsize);
		r.setColor(getColorOfRGB(rgb));
		return r;
	}
	public static int getColorOfRGB(int rgb)
	{
		// Splits 0xRRGGBB into channels; Color.rgb adds full alpha, so 0x336699 becomes
		// 0xFF336699.
		return Color.rgb((rgb&0xff0000)>>16, (rgb&0xff00)>>8, (rgb&0xff));
	}
	public static int mergeOfRGB(int from, int to)
	{
		// Averages each channel: 0x000000 with 0xFFFFFF gives 0x7F7F7F. The red term shifts
		// without masking, so any bits above 23 are counted too.
		return ((((from>>16) + (to>>16))/2)<<16)
			+ ((((from>>8&0xff) + (to>>8&0xff))/2)<<8)
			+ ((((from&0xff) + (to&0xff))/2));
	}
	public static void drawLine(Canvas ac, float startX, float startY, float stopX, float stopY, int rgb)
	{
		ac.drawLine(startX, startY, stopX, stopY, createPaintOfRGB(rgb));
	}
	public static void drawRect(Canvas ac, float x, float y, float width, float height, int rgb)
	{
		// Uses STROKE style, so only the outline is drawn; fillRect draws the filled form.
		ac.drawRect(x,y,x+width,y+height, createPaintOfRGB(rgb, true));
	}
	public static void drawTextAscent(Canvas ac, String s, float x, float y, float textsize, int rgb)
	{
		drawTextAscent(ac, s, x, y, createPaintOfTextSize(textsize, rgb));
	}
	public static void drawTextAscent(Canvas ac, String s, float x, float y, Paint p)
	{
		ac.drawText(s, x, y - getAscent(p), p);
	}
	public static void fillRect(Canvas ac, float x, float y, float width, float height, int rgb)
	{
		ac.drawRect(x,y,x+width,y+height, createPaintOfRGB(rgb));
	}
	public static float getAscent(Paint pa)
	{
		// Ascent is negative in Android font metrics, so ascent -20 with descent 5 gives -13, and
		// drawTextAscent moves the baseline 13 below y.
		return pa.getFontMetrics().ascent + pa.getFontMetrics().descent + 2;
	}
}
