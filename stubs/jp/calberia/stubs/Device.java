/*
 * Stand-in for the device (not part of the game): starts the activity dtm in Robolectric as
 * Android does and plays it from a file of input lines, given by -Dplay=<file>:
 *   wait <ms>        advance the clock
 *   key <name>       press and release a key by its KeyEvent name (5, MENU, BACK, ...)
 *   tap <x> <y>      touch the screen at pixel x y
 *   shot <file.png>  save the screen
 * After each line it prints what a player would see. Not a test: run it with -Dtest=Device.
 * The ranking goes to the stand-in RankingServer, which it starts and sets as the HTTP proxy.
 */
package jp.calberia.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import jp.calberia.free.dtm.Core;
import jp.calberia.free.dtm.dtm;
import jp.calberia.free.tuar.SurfaceViewEx2;
import jp.calberia.free.tudj.DJBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Device
{
	public static dtm s_act;
	public static ActivityController<dtm> s_ctl;

	@Test
	public void play() throws Exception
	{
		RankingServer rs = new RankingServer();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(rs.getPort()));
		start();
		System.out.println(see());
		for (String line : Files.readAllLines(Paths.get(System.getProperty("play"))))
		{
			String[] a = line.trim().split("\\s+");
			if (a[0].isEmpty() || a[0].startsWith("#"))
				continue;
			if (a[0].equals("wait"))
				advance(Long.parseLong(a[1]));
			else if (a[0].equals("key"))
				key(a[1]);
			else if (a[0].equals("tap"))
				tap(Float.parseFloat(a[1]), Float.parseFloat(a[2]));
			else if (a[0].equals("shot"))
				shot(a[1]);
			else
				throw new IllegalArgumentException(line);
			System.out.println("> " + line + "\n" + see());
		}
	}

	/** Starts the activity as Android does; Core's static state starts afresh, as in a new process. */
	public static dtm start()
	{
		// Only these four Core fields are reset here. Other statics keep their values from earlier
		// runs in the same JVM, unlike a real new Android process, where all of them start afresh.
		Core.s_iState = 0;
		Core.s_iMsg = 0;
		Core.s_bPause = false;
		Core.s_hiscore = 0;
		s_ctl = Robolectric.buildActivity(dtm.class).setup();
		s_act = s_ctl.get();
		return s_act;
	}

	public static void advance(long ms)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	public static void key(String name)
	{
		int code = KeyEvent.keyCodeFromString("KEYCODE_" + name);
		s_act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		s_act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	public static void tap(float x, float y)
	{
		long t = SystemClock.uptimeMillis();
		SurfaceViewEx2.s_o.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		SurfaceViewEx2.s_o.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	public static void shot(String file) throws Exception
	{
		Bitmap bmp = ((ScreenShadow)Shadow.extract(SurfaceViewEx2.s_o)).getBitmap();
		try (FileOutputStream os = new FileOutputStream(file))
		{
			bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
	}

	/** The soft-key label 0 (left) or 1 (right), as DJBase draws it. */
	public static String label(int i) throws Exception
	{
		Field f = DJBase.class.getDeclaredField("s_saLabel");
		f.setAccessible(true);
		return ((String[])f.get(null))[i];
	}

	/** The page the program opened, or null. */
	public static String opened()
	{
		Intent i = shadowOf(s_act).getNextStartedActivity();
		return i == null ? null : i.getDataString();
	}

	public static String see() throws Exception
	{
		String r = "state=" + Core.s_iState + " score=" + Core.s_score + " time=" + Core.s_time / 60
			 + " hi=" + Core.s_hiscore + " zoom=" + Core.s_magin + " mosquito=" + (Core.getEnemyPos() + 1)
			+ " msg=" + (Core.s_iMsg >= 0 ? Core.s_sMsg : "-") + (Core.s_bPause ? " (paused)" : "")
			+ " labels=" + label(0) + "/" + label(1);
		String url = opened();
		if (url != null)
			r += "\n  opened " + url;
		if (s_act.isFinishing())
			r += "\n  finished" + (ShadowProcess.wasKilled(Process.myPid()) ? ", process ended" : "");
		return r;
	}
}
