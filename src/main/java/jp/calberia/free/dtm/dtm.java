/*
 * Hosts MainCanvas and drives the game: a 50 ms timer advances Core and repaints, and keys control
 * pausing, leaving and attacks. Menu at the title or at game over submits the high score to the
 * ranking service and quits; back returns to the title or quits.
 */
package jp.calberia.free.dtm;

import android.view.KeyEvent;

import jp.calberia.free.tuar.ActivityEx;
import jp.calberia.free.tudj.DJLibNet;

/**
 * Mosquito
 */
public class dtm extends ActivityEx {
	MainCanvas		m_mc;

	public void wm_create()
    {
		m_mc = new MainCanvas(this);
		setContentView(m_mc);
		setTimer(1000 / 20);
    }

	public void wm_timer(int af)
	{
		Core.wm_timer(af);
		m_mc.call_wm_paint();
	}

	public boolean onKeyDown(int keyCode,KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_MENU){
			if(Core.s_iState <= 3){
				rank();
				quit();
			} else {
				// In the play states menu toggles pause, and setting s_iMsg to -1 hides the pause
				// message.
				Core.s_bPause = !Core.s_bPause;
				if(Core.s_bPause) Core.setMsg("ＰＡＵＳＥ");
				else Core.s_iMsg = -1;
			}
			return false;
		} else if(keyCode == KeyEvent.KEYCODE_BACK){
			if(Core.s_iState <= 2){
				quit();
			} else {
				Core.s_iState = 2;
				Core.s_bPause = false;
			}
			return false;
		}
		if(Core.s_bPause) return false;
		if(Core.s_iState == 2){
			Core.start();
		} else if(Core.s_iState == 5){
    		Core.s_bs = m_mc.getBlockSize();
    		// KEYCODE_1 to KEYCODE_9 have consecutive codes and map to cells 0..8; other keys fall
    		// outside that range, and attack ignores them.
    		Core.attack(keyCode-KeyEvent.KEYCODE_1);
		} else if(Core.s_iState == 3){
			if(Core.s_iMsg < 240){
				Core.s_iMsg = 0;
			}
		}

		return super.onKeyDown(keyCode,event);
	}
	
	public void rank()
	{
		// With no high score it only opens the page. Otherwise it posts the score and expects a
		// reply, which it splits at the first tab into the two parameters of the entry page.
		if(Core.s_hiscore == 0){
			launch("http://www.ranking.example/personal/rank6_put.php?ap=dtm");
		} else {
			byte[]		sba;
			String		str,substr;
			str = "ap=";
			str += "dtm&sc=" + Core.s_hiscore;
			sba = DJLibNet.httpPost("http://www.ranking.example/personal/rank6_send.php",str);
			if(sba == null){
				Core.setMsg("通信失敗！");
			} else {
				str = new String(sba);
				/* パラメータ */
				int		ind;
				ind = str.indexOf("\t",0);
				if(ind < 0){
					Core.setMsg("通信結果不正！[" + str + "]");
				} else {
					substr = "http://www.ranking.example/personal/rank6_entry.php";
					substr += "?ap=dtm";
					substr += "&ra=" + str.substring(0,ind);
					substr += "&dt=" + str.substring(ind+1);
					launch(substr);					
				}
			}
		}
	}
}
