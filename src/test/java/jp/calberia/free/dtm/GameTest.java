package jp.calberia.free.dtm;

import static jp.calberia.stubs.Device.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The jobs, played through the started activity as the host runs it. */
@RunWith(RobolectricTestRunner.class)
public class GameTest
{
	@Before
	public void setUp()
	{
		start();
	}

	@Test
	public void startReachesTheTitle() throws Exception
	{
		advance(100);
		assertEquals(2, Core.s_iState);
		assertEquals("順位", label(0));
		assertEquals("終了", label(1));
	}
}
