/*
 * An abstract SurfaceView base that sends drawing calls to the Canvas held in m_arc, builds Paint
 * objects from 0xRRGGBB integers, and maps a grid of text cells onto the view's pixels. The
 * constructor installs a GrphARC as GrphBase.s_gi and creates a TextScreen bound to this view.
 * m_arc must be set before any method that draws through it is called. Cell size depends on the
 * static column and row counts from initArea, which must be nonzero before getAreaDotSize runs.
 * Touch position is stored only while m_iScale shows no scale gesture.
 */
package jp.calberia.free.tuar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;

import java.nio.FloatBuffer;

import jp.calberia.free.nstu.GrphARC;
import jp.calberia.free.nstu.GrphBase;
import jp.calberia.free.nstu.TUJLib;
import jp.calberia.free.tudj.DJBase;

public abstract class SurfaceViewEx extends SurfaceView
implements DrawInterface, ScaleGestureDetector.OnScaleGestureListener{
	/** スケーリングGestureの参照。 */
	ScaleGestureDetector m_sgd;
	/**
	 * m_fMouseX and m_fMouseY hold the last touch recorded by onTouchEvent. m_iScale is changed
	 * only by the three scale callbacks, and touches are recorded only while it is 0.
	 */
	public float m_fMouseX, m_fMouseY; public int m_iScale;
	/** 画面の全体をテキストのマス目にした時のサイズ。 */
	static int s_iAWidth, s_iAHeight;
	/** ソフトキーという、画面の最下部のメニューのY位置。 */
	public int m_iSoftAY;
	public TextScreen m_ts;
	public SurfaceViewEx( Context context ){
		super( context );
		// Each construction replaces the shared static graphics implementation, so the most
		// recently built view's GrphARC is the one in use.
		GrphBase.s_gi = new GrphARC();
		m_ts = new TextScreen( this );
	}
	public void drawLine( float xs, float ys, float xt, float yt, Paint pa ){
		m_arc.drawLine( xs, ys, xt, yt, pa );
	}
	public void drawLine( float xs, float ys, float xt, float yt, int rgb ){
		m_arc.drawLine( xs, ys, xt, yt, ARG.createPaintOfRGB( rgb ) );
	}
	public void drawLine( float xs, float ys, float xt, float yt, int rgb, float width ){
		m_arc.drawLine( xs, ys, xt, yt, ARG.createPaintOfRGBWidth( rgb, width ) );
	}
	/** 太め線、アンチエイリアス有りの四角を書くための、2D座標の四角形を作る。 */
	public static float[] s_faPolyline = new float[8];
	/**
	 * Draws the line in rgb at the given width, then traces rgbWaku around the same segment
	 * through drawPolyline.
	 */
	public void drawLine( float xs, float ys, float xt, float yt, int rgb, float width, int rgbWaku ){
		drawLine( xs, ys, xt, yt, rgb, width );
		drawPolyline( xs, ys, xt, yt, rgbWaku, width );
	}
	public void drawPolyline( float xs, float ys, float xt, float yt, int rgb, float width ){
		{
			// Fills the shared static 8-float buffer with x,y pairs, so the loop below reads it as
			// four points.
			TUJLib.getPolygon_LineD( s_faPolyline, xs, ys, xt, yt, width );
			float faPL[] = s_faPolyline;
			int nn = faPL.length;
			// With 8 floats, ii takes 0, 2 and 4, which joins point 0 to 1, 1 to 2 and 2 to 3.
			for( int ii = 0; ii < nn - 2; ii += 2 ){ drawLine( faPL[ii], faPL[ii + 1], faPL[ii + 2], faPL[ii + 3], rgb ); }
			// Closes the shape from the last point back to the first, giving four edges in all.
			drawLine( faPL[nn - 2], faPL[nn - 1], faPL[0], faPL[1], rgb );
		}
	}
	public void drawRect( float left, float top, float right, float bottom, Paint paint ){
		m_arc.drawRect( left, top, right, bottom, paint );
	}
	public void drawRectWH( float x, float y, float width, float height, Paint paint ){
		m_arc.drawRect( x, y, x + width, y + height, paint );
	}
	public void drawRectWH( float x, float y, float width, float height, int rgb ){
		// This overload passes fBG=true, so the rectangle is only stroked; fillRect keeps the
		// default fill style.
		m_arc.drawRect( x, y, x + width, y + height, createPaintOfRGB( rgb, true ) );
	}
	public void drawText( char[] text, int index, int count, float x, float y, Paint paint ){
		m_arc.drawText( text, index, count, x, y, paint );
	}
	public void drawText( String str, float x, float y, Paint paint ){
		m_arc.drawText( str, x, y, paint );
	}
	public void drawTextScreen( String str, int size, float x, float y, int rgb, int base ){
		m_ts.draw( str, size, x, y, rgb, base );
	}
	public void drawTextScreen( CAS str, int size, float x, float y, int rgb, int base ){
		m_ts.draw( str, size, x, y, rgb, base );
	}
	public void drawTextScreen( String str, int size, float x, float y, int rgb, int base, int extRGB ){
		m_ts.draw( str, size, x, y, rgb, base, extRGB );
	}
	public void drawTextScreen( CAS str, int size, float x, float y, int rgb, int base, int extRGB ){
		m_ts.draw( str, size, x, y, rgb, base, extRGB );
	}
	public void fillPolygon( FloatBuffer vertex, int vcount, int pcount, int rgb ){
	}
	public void fillRect( float x, float y, float width, float height, int rgb ){
		m_arc.drawRect( x, y, x + width, y + height, createPaintOfRGB( rgb ) );
	}
	/**
	 * 描画先のCanvas。
	 */
	public Canvas m_arc;
	 /** テキスト描画エリア用ペイント*/
	static Paint[] s_paaTextArea = new Paint[12];
	/**
	 * テキスト描画サイズをリセットする。大きさが変化した時に呼ぶ。
	 */
	public void clearPaintTextArea(){ s_paaTextArea = new Paint[12]; }
	/**
	 * Builds a new Paint on each call. Its colour goes through getColorOfRGB, so it is always
	 * opaque.
	 */
	public static Paint createPaintOfRGB( int rgb ){ Paint r = new Paint(); r.setColor( getColorOfRGB( rgb ) ); return( r ); }
	public static Paint createPaintOfRGB( int rgb, float w ){ Paint r = createPaintOfRGB( rgb ); r.setStrokeWidth( w ); return( r ); }
	/**
	 * fBG=true switches to STROKE; false leaves Paint's default style, which fills.
	 */
	public static Paint createPaintOfRGB( int rgb, boolean fBG ){
		Paint r = createPaintOfRGB( rgb );
		if( fBG ){ r.setStyle( Paint.Style.STROKE ); }
		return( r );
	}
	/**
	 * フォントのアセントとディセントから得られる距離。
	 * @param pa Paint
	 * @return float
	 */
	public float getAscent( Paint pa ){
		// Android's ascent is negative, so the sum is usually negative. For example, ascent -18
		// and descent 5 give -18 + 5 + 2 = -11, and drawTextAscent subtracts this from y.
		return( pa.getFontMetrics().ascent + pa.getFontMetrics().descent + 2f );
	}
	/**
	 * RGB形式の色をColorに変更する。
	 * @param rgb int
	 * @return int
	 */
	public static int getColorOfRGB( int rgb ){
		// Takes the three low bytes and rebuilds them with Color.rgb, which sets alpha to 255. For
		// example, 0x12FF8040 gives red 0xFF, green 0x80 and blue 0x40, and the top byte is
		// dropped.
		return( android.graphics.Color.rgb( ( rgb & 0xff0000 ) >> 16, ( rgb & 0xff00 ) >> 8, rgb & 0xff ) );
	}
	/**
	 * テキストのマス目にした時の1マス辺りの高さを得る。
	 */
	public float getFontHeight( Paint pa ){ return( pa.getTextSize() );
	}
	/**
	 * テキスト描画用のペイントを用意する。
	 */
	public Paint getPaintTextArea( int iTextSize, int rgb ){
		// The cache is indexed by size minus 1, so iTextSize must be 1 to 12; any other value
		// throws ArrayIndexOutOfBoundsException.
		int ii = iTextSize - 1;
		if( s_paaTextArea[ii] == null ){
			s_paaTextArea[ii] = new Paint();
			s_paaTextArea[ii].setAntiAlias( true );
			// Text size is fixed when the Paint is first created, so the cache must be cleared
			// after the dot size changes.
			s_paaTextArea[ii].setTextSize( getFontSize( iTextSize ) );
		}
		// The colour is reset on every call. One Paint per size is shared, so a later call changes
		// the colour of an earlier caller's Paint.
		s_paaTextArea[ii].setColor( getColorOfRGB( rgb ) );
		return( s_paaTextArea[ii] );
	}
	/** テキストのマス目にした時の、縦の大きさを得る。 */
	public float getTextAreaHeight(){ return( getHeight() / getAreaDotSize() ); }
	/** テキストのマス目にした時の、横の大きさを得る。 */
	public float getTextAreaWidth(){ return( getWidth() / getAreaDotSize() ); }
    /**
     * 描画エリア内でテキストのマス目にした時の1マス辺りの大きさを得る。
     * @return int 描画エリア内でテキストのマス目にした時の1マス辺りの大きさ。
     */
	public int getAreaDotSize(){
		// Takes the smaller of width/columns and height/rows using integer division, so cells are
		// square and the whole grid fits. For example, 1080x1920 with 40x60 cells gives min(27,
		// 32) = 27.
		return( getWidth() / s_iAWidth < getHeight() / s_iAHeight
			  ? getWidth() / s_iAWidth : getHeight() / s_iAHeight );
	}
	/**
	 * For example, size 2 with a dot size of 27 gives a 54-pixel font.
	 */
	public int getFontSize( int iTextSize ){ return( iTextSize * getAreaDotSize() ); }
	/**
	 * テキストのサイズから、横の長さを計測する。
	 * @return float 横の長さ。int型ではない。
	 */
	public float getBBoxWidth( CAS str, int iTextSize ){ return( getBBoxWidth( str, getPaintTextArea( iTextSize, 0 ) ) ); }
	/**
	 * Measures with the cached Paint for that size. Passing colour 0 sets that shared Paint to
	 * black as a side effect.
	 */
	public float getBBoxWidth( String str, int iTextSize ){ return( getBBoxWidth( str, getPaintTextArea( iTextSize, 0 ) ) ); }
	public float getBBoxWidth( CAS str, Paint pa ){
		// A null CAS throws here, while the String overload returns 0.
		return( pa.measureText( new String( str.m_ca ) ) );
	}
	public float getBBoxWidth( String str, Paint pa ){
		return( str == null ? 0 : pa.measureText( str ) );
	}
	public float getBBoxWidth( String[] strAr, int iSize ){ return( getBBoxWidth( strAr, getPaintTextArea( iSize, 0 ) ) ); }
	public float getBBoxWidth( CAS[] strAr, int iSize ){ return( getBBoxWidth( strAr, getPaintTextArea( iSize, 0 ) ) ); }
	public float getBBoxWidth( String[] str, Paint pa ){
		float r = 0.0f;
		// Scans from the end and keeps the largest width, measuring each element up to twice. An
		// empty array gives 0.
		for( int ii = str.length - 1; ii >= 0; ii-- ){ if( r > getBBoxWidth( str[ii], pa ) ){ continue; } r = getBBoxWidth( str[ii], pa ); }
		return( r );
	}
	public float getBBoxWidth( CAS[] str, Paint pa ){
		float r = 0.0f;
		for( int ii = str.length - 1; ii >= 0; ii-- ){ if( r > getBBoxWidth( str[ii], pa ) ){ continue; } r = getBBoxWidth( str[ii], pa ); }
		return( r );
	}
	public ScaleGestureDetector getScaleGestureDetector(){
		// Created on first use; SurfaceViewEx2 already sets it in its constructor.
		if( m_sgd == null ){ m_sgd = new ScaleGestureDetector( getContext(), this ); }
		return( m_sgd );
	}
	/**
	 * 画面の全体をテキストのマス目にした時のサイズを指定する。
	 * @param x int 横のマス数。
	 * @param y int 縦のマス数。
	 */
	public void initArea( int x, int y ){ s_iAWidth = x; s_iAHeight = y; }
	// m_iScale: 0=なし、1=開始、2=変化中、-1=終了
	public boolean onScale( ScaleGestureDetector detector ){
		// Returning true tells the detector the scale step was consumed.
		m_iScale = 2; return( true );
	}
	public boolean onScaleBegin( ScaleGestureDetector detector ){
		m_iScale = 1; return( true );
	}
	public void onScaleEnd( ScaleGestureDetector detector ){
		m_iScale = -1;
	}
	public boolean onTouchEvent(MotionEvent event) {
		// Events are not passed to m_sgd here. They go to SurfaceView's default handling after the
		// position is stored.
		if( m_iScale == 0 ){ m_fMouseY = event.getY(); m_fMouseX = event.getX(); }
		return  super.onTouchEvent( event );
	}
	/**
	 * An empty hook, called from setSoftAY and from SurfaceViewEx2.wm_size after a resize.
	 */
	public void renewSoftY(){}
	/**
	 * ソフトキーの表示位置を設定する。
	 * @param y int
	 */
	public void setSoftAY( int y ){ m_iSoftAY = y; renewSoftY();}
	/** ソフトキーとして設定する。 */
	public static final int SOFT_KEY_1 = 0, SOFT_KEY_2 = 1;
	/**
	 * ソフトキーを設定する。
	 * @param iKey int 0=ソフトキー１、1=ソフトキー２。
	 * @param zLabel String ラベル。
	 */
	public static void setSoftLabel( int iKey, String zLabel ){ DJBase.setSoftLabel( iKey, zLabel ); }
	/**
	 * マウス・タッチの位置を得る。
	 * @return float
	 */
	public float _getMouseY(){ return( m_fMouseY ); }
	/**
	 * Returns the X position stored by the last onTouchEvent while m_iScale was 0.
	 */
	public float _getMouseX(){ return( m_fMouseX ); }
}
