/*
 * Drawing operations a renderer provides: text, lines, outlined and filled rectangles, and
 * polygons. Colours arrive either as an int rgb or as a ready Paint, and text as a String, a char
 * range or a CAS.
 */
package jp.calberia.free.tuar;

import android.graphics.Paint;

import java.nio.FloatBuffer;

public interface DrawInterface
{
	public void drawTextScreen(CAS s, int align, float x, float y, int rgb, int textsize, int screenMargin);
	public void drawText(String s, float x, float y, Paint pa);
	public void drawLine(float fromX, float fromY, float toX, float toY, int rgb);
	public void drawLine(float fromX, float fromY, float toX, float toY, int rgb, float width);
	public void drawLine(float fromX, float fromY, float toX, float toY, int rgb, float width, int align);
	public void drawLine(float fromX, float fromY, float toX, float toY, Paint pa);
	public void drawRect(float x, float y, float width, float height, Paint pa);
	public void drawText(char[] ca, int offset, int len, float x, float y, Paint pa);
	public void drawRectWH(float x, float y, float width, float height, int rgb);
	public void drawRectWH(float x, float y, float width, float height, Paint pa);
	public void fillRect(float x, float y, float width, float height, int rgb);
	/**
	 * Vertex coordinates come packed in a FloatBuffer with a separate vertex count.
	 */
	public void fillPolygon(FloatBuffer fb, int vertices, int alignPolyOp_, int rgb);
}
