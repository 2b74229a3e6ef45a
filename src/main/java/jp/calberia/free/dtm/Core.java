/*
 * Holds the whole game state in static fields and runs it as a state machine: 0 and 1 are setup, 2
 * the title, 4 a one-tick prepare step, 5 play, 6 a short stop after a miss or loss, and 3 game
 * over. Clicks and keys reach attack, which compares the chosen cell with the target's cell. hit
 * zooms three levels into a 3×3×3 grid before scoring. wm_timer moves the time, the message
 * countdown and the drifting target.
 */
package jp.calberia.free.dtm;

import jp.calberia.free.nstu.TULib;

public class Core {
		public static int		s_iState;
		public static boolean	s_bPause;
		public static String	s_sMsg;
		public static int		s_iMsg;
		public static int		s_time;
		public static int		s_score;
		public static int		s_magin;
		public static int		s_block;
		public static float		s_fx;
		public static float		s_fy;
		public static float		s_tx;
		public static float		s_ty;
		public static float		s_mx;
		public static float		s_my;
		public static int		s_sx;
		public static int		s_sy;
		public static int		s_bs;
		public static int		s_hiscore = 0;

    	/**
    	 * Places a new target and resets the view to the whole unit square at zoom level 0; the
    	 * next wm_timer tick turns state 4 into play.
    	 */
    	public static void appear()
    	{
    		s_magin = 0;
			s_mx = 0.1f +  TULib.RND_get(80) / 100f;
			s_my = 0.1f +  TULib.RND_get(80) / 100f;
    		s_sy = s_sx = 0;
    		s_fy = s_fx = 0;
    		s_ty = s_tx = 1;
    		s_iState = 4;
    	}

    	public static void attack(int npos)
    	{
    		// Ignores indices outside 0..8, so a -1 from getPos does nothing.
    		if(npos < 0 || npos > 8)
    			return ;
    		if(getEnemyPos() != npos){
    			miss();
    			return ;
    		}
    		hit();
    	}

    	public static void click(float wx,float wy)
    	{
    		if(Core.s_iState == 2){
    			start();
    		} else if(Core.s_iState == 5){
        		attack(getPos(wx,wy));
    		} else if(Core.s_iState == 3){
    			// After game over s_iMsg starts at 360; a click only cuts it short once it has
    			// fallen below 240, and 0 lets the next tick return to the title.
    			if(Core.s_iMsg < 240){
    				Core.s_iMsg = 0;
    			}
    		}
    	}

    	public static int getEnemyPos()
    	{
    		return getPos(s_mx,s_my);
    	}

    	/**
    	 * Maps a unit-square world point to a cell index 0..8 of the 3×3 grid shown at the current
    	 * zoom, or -1 outside the visible region [s_fx,s_tx)×[s_fy,s_ty).
    	 */
    	public static int getPos(float wx,float wy)
    	{
    		int	npos;
    		if(wx < s_fx || wy < s_fy || wx >= s_tx || wy >= s_ty){
    			npos = -1;
    		} else {
    			switch(s_magin){
    			case 0:
    				// Example: wx 0.5 and wy 0.8 give row 2 and column 1, so index 7.
    				npos = (int)(3 * wy) * 3 + (int)(3 * wx) % 3;
    				break;
    			case 1:
    				npos = (int)(9 * wy) % 3 * 3 + (int)(9 * wx) % 3;
    				break;
    			default:
    				npos = (int)(27 * wy) % 3 * 3 + (int)(27 * wx) % 3;
    				break;
    			}
    		}
    		return npos;
    	}

    	public static void hit()
    	{
    		int y,x;
    		int npos = getEnemyPos();
            y = npos / 3;
            x = npos % 3;
    		// Tripling the scroll offset and subtracting the hit cell's column and row times 27
    		// blocks keeps that cell in view on the three-times-larger grid; callers must set s_bs
    		// first.
    		s_sy *= 3;
    		s_sx *= 3;
    		s_sy -= s_bs * y * 27;
    		s_sx -= s_bs * x * 27;
    		if(s_magin == 2){
    			s_score++;
    			s_hiscore = (s_hiscore > s_score ? s_hiscore : s_score);
    			appear();
    		} else {
    			if(s_magin == 0){
	    			s_fy = y /  3f;
	    			s_fx = x /  3f;
	    			s_ty = (y+1) /  3f;
	    			s_tx = (x+1) /  3f;
    			} else {	// > 0
	    			// Adds the previous block's offsets: with s_block 4 and npos 0, y and x become
	    			// 3, giving the region [3/9,4/9).
	    			y += s_block / 3 * 3;
	    			x += s_block % 3 * 3;
	    			s_fy = y /  9f;
	    			s_fx = x /  9f;
	    			s_ty = (y+1) /  9f;
	    			s_tx = (x+1) /  9f;
	    		}
	    		s_magin++;
	    		s_block = npos;
    		}
    	}

    	public static void miss()
    	{
    		setMsg("ＭＩＳＳ！！");
			s_iState = 6;			
    	}

    	public static void lost()
    	{
    		setMsg("ＬＯＳＴ");
			s_iState = 6;			
    	}

    	public static void setMsg(String sMsg)
    	{
    		s_sMsg = sMsg;
			// wm_timer counts this down, and the canvas shows the message while it is not
			// negative.
			s_iMsg = 30;
    	}

		public static void start()
		{
			s_score = 0;
			s_magin = 0;
			s_time = 1800; // 30secs. * 60fps
			appear();
		}

		public static void wm_timer(int af)
		{
			if(s_bPause) return ;

			switch(s_iState){
			case 4:
				s_iState = 5;
				break;
			case 5:
				s_iMsg -= af;
				s_time -= af;
				// Each elapsed tick adds one random step, scaled by 1/16384, to the target.
				while(af-- > 0){
					s_mx += (50 - TULib.RND_get(100)) / (float) (1 << 14);
					s_my += (50 - TULib.RND_get(100)) / (float) (1 << 14);
				}
				if(s_time <= 0){
					setMsg("ＧＡＭＥ　ＯＶＥＲ");
					s_iMsg *= 12;
					s_iState = 3;
				} else if(getEnemyPos() < 0) lost();
				break;
			case 6:
				s_time -= af;
				s_iMsg -= af;
				if(s_iMsg < 0) appear();
				break;
			case 3:
				s_iMsg -= af;
				if(s_iMsg < 0) s_iState = 2;
				break;
			case 2:
				s_iMsg -= af;
				TULib.RND_type++;
				TULib.RND_count++;
				break;
			case 0:
				s_iState = 1;
				break;
			default:
				break;
			}
		}
}
