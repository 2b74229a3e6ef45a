/*
 * Static store for the host activity, the last pointer position, button state and window size,
 * which other code reads without needing an instance.
 */
package jp.calberia.free.nstu;

import android.app.Activity;

public class TUBase
{
	public static Activity s_a;

	public static boolean s_bMouseReverse;

	public static float s_fMouseX;
	public static float s_fMouseY;
	public static int s_iHeight;
	public static int s_iWidth;

	public static int s_iMouseL;
	public static int s_iMouseM;
	public static int s_iMouseR;
	public static void launch(String url)
	{
	}
	public static void setMouseXY(float x,float y)
	{
		s_fMouseX = x;
		s_fMouseY = y;
	}
	public static float getMouseY()
	{
		// When s_bMouseReverse is set, y is measured from the bottom: with height 480, a touch at
		// 100 gives 380.
		return s_bMouseReverse ? (s_iHeight - s_fMouseY) : s_fMouseY;
	}
	public static int s_getHeight()
	{
		return s_iHeight;
	}
	public static int s_getWidth()
	{
		return s_iWidth;
	}
	public static int s_getWidthHeightMin()
	{
		return s_getWidth()<s_getHeight() ? s_getWidth() : s_getHeight();
	}
	public static void s_repaint(int n)
	{
	}
	/**
	 * Height comes first and width second in the parameters.
	 */
	public static void _wm_size(int h, int w)
	{
		s_iHeight = h;
		s_iWidth = w;
	}
}
