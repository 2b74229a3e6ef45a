/*
 * Base activity that turns Android lifecycle, key and touch callbacks into static state and a
 * fixed-rate frame timer for a subclass. onCreate publishes this instance to the static fields
 * before calling wm_create. setTimer starts a Handler loop that calls wm_timer(), which counts
 * whole frames elapsed, advances key-repeat counters, then passes the frame count to the subclass.
 * Times are kept in thirds of a millisecond. s_view must be assigned before the size helpers are
 * used.
 */
package jp.calberia.free.tuar;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import jp.calberia.free.nstu.TUBase;
import jp.calberia.free.nstu.TUJLib;
import jp.calberia.free.tudj.DJBase;
import jp.calberia.free.tudj.SoftListener;

public abstract class ActivityEx
extends Activity
	implements SoftListener
{
	public static ActivityEx s_ae;
	static AssetManager s_am;
	public static boolean s_bClearKeyRepeat;
	public static float s_fMouseX;
	public static float s_fMouseY;
	public static View s_view;
	Handler m_h;
	Runnable m_r;
	int m_iTimerTMS;
	int m_iFrame;
	/**
	 * Per-keycode press counters for codes 0 to 83: 0 means up, and counting starts at 1 on key
	 * down.
	 */
	public static byte[] s_sbaKey = new byte[84];

	/**
	 * Advances each held key by f frames. A count of 1 steps only to 2. Once a count reaches 15 it
	 * drops back by 2 and fires onKeyDownRepeat, so with f of 1 a held key repeats every second
	 * frame.
	 */
	public void addKey(int f)
	{
		for (int i = 83; i >= 0; --i)
		{
			if (s_sbaKey[i] > 0 && s_sbaKey[i] < 127)
			{
				if (s_sbaKey[i] == 1)
					++s_sbaKey[i];
				else
					s_sbaKey[i] += f;
				if (s_sbaKey[i] >= 15)
				{
					s_sbaKey[i] -= 2;
					onKeyDownRepeat(i);
				}
			}
		}
	}
	/**
	 * Scales by the smaller view side over 60: side 480 and areas 6 give 48.
	 */
	public static float AreaToSize(float areas)
	{
		return (getHeight()<getWidth() ? getHeight() : getWidth()) * areas / 60.0F;
	}
	/**
	 * Also arms s_bClearKeyRepeat, so the next key down after a clear is not counted.
	 */
	public static void clearKeyRepeat()
	{
		if (s_sbaKey != null)
		{
			for (int i=s_sbaKey.length-1; i>=0; --i)
				s_sbaKey[i] = 0;
			s_bClearKeyRepeat = true;
		}
	}
	public static int getHeight()
	{
		return s_view.getHeight();
	}
	public static Resources s_getResources()
	{
		return s_ae.getResources();
	}
	public static AssetManager s_getAssets()
	{
        s_am = s_getResources().getAssets();
        return s_am;
	}
	/**
	 * Closes the AssetManager cached by s_getAssets, which must have run first.
	 */
	public static void s_closeAssets()
	{
		s_am.close();
	}
	public static int getWidth()
	{
		return s_view.getWidth();
	}
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TUBase.s_a = this;
		TUJLib.s_activity = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DJBase.setSoftListener(this);
		s_ae = this;
		wm_create();
	}
	public void onDestroy()
	{
		if (m_h != null)
			m_h.removeCallbacks(m_r);
		super.onDestroy();
	}
	public abstract void wm_create();
	long getTMS()
	{
		// Returns time in thirds of a millisecond, the unit of m_iTimerTMS.
		return System.currentTimeMillis() * 3;
	}
	public abstract void wm_timer(int frames);
	public void launch(String url)
	{
		Uri uri = Uri.parse(url);
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(i);
	}
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The first key down after clearKeyRepeat only resets the flag; codes outside the table
		// are not counted, and a count stops at Byte.MAX_VALUE.
		if (s_bClearKeyRepeat)
			s_bClearKeyRepeat = false;
		else
		if (keyCode >= 0 && keyCode < s_sbaKey.length)
			if (s_sbaKey[keyCode] < Byte.MAX_VALUE)
				++s_sbaKey[keyCode];
		return super.onKeyDown(keyCode, event);
	}
	public void onKeyDownRepeat(int keyCode)
	{
	}
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if (keyCode >= 0)
			if (keyCode < s_sbaKey.length)
				s_sbaKey[keyCode] = 0;
		return super.onKeyUp(keyCode, event);
	}
	public static void quit()
	{
		s_ae.finish();
		Process.killProcess(Process.myPid());
	}
	int getFrame()
	{
		return getFrame(getTMS());
	}
	int getFrame(long tms)
	{
		// A period of zero throws ArithmeticException, so setTimer must run first with a positive
		// period.
		return (int)(tms / m_iTimerTMS);
	}
	public static void s_setContentView(View views)
	{
		clearKeyRepeat();
		s_ae.setContentView(views);
	}
	/**
	 * Softkey 0 acts as Menu and 1 as Back; other values do nothing.
	 */
	public void _pressSoft(int softkey)
	{
		if (softkey == 0)
			onKeyDown(KeyEvent.KEYCODE_MENU, null);
		if (softkey == 1)
			onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
	public static FileInputStream s_openFileInput(String f)
	throws FileNotFoundException
	{
		return s_ae.openFileInput(f);
	}
	public static FileOutputStream s_openFileOutput(String f, int mode)
	throws FileNotFoundException
	{
		return s_ae.openFileOutput(f, mode);
	}
    public boolean onTouchEvent(MotionEvent event)
    {
		s_fMouseY = event.getY();
		s_fMouseX = event.getX();
        return super.onTouchEvent(event);
    }
	boolean m_bTimer;
	/**
	 * m_bTimer stays true while the frame work runs, so waitTimer can spin until the frame work
	 * completes.
	 */
	public int wm_timer()
	{
		m_bTimer = true;
		int f = getFrame() - m_iFrame;
		if (f > 0)
		{
			addKey(f);
			wm_timer(f);
			m_iFrame += f;
		}
		m_bTimer = false;
		// Time left until the next frame boundary: period 100 with 40 elapsed returns 60, which
		// the runnable turns into (60+2)/3, or 20 ms.
		return (int)(m_iTimerTMS - (getTMS() % m_iTimerTMS));
	}
	public static void waitTimer()
	{
		try {
			while (s_ae.m_bTimer)
				Thread.sleep(1);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
	/**
	 * The Handler binds to the calling thread's Looper, so timer callbacks run on that thread;
	 * onDestroy removes the runnable.
	 */
	public void setTimer(int itms)
	{
		m_iTimerTMS = itms;
		m_iFrame = getFrame();
		m_h = new Handler();
		m_r = new Runnable()
			{
				public void run()
				{
					m_h.postDelayed(this, (wm_timer() + 2)/3);
				}
			};
		m_h.postDelayed(m_r, 1);
	}
}
