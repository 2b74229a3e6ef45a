/*
 * Drawing and size queries a graphics backend provides; GrphARC implements them on an Android
 * Canvas.
 */
package jp.calberia.free.nstu;

public interface GrphInterface
{
	public void drawLine(float x1, float y1, float x2, float y2, float stroke, int argb);
	public void fillRect(float x, float y, float width, float height, int argb);
	public int getWidth();
	public int getHeight();
	public int getWidthHeightMin();
}
