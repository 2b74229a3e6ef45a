/*
 * Drives the game end to end under Robolectric through the Device helpers. Each test starts on the
 * title, presses keys or taps the screen, then checks Core's static fields and the soft-key
 * labels. The state codes seen here are 2 on the title, 4 just after a round starts or a hit
 * scores, 5 once the round runs, 6 while a miss or lost message shows, and 3 on game over. Time
 * passes only through advance, so each check depends on the milliseconds advanced before it.
 */
package jp.calberia.free.dtm;

import static jp.calberia.stubs.Device.*;
import static org.junit.Assert.*;

import android.os.Process;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/** The game, played through the started activity as the host runs it. */
@RunWith(RobolectricTestRunner.class)
public class GameTest
{
	/**
	 * Pixels of the soft-key row and of its left and right keys.
	 */
	static final float LABEL_Y = 455, LEFT_X = 30, RIGHT_X = 290;

	@Before
	public void setUp()
	{
		// start resets Core's static state and builds a fresh activity, and the 100 ms let it
		// reach the title.
		start();
		advance(100);
	}

	/** The screen centre of cell npos (0-8) of the zoomed grid. */
	static float[] centre(int npos)
	{
		MainCanvas mc = ((dtm)s_act).m_mc;
		// The zoomed grid is a square 27 blocks wide, centred on the canvas, and each of its 3 x 3
		// cells is a third of it.
		int bm = mc.getBlockSize() * 27;
		// Third k has its middle at (2k+1)/6 of the side. For npos 5 (column 2, row 1): x = margin
		// + bm * 5/6, y = margin + bm * 3/6.
		return new float[] { (mc.getWidth() - bm) / 2 + bm * (npos % 3 * 2 + 1) / 6f,
			(mc.getHeight() - bm) / 2 + bm * (npos / 3 * 2 + 1) / 6f };
	}

	static void tapCell(int npos)
	{
		float[] c = centre(npos);
		tap(c[0], c[1]);
	}

	static void startRound()
	{
		// A tap mid-title starts a round, and the 20 ms move it from state 4 to 5 before the first
		// hit.
		tap(160, 200);
		advance(20);
	}

	@Test
	public void startReachesTheTitle() throws Exception
	{
		assertEquals(2, Core.s_iState);
		assertEquals("順位", label(0));
		assertEquals("終了", label(1));
	}

	@Test
	public void newGameByTapOrKey() throws Exception
	{
		// A leftover score shows the tap resets it. Time starts at 1800 and loses about 60 per
		// second advanced.
		Core.s_score = 5;
		tap(160, 200);
		assertEquals(4, Core.s_iState);
		assertEquals(0, Core.s_score);
		assertEquals(1800, Core.s_time);
		advance(20);
		assertEquals(5, Core.s_iState);
		assertEquals("中断", label(0));
		assertEquals("ﾀｲﾄﾙ", label(1));
		// BACK during a round returns to the title, where key 0 starts a round as the tap did.
		key("BACK");
		key("0");
		assertEquals(4, Core.s_iState);
	}

	@Test
	public void hitByTouchZoomsThenScores()
	{
		Core.s_hiscore = 0;
		startRound();
		for (int zoom = 0; zoom < 3; zoom++)
		{
			// Hits at zoom 0 and 1 zoom in, and the third hit scores and drops back to zoom 0.
			assertEquals(zoom, Core.s_magin);
			tapCell(Core.getEnemyPos());
			advance(20);
		}
		assertEquals(0, Core.s_magin);
		assertEquals(1, Core.s_score);
		assertEquals(1, Core.s_hiscore);
	}

	@Test
	public void hitByKeysOneToNine()
	{
		startRound();
		for (int zoom = 0; zoom < 3; zoom++)
		{
			assertEquals(zoom, Core.s_magin);
			key(String.valueOf(Core.getEnemyPos() + 1));
		}
		assertEquals(0, Core.s_magin);
		assertEquals(1, Core.s_score);
		assertEquals(4, Core.s_iState);
	}

	@Test
	public void missShowsThenNewMosquito()
	{
		startRound();
		// (p + 1) % 9 + 1 is the key of the next cell, never the mosquito's: p = 8 gives key 1,
		// cell 0.
		key(String.valueOf((Core.getEnemyPos() + 1) % 9 + 1));
		assertEquals(6, Core.s_iState);
		assertEquals("ＭＩＳＳ！！", Core.s_sMsg);
		int time = Core.s_time;
		advance(500);
		assertEquals(6, Core.s_iState);
		// The clock keeps running under the message: 500 ms cost 30.
		assertEquals(time - 30, Core.s_time);
		advance(50);
		// A new mosquito is up at zoom 0; either round state is accepted.
		assertTrue(Core.s_iState >= 4 && Core.s_iState <= 5);
		assertEquals(0, Core.s_magin);
	}

	@Test
	public void lostWhenTheMosquitoLeavesTheCell()
	{
		startRound();
		key(String.valueOf(Core.getEnemyPos() + 1));
		// After one zoom, s_fx..s_tx is the view's x range, so a mosquito just past s_tx is lost
		// on the next frame.
		Core.s_mx = Core.s_tx + 0.01f;
		advance(20);
		assertEquals(6, Core.s_iState);
		assertEquals("ＬＯＳＴ", Core.s_sMsg);
		advance(600);
		assertEquals(0, Core.s_magin);
		assertTrue(Core.s_iState >= 4 && Core.s_iState <= 5);
	}

	@Test
	public void timeUpShowsGameOverThenTitle()
	{
		Core.s_hiscore = 0;
		startRound();
		for (int zoom = 0; zoom < 3; zoom++)
			key(String.valueOf(Core.getEnemyPos() + 1));
		advance(20);
		// Ten ticks left end the round within the 200 ms.
		Core.s_time = 10;
		advance(200);
		assertEquals(3, Core.s_iState);
		assertEquals("ＧＡＭＥ　ＯＶＥＲ", Core.s_sMsg);
		// Game over holds through 5.9 s and reaches the title by 6.3 s, keeping the hi-score
		// earned.
		advance(5700);
		assertEquals(3, Core.s_iState);
		advance(400);
		assertEquals(2, Core.s_iState);
		assertEquals(1, Core.s_hiscore);
	}

	@Test
	public void gameOverCutShortOnlyAfterTwoSeconds()
	{
		startRound();
		Core.s_time = 1;
		advance(20);
		advance(1500);
		// At 1.5 s key 5 does not end game over; after 2.1 s a tap does.
		key("5");
		advance(50);
		assertEquals(3, Core.s_iState);
		advance(600);
		tap(160, 200);
		advance(20);
		assertEquals(2, Core.s_iState);
	}

	@Test
	public void pauseByMenuOrLeftSoftKey()
	{
		startRound();
		key("MENU");
		assertTrue(Core.s_bPause);
		assertEquals("ＰＡＵＳＥ", Core.s_sMsg);
		int time = Core.s_time;
		advance(1000);
		// While paused the clock does not tick; the left soft key unpauses, then pauses again.
		assertEquals(time, Core.s_time);
		tap(LEFT_X, LABEL_Y);
		assertFalse(Core.s_bPause);
		advance(1000);
		assertEquals(time - 60, Core.s_time);
		tap(LEFT_X, LABEL_Y);
		assertTrue(Core.s_bPause);
	}

	@Test
	public void backToTitleByBackOrRightSoftKey()
	{
		startRound();
		key("MENU");
		// BACK while paused goes to the title without finishing the activity.
		key("BACK");
		assertEquals(2, Core.s_iState);
		assertFalse(s_act.isFinishing());
		advance(20);
		key("0");
		assertEquals(1800, Core.s_time);
		advance(1000);
		assertTrue(Core.s_time < 1800);
		tap(RIGHT_X, LABEL_Y);
		assertEquals(2, Core.s_iState);
		assertFalse(s_act.isFinishing());
	}

	@Test
	public void quitOnTheTitleByBackOrRightSoftKey()
	{
		// On the title BACK finishes the activity and kills the process.
		key("BACK");
		assertTrue(s_act.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		s_ctl.destroy();
		int msg = Core.s_iMsg;
		advance(1000);
		assertEquals(msg, Core.s_iMsg);		// the timer stops with the activity
		// A fresh start shows the right soft key quits too.
		start();
		advance(100);
		tap(RIGHT_X, LABEL_Y);
		assertTrue(s_act.isFinishing());
	}
}
