/*
 * Adds frame painting, text-cell placement and decorated text to SurfaceViewEx, and stores the
 * most recently constructed instance in s_o so that the static helpers forward to it. A frame runs
 * through call_wm_paint: it locks the holder's canvas, then _wm_paint stores that canvas in m_arc
 * and the GrphARC statics, runs the overridable wm_paint, draws labels through DJBase, and finally
 * the canvas is posted. Cell positions become pixels in getX and getY. The low nibble of the
 * alignment code chooses the horizontal anchor and the next nibble the vertical one. wm_size drops
 * cached paints after a resize.
 */
package jp.calberia.free.tuar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.ScaleGestureDetector;

import jp.calberia.free.nstu.GrphARC;
import jp.calberia.free.tudj.DJBase;

public abstract class SurfaceViewEx2 extends SurfaceViewEx{
	static int s_iTextAreaWidth, s_iTextAreaHeight;
	/**
	 * Overwritten by each constructor, so the static forwarding methods always use the latest
	 * view.
	 */
	public static SurfaceViewEx2 s_o;
	public SurfaceViewEx2( Context context ){
		super( context );
		setClickable( true );
		// Created eagerly, so getScaleGestureDetector returns this instance instead of building
		// one.
		m_sgd = new ScaleGestureDetector( context, this );
		s_o = this;
	}
	/** このViewの背景色(RGB)。 */
	int m_rgbBackground;
	/** 背景色で画面をクリアする。m_rgbBackgroundでクリアされる。 */
	public void clearRect(){ m_arc.drawColor( getColorOfRGB( m_rgbBackground ) ); }
	/**
	 * 画面を指定した色でクリアする。
	 * @param rgb 画面のクリアに使う色。
	 */
	public void clearRect( int rgb ){ m_arc.drawColor( getColorOfRGB( rgb ) ); }
	public void drawARect( float l, float t, int base, float r, float b, int rgb ){
		float ads = TextScreen.s_fDotSize;
		// l and t are mapped through TextScreen.getDX and getDY relative to base. r and b are
		// sizes scaled by TextScreen.s_fDotSize. The int-colour drawRectWH only strokes the
		// outline.
		drawRectWH( TextScreen.getDX( base, l ), TextScreen.getDY( base, t ), ads * r, ads * b, rgb );
	}
	public void drawProgressBar( int base, float l, float t, float r, float b, int rgb, int rgbBack, int now, int all ){
		float ads = TextScreen.s_fDotSize;
		drawProgressBar( TextScreen.getDX( base, l ), TextScreen.getDY( base, t ), r * ads, b * ads, rgb, rgbBack, now, all );
	}
	public void drawProgressBar( float l, float t, float r, float b, int rgb, int rgbBack, int now, int all ){
		fillRect( l, t, r, b, rgbBack );
		// The filled width is now*r/all. For example, r=200, now=30 and all=120 give 50 pixels.
		// The division is in float, so all=0 does not throw.
		fillRect( l, t, now * r / all, b, rgb );
	}
	public void fillARect( int base, float l, float t, float r, float b, int rgb ){
		float ads = TextScreen.s_fDotSize;
		fillRect( TextScreen.getDX( base, l ), TextScreen.getDY( base, t ), r * ads, b * ads, rgb );
	}
	/**
	 * フォントから得られる距離。
	 * @param pa Paint
	 * @return float
	 */
	public float getFontHeight( Paint pa ){ return( pa.getTextSize() );
	}
	/**
     * 描画エリア内の指定座標にテキストを描画する。色付き袋文字も対応。
	 * @param text 出力する文字列。
	 * @param ta 位置の基準。下位4ビットが横(0=左、1=右、他=中央)、次の4ビットが縦(0x00=上、0x10=下、他=中央)。
	 */
	public void drawTextArea( CAS text, int ta, float x, float y, int size, int rgb ){
		drawTextArea( text, ta, x, y, size, rgb, 0 );
	}
	public void drawTextArea( String text, int ta, float x, float y, int size, int rgb ){
		drawTextArea( text, ta, x, y, size, rgb, 0 );
	}
	public void drawTextArea( CAS text, int ta, float x, float y, int size, int rgb, int rgbBase ){
		Paint pa = getPaintTextArea( size, rgb );
		x = getX( text, x, ta, pa );
		y = getY( y, ta, pa );
		// brgb drops the flag byte. The flags are 0x1000000 for a one-pixel shadow, 0x2000000 for
		// a four-way outline, and both together for a two-step blended shadow plus the outline.
		// Any nonzero rgbBase enters the decoration block, even when brgb is black.
		int brgb = rgbBase & 0xffffff;
		if( rgbBase != 0 ){
			pa.setColor( getColorOfRGB( brgb ) );
			if( ( rgbBase & 0x3000000 ) == 0x3000000 ){
				// mrgb is the midpoint of rgb and brgb. The +1 pass is nearer to rgb. For example,
				// rgb 0xFFFFFF and brgb 0x000000 give 0xBFBFBF at +1 and 0x7F7F7F at +2.
				int mrgb = mergeOfRGB( rgb, brgb );
				pa.setColor( getColorOfRGB( mergeOfRGB( rgb, mrgb ) ) );
				drawTextAscent( text, x + 1, y + 1, pa );
				pa.setColor( getColorOfRGB( mrgb ) );
				drawTextAscent( text, x + 2, y + 2, pa );
				pa.setColor( getColorOfRGB( brgb ) );
			}else if( ( rgbBase & 0x1000000 ) != 0 ){
				drawTextAscent( text, x + 1, y + 1, pa );
			}
			// Drawing at the four one-pixel offsets in brgb gives an outline, which stays visible
			// behind the final pass.
			if( ( rgbBase & 0x2000000 ) != 0 ){
				drawTextAscent( text, x, y - 1, pa );
				drawTextAscent( text, x - 1, y, pa );
				drawTextAscent( text, x + 1, y, pa );
				drawTextAscent( text, x, y + 1, pa );
			}
		}
		pa.setColor( getColorOfRGB( rgb ) );
		// The main text is drawn last in rgb, on top of any shadow or outline.
		drawTextAscent( text, x, y, pa );
	}
	/**
	 * The same steps as the CAS overload, with width measured by getBBoxWidth.
	 */
	public void drawTextArea( String text, int ta, float x, float y, int size, int rgb, int rgbBase ){
		Paint pa = getPaintTextArea( size, rgb );
		x = getX( text, x, ta, pa );
		y = getY( y, ta, pa );
		int brgb = rgbBase & 0xffffff;
		if( rgbBase != 0 ){
			pa.setColor( getColorOfRGB( brgb ) );
			if( ( rgbBase & 0x3000000 ) == 0x3000000 ){
				int mrgb = mergeOfRGB( rgb, brgb );
				pa.setColor( getColorOfRGB( mergeOfRGB( rgb, mrgb ) ) );
				drawTextAscent( text, x + 1, y + 1, pa );
				pa.setColor( getColorOfRGB( mrgb ) );
				drawTextAscent( text, x + 2, y + 2, pa );
				pa.setColor( getColorOfRGB( brgb ) );
			}else if( ( rgbBase & 0x1000000 ) != 0 ){
				drawTextAscent( text, x + 1, y + 1, pa );
			}
			if( ( rgbBase & 0x2000000 ) != 0 ){
				drawTextAscent( text, x, y - 1, pa );
				drawTextAscent( text, x - 1, y, pa );
				drawTextAscent( text, x + 1, y, pa );
				drawTextAscent( text, x, y + 1, pa );
			}
		}
		pa.setColor( getColorOfRGB( rgb ) );
		drawTextAscent( text, x, y, pa );
	}
	public void drawTextAscent( CAS str, float x, float y, Paint p ){
		if( str != null && p != null ){
			// Subtracting getAscent, which is usually negative, moves the baseline down. With
			// ascent -18 and descent 5, the baseline lands at y+11.
			m_arc.drawText( str.m_ca, 0, str.m_ca.length, x, y - getAscent( p ), p );
		}
	}
	public void drawTextAscent( String str, float x, float y, Paint p ){
		if( str != null && p != null ){ m_arc.drawText( str, x, y - getAscent( p ), p ); }
	}

	public static float s_getTextAreaWidth(){ return( s_o.getTextAreaWidth() ); }
	public float getX( float x, int xa ){ return( getX( x, xa, 0.0f ) ); }
	/**
     * マス目座標からDot座標に合わせる。
	 * @param x マス目。
	 * @param xa 下位4ビットが0=左、1=右、他=中央。
	 * @return float Dot座標。
	 */
	public float getX( CAS str, float x, int xa, Paint pa ){
		// Left alignment needs no text width, so measuring is skipped.
		return( ( xa & 0xf ) == 0 ? getAreaDotSize() * x : getX( x, xa, str.measureText( pa ) ) );
	}
	public float getX( String str, float x, int xa, Paint pa ){
		return( ( xa & 0xf ) == 0 ? getAreaDotSize() * x : getX( x, xa, getBBoxWidth( str, pa ) ) );
	}
	public float getX( float x, int xa, float w ){
		x *= getAreaDotSize();
		switch( xa & 0xf ){
		case 0: break;
		// Right alignment places the text's right edge x pixels from the view's right edge.
		// Centring offsets by half the width, and getWidth()/2 uses integer division.
		case 1: x = getWidth() - w + x; break;
		default: x = getWidth() / 2 - w / 2 + x; break;
		}
		return( x );
	}
	public float getY( float y, int ya ){ return( getY( y, ya, 0.0f ) ); }
	/**
     * マス目座標からDot座標に合わせる。
     * @param y マス目。
     * @param ya 0xf0の部分が0x00=上、0x10=下、他=中央。
     * @return float 変換後のDot座標。
     */
	public float getY( float y, int ya, Paint pa ){ return( getY( y, ya, getFontHeight( pa ) ) ); }
	public float getY( float y, int ya, float h ){
		y *= getAreaDotSize();
		switch( ya & 0xf0 ){
		case 0: break;
		// For text, h is the Paint's text size from getFontHeight.
		case 0x10: y = getHeight() - h + y; break;
		default: y = getHeight() / 2 - h / 2 + y; break;
		}
		return( y );
	}
	public static int s_getAreaDotSize(){ return( s_o.getAreaDotSize() ); }

	public static int mergeOfRGB( int rgb1, int rgb2 ){
		// Averages each channel with integer division. For example, 0xFF0000 and 0x0000FF give
		// 0x7F007F. rgb1>>16 is not masked, so callers pass colours with the flag byte removed.
		return( ( ( ( rgb1 >> 16 ) + ( rgb2 >> 16 ) ) / 2 << 16 ) + ( ( ( ( rgb1 >> 8 ) & 0xff ) + ( ( rgb2 >> 8 ) & 0xff ) ) / 2 << 8 )
				+ ( ( ( rgb1 & 0xff ) + ( rgb2 & 0xff ) ) / 2 ) );
	}

	public void setBackgroundOfRGB( int rgb ){
		m_rgbBackground = rgb;
	}
	 /** テキスト描画エリア用ペイント*/
	static Paint[] s_paaTextArea = new Paint[12];
	/**
	 * 継承先にある、描画処理。Canvasの書き込みは、このメソッド内に書く。
	 */
	public void wm_paint(){
		// An empty default that subclasses override to draw the frame.
		;
	}
	public void _wm_paint( Canvas acv ){
		// These are set before wm_paint so that both this view and GrphARC draw into the canvas of
		// the current frame.
		m_arc = acv;
		GrphARC.s_ca = acv;
		GrphARC.s_view = this;
		wm_paint();
		// Drawn after wm_paint, so the labels appear over the frame.
		DJBase._drawLabel();
	}
	public void wm_size( int w, int h ){
		// Sizes below 60 pixels on either side are ignored and leave the old layout in place.
		if( h < 60 || w < 60 ){ return; }
		TextScreen.wm_size( w, h );
		// Clears this class's own s_paaTextArea, which hides the superclass field. The cache that
		// getPaintTextArea uses is the one replaced by clearPaintTextArea below.
		for( int ii = s_paaTextArea.length - 1; ii >= 0; ii-- ){
			s_paaTextArea[ii] = null;
		}
		renewSoftY();
		clearPaintTextArea();
	}
	/**
	 * 画面サイズが変更されたときに呼び出される。
	 * @param w 幅のDot数。
	 * @param h 縦幅のDot数。
	 */
	public static void s_wm_size( int w, int h ){ s_o.wm_size( w, h ); }
	/**
	 * 描画処理。
	 * @return false=処理正常終了。
	 */
	public static boolean s_call_wm_paint(){ return( s_o.call_wm_paint() ); }
	public boolean call_wm_paint(){
		Canvas cW = getHolder().lockCanvas();
		// lockCanvas returns null when the surface is not ready. The method then returns true and
		// skips the frame.
		if( cW == null ){ return( true ); }
		_wm_paint( cW );
		// Must follow every successful lock to post the frame and release the canvas.
		getHolder().unlockCanvasAndPost( cW );
		return( false );
	}
}
