/*
 * Checks Core's rules by calling its static methods directly, without the main loop, then a few
 * input and text helpers. At zoom 0 the unit square is split into 3 x 3 thirds. A hit in the
 * mosquito's third narrows the view to it, showing ninths. A second hit narrows to a ninth,
 * showing 27ths, and the third hit scores. getPos maps a point in unit coordinates to the position
 * 0-8 in the current view, or -1 outside it.
 */
package jp.calberia.free.dtm;

import static jp.calberia.free.dtm.GameTest.*;
import static jp.calberia.stubs.Device.*;
import static org.junit.Assert.*;

import jp.calberia.free.nstu.TUJLib;
import jp.calberia.free.tudj.DJBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the game rests on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest
{
	/** Puts the mosquito at (x, y) and hits it. */
	static void hitAt(float x, float y)
	{
		// hit acts on the stored mosquito position, so setting it first chooses the cell that is
		// hit.
		Core.s_mx = x;
		Core.s_my = y;
		Core.hit();
	}

	@Test
	public void getPosAtEachZoom()
	{
		Core.appear();
		assertEquals(0, Core.getPos(0f, 0f));
		assertEquals(5, Core.getPos(0.9f, 0.5f));
		assertEquals(7, Core.getPos(0.5f, 0.9f));
		// The right and bottom edges are exclusive and negatives fall outside, so x = 1 and y =
		// -0.01 both give -1.
		assertEquals(-1, Core.getPos(1f, 0.5f));
		assertEquals(-1, Core.getPos(0.5f, -0.01f));
		hitAt(0.9f, 0.5f);		// block 5: x 6/9..9/9, y 3/9..6/9
		assertEquals(6, Core.getPos(6.5f / 9, 5.5f / 9));
		assertEquals(2, Core.getPos(8.5f / 9, 3.5f / 9));
		// The square's middle lies outside block 5 once zoomed.
		assertEquals(-1, Core.getPos(0.5f, 0.5f));
		hitAt(6.5f / 9, 5.5f / 9);	// cell 6: x 18/27..21/27, y 15/27..18/27
		assertEquals(4, Core.getPos(19.5f / 27, 16.5f / 27));
		assertEquals(8, Core.getPos(20.5f / 27, 17.5f / 27));
		// 21.1/27 is just past the cell's right edge.
		assertEquals(-1, Core.getPos(21.1f / 27, 16.5f / 27));
	}

	@Test
	public void hitZoomsInToTheCellThenScores()
	{
		Core.start();
		Core.s_hiscore = 5;
		// With s_bs 11 and the view scaled 9 x 27 blocks at zoom 2, s_sx = -(6/9) * 9 * 27 * 11 =
		// -11 * 27 * 6.
		Core.s_bs = 11;
		hitAt(0.9f, 0.5f);
		assertEquals(1, Core.s_magin);
		// s_fx..s_tx and s_fy..s_ty are the view's ranges, here block 5.
		assertEquals(6 / 9f, Core.s_fx, 1e-6);
		assertEquals(3 / 9f, Core.s_fy, 1e-6);
		assertEquals(1f, Core.s_tx, 1e-6);
		assertEquals(6 / 9f, Core.s_ty, 1e-6);
		hitAt(6.5f / 9, 5.5f / 9);
		assertEquals(2, Core.s_magin);
		assertEquals(6 / 9f, Core.s_fx, 1e-6);
		assertEquals(5 / 9f, Core.s_fy, 1e-6);
		assertEquals(7 / 9f, Core.s_tx, 1e-6);
		assertEquals(6 / 9f, Core.s_ty, 1e-6);
		assertEquals(-11 * 27 * 6, Core.s_sx);
		assertEquals(-11 * 27 * 5, Core.s_sy);
		// Cell 0 of the zoom-2 view scores 1. That is below the hi-score of 5, which stays.
		hitAt(18.5f / 27, 15.5f / 27);
		assertEquals(1, Core.s_score);
		assertEquals(5, Core.s_hiscore);
		assertEquals(0, Core.s_magin);
		assertEquals(4, Core.s_iState);
		// Forcing zoom 2 with a score of 5 makes the next hit score 6, which passes the hi-score
		// and raises it.
		Core.s_score = 5;
		Core.s_magin = 2;
		Core.hit();
		assertEquals(6, Core.s_hiscore);
	}

	@Test
	public void attackOutOfRangeIsNoMiss()
	{
		Core.start();
		Core.s_iState = 5;
		// Positions outside 0-8 are ignored, while a valid wrong cell is a miss (state 6).
		Core.attack(-1);
		Core.attack(9);
		assertEquals(5, Core.s_iState);
		assertEquals(0, Core.s_magin);
		Core.attack((Core.getEnemyPos() + 1) % 9);
		assertEquals(6, Core.s_iState);
	}

	@Test
	public void tapOnACellCentreNamesThatCellAtEachZoom()
	{
		start();
		advance(100);
		tap(160, 200);
		MainCanvas mc = ((dtm)s_act).m_mc;
		for (int zoom = 0; zoom < 3; zoom++)
		{
			advance(20);
			assertEquals(zoom, Core.s_magin);
			for (int npos = 0; npos < 9; npos++)
			{
				float[] c = centre(npos);
				// toWX and toWY invert the canvas mapping, so at every zoom each cell's centre
				// must give back that cell.
				assertEquals(npos, Core.getPos(mc.toWX(c[0]), mc.toWY(c[1])));
			}
			key(String.valueOf(Core.getEnemyPos() + 1));
		}
	}

	@Test
	public void softKeysLeftRightAndNeither()
	{
		start();
		advance(100);
		tap(160, 200);
		advance(20);
		// A soft key needs both the row's y and the key's x. Left returns 0 and pauses, and right
		// returns 1 and goes to the title.
		assertEquals(-1, DJBase.checkPressSoft(160, LABEL_Y));
		assertEquals(-1, DJBase.checkPressSoft(LEFT_X, 200));
		assertFalse(Core.s_bPause);
		assertEquals(0, DJBase.checkPressSoft(LEFT_X, LABEL_Y));
		assertTrue(Core.s_bPause);
		assertEquals(0, DJBase.checkPressSoft(LEFT_X, LABEL_Y));
		assertEquals(1, DJBase.checkPressSoft(RIGHT_X, LABEL_Y));
		assertEquals(2, Core.s_iState);
	}

	@Test
	public void scoreAndTimeInFullWidthDigits()
	{
		assertEquals("００００", TUJLib.IntToStringZ(0, 4, "０"));
		assertEquals("０１０７", TUJLib.IntToStringZ(107, 4, "０"));
		assertEquals("３０", TUJLib.IntToStringZ(30, 2, "０"));
		// Pads with the given digit to the width but never cuts: 12345 keeps five digits at width
		// 4.
		assertEquals("１２３４５", TUJLib.IntToStringZ(12345, 4, "０"));
	}

	@Test
	public void resourceTextKeepsEmptyLines()
	{
		// LF and CRLF both end a line, and empty lines between them are kept.
		assertArrayEquals(new String[] { "a", "", "b", "", "c" },
			TUJLib.toStringAry(TUJLib.splitCRLF("a\n\nb\r\n\r\nc".getBytes())));
	}
}
