/*
 * Draws the game from Core's static state and turns touches into Core clicks. Each paint first
 * syncs m_iState with Core, which finishes setup and sets the soft labels. It then draws either
 * the title or a 27×27 grid of blocks centred on the view, scaled 1, 3 or 9 times for zoom levels
 * 0–2 and shifted by Core's scroll offsets, plus the target, score and time. drawMain leaves m_sx
 * and m_sy at the shifted origin, and toWX and toWY use them with the same scale to map touches
 * back to world coordinates, so touch handling depends on the last paint.
 */
package jp.calberia.free.dtm;

import android.content.Context;
import android.graphics.Paint;
import android.view.MotionEvent;

import jp.calberia.free.nstu.TUJLib;
import jp.calberia.free.tuar.SurfaceViewEx2;
import jp.calberia.free.tuar.TextScreen;
import jp.calberia.free.tudj.DJBase;

public class MainCanvas extends SurfaceViewEx2 {
	public int		m_iState;
	public float	m_sx,m_sy;  // screen origin of the grid

	MainCanvas(Context context) {
		super(context);
        setBackgroundOfRGB(0);
	}

	/**
	 * Acts only when Core's state has changed; state 1 builds the text area and advances Core to
	 * the title state 2.
	 */
	public boolean checkState()
	{
		if(m_iState != Core.s_iState){
			m_iState = Core.s_iState;
			if(Core.s_iState == 1){
				/* Area初期化 */
				initArea(4 * 15,4 * 15);
				TextScreen.init(60,60,getWidth(),getHeight());
				Core.s_iState = 2;
			} else {
				if(Core.s_iState == 2){
					setSoftLabel(0,"順位");
					setSoftLabel(1,"終了");
				}
				if(Core.s_iState == 5){
					setSoftLabel(0,"中断");
					setSoftLabel(1,"ﾀｲﾄﾙ");
				}
			}
		}
		return true;
	}

	/***************************************
	 *** Draw *
	 ***************************************/

	public void drawEnemy(int bm,float ma){
        float x,y,bs;
		// The shape unit grows with the zoom factor ma, and the target point is s_mx,s_my scaled
		// by the drawn grid side bm from the shifted origin.
		bs = getBlockSize() * ma / 32f;
        x = m_sx + bm * Core.s_mx;
        y = m_sy + bm * Core.s_my;
		fillRect(x - bs*3,y - bs,bs*8,bs*2,0x00ffffff);
		drawLine(x - bs*3,y - bs,x - bs*8,y + bs*3,0x00ffffff);
		drawLine(x - bs*3,y,x - bs*8,y + bs*3,0x00ffffff);
		drawLine(x + bs*1,y - bs,x + bs*5,y - bs*4,0x00ffffff);
		drawLine(x - bs*4,y - bs,x + bs*5,y - bs*4,0x00ffffff);
		drawLine(x - bs*1,y,x - bs*2,y + bs*5,0x00ffffff);
		drawLine(x - bs*3,y,x - bs*4,y + bs*5,0x00ffffff);
		drawLine(x + bs*2,y,x + bs*4,y + bs*5,0x00ffffff);
		drawLine(x + bs*4,y,x + bs*6,y + bs*5,0x00ffffff);
	}

	public int getBlockSize()
	{
		int	wid,hei;

		wid = getWidth();
		// Reserves nine text-area rows of height; example: a width of 480 and a remaining height
		// of 600 give (480-3)/27 = 17 pixels per block.
		hei = getHeight() - getAreaDotSize() * 9;
		wid = Math.min(wid,hei);
		return (wid - 3) / 27;
	}

	public static String toStr(int val,int len)
	{
		return TUJLib.IntToStringZ(val,len,"０");
	}

    /***************************************
     *** WindowWorks *
     ***************************************/

	@Override
	public void wm_paint()
    {
		checkState();
		// The green tint deepens with zoom: 0x000000, 0x001100, 0x002200.
		setBackgroundOfRGB(Core.s_magin * 0x11 << 8);
		clearRect();
		drawMain();
		if(Core.s_iMsg >= 0){
			drawTextArea(Core.s_sMsg,34,0,0,3,0xffffff,0x01999999);
		}
    }

	public void drawMain()
	{
		if(Core.s_iState < 2) return ;
		if(Core.s_iState == 2){
			drawTextArea("ＨＩ−ＳＣＯＲＥ　" + toStr(Core.s_hiscore,4),34,0,-28,3,0xffffff,0x01999999);
			drawTextArea("Defeat the mosquito!",34,0,-20,3,0xCC00,0x03003399);
			drawTextArea("蚊をやっつけろ！",34,0,-15,6,0xff00,0x030033CC);
			drawTextArea("ＰＵＳＨ　ＳＴＡＲＴ　ＢＵＴＴＯＮ",34,0,3,3,0xffffff,0x01999999);
			drawTextArea("(ｃ) ２０１２ Ｊ.Ｄｏｅ",34,0,22,3,0xffff00,0x03CC3300);
		} else {
	        int bs,bm;

	        /* SetView */
	        bs = getBlockSize();
			// bm is the side of the unzoomed grid, and the grid is centred in the view.
			bm = bs * 27;
			m_sx = (getWidth()  - bm) / 2;
			m_sy = (getHeight() - bm) / 2;

			switch(Core.s_magin){
			default:
				/* Main */
				drawNum(m_sx,m_sy,0x0044ff);
				m_sy += Core.s_sy;
				m_sx += Core.s_sx;
				// Zoom level 2 draws the grid nine times larger, so only part of it falls on
				// screen after the shift.
				bm *= 9;
				for(int i = 0;i <= 27;i++){
			        drawLine(bs * i * 9 + m_sx,m_sy,bs * i * 9 + m_sx,bm + m_sy,0x0044ff);
			        drawLine(m_sx,bs * i * 9 + m_sy,bm + m_sx,bs * i * 9 + m_sy,0x0044ff);
				}
				for(int i = 0;i <= 9;i++){
			        drawLine(bs * i * 27 + m_sx,m_sy,bs * i * 27 + m_sx,bm + m_sy,0xff2200);
			        drawLine(m_sx,bs * i * 27 + m_sy,bm + m_sx,bs * i * 27 + m_sy,0xff2200);
				}
				for(int i = 0;i <= 3;i++){
			        drawLine(bs * i * 81 + m_sx,m_sy,bs * i * 81 + m_sx,bm + m_sy,0x00ff00);
			        drawLine(m_sx,bs * i * 81 + m_sy,bm + m_sx,bs * i * 81 + m_sy,0x00ff00);
				}
				break;
			// Level 0 draws three tiers of lines: blue for every block, red for every 3 blocks and
			// green for every 9, which marks the 3×3 top cells.
			case 0:
				/* Rect Line */
				for(int i = 0;i <= 27;i++){
			        drawLine(bs * i + m_sx,m_sy,bs * i + m_sx,bm + m_sy,0xff);
			        drawLine(m_sx,bs * i + m_sy,bm + m_sx,bs * i + m_sy,0xff);
				}
				for(int i = 0;i <= 9;i++){
			        drawLine(bs * i * 3 + m_sx,m_sy,bs * i * 3 + m_sx,bm + m_sy,0xff0000);
			        drawLine(m_sx,bs * i * 3 + m_sy,bm + m_sx,bs * i * 3 + m_sy,0xff0000);
				}
				for(int i = 0;i <= 3;i++){
			        drawLine(bs * i * 9 + m_sx,m_sy,bs * i * 9 + m_sx,bm + m_sy,0x00ff00);
			        drawLine(m_sx,bs * i * 9 + m_sy,bm + m_sx,bs * i * 9 + m_sy,0x00ff00);
				}
				drawNum(m_sx,m_sy,0x00ff00);
				break;
			case 1:
				/* Block */
				drawNum(m_sx,m_sy,0xff2200);
				m_sy += Core.s_sy;
				m_sx += Core.s_sx;
				// Level 1 is three times larger, and the line spacing scales with it.
				bm *= 3;
				for(int i = 0;i <= 27;i++){
			        drawLine(bs * i * 3 + m_sx,m_sy,bs * i * 3 + m_sx,bm + m_sy,0x0022ff);
			        drawLine(m_sx,bs * i * 3 + m_sy,bm + m_sx,bs * i * 3 + m_sy,0x0022ff);
				}
				for(int i = 0;i <= 9;i++){
			        drawLine(bs * i * 9 + m_sx,m_sy,bs * i * 9 + m_sx,bm + m_sy,0xff2200);
			        drawLine(m_sx,bs * i * 9 + m_sy,bm + m_sx,bs * i * 9 + m_sy,0xff2200);
				}
				for(int i = 0;i <= 3;i++){
			        drawLine(bs * i * 27 + m_sx,m_sy,bs * i * 27 + m_sx,bm + m_sy,0x00ff00);
			        drawLine(m_sx,bs * i * 27 + m_sy,bm + m_sx,bs * i * 27 + m_sy,0x00ff00);
				}
				break;
			}

			// Here bm is the scaled grid side, so the target is drawn at its world position.
			drawEnemy(bm,Core.s_magin + 1);

			drawTextArea("ＳＣＯＲＥ　" + toStr(Core.s_score,4),0,0,1,3,0xffffff,0x01999999);
			// s_time counts ticks and is shown as whole seconds by dividing by 60.
			drawTextArea("ＴＩＭＥ　" + toStr(Core.s_time / 60,2),1,0,1,3,0xffffff,0x01999999);
		}
	}

	public void drawNum(float x,float y,int col)
	{
		int		bs;

        bs = getBlockSize();
		// The offsets centre each digit in a top-level cell; digits 1–9 go row by row, matching
		// the cell index plus one and the number keys.
		x += bs * 4;
		y += bs * 3.5f;
		Paint		pa;
        int		bm;
		pa = getPaintTextArea(4,col);
		bm = getBlockSize() * 9;
		for(int i = 0;i < 9;i++){
			drawTextAscent("" + (i+1), i % 3 * bm + x, i / 3 * bm + y,pa);
		}
	}


    /***************************************
     *** TouchEvent *
     ***************************************/

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			// A press on a soft key is consumed here and never reaches Core.
			if(DJBase.checkPressSoft(event.getX(),event.getY()) >= 0){
				return false;
			}
		}

		if(event.getAction() == MotionEvent.ACTION_DOWN){
			// Core.hit needs the current block size for its scroll offsets.
			Core.s_bs = getBlockSize();
			Core.click(toWX(event.getX()),toWY(event.getY()));
			call_wm_paint();
		}
		return super.onTouchEvent(event);
	}

	public float toWX(float sx)
	{
		int		scale = 1;
		if(Core.s_magin == 1){
			scale *= 3;
		} else if(Core.s_magin == 2){
			scale *= 9;
		}
		// Divides by the drawn grid side for this zoom, using the same factors 1, 3 and 9 as
		// drawMain; example at level 0 with a block of 17: a touch 230 pixels right of m_sx gives
		// 230/459 ≈ 0.501.
		return (sx - m_sx) / (getBlockSize() * 27 * scale);
	}

	public float toWY(float sy)
	{
		int		scale = 1;
		if(Core.s_magin == 1){
			scale *= 3;
		} else if(Core.s_magin == 2){
			scale *= 9;
		}
		return (sy - m_sy) / (getBlockSize() * 27 * scale);
	}
}
