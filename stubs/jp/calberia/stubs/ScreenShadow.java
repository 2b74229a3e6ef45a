/*
 * Stand-in for the device's screen (not part of the game): Robolectric's SurfaceView holder
 * returns null from lockCanvas(), so nothing would ever be painted. This shadow's holder hands
 * out a Canvas over a Bitmap the size of the view; the game's own code draws on it.
 * Registered for every run by shadows= in robolectric.properties.
 */
package jp.calberia.stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class ScreenShadow extends ShadowSurfaceView
{
	Bitmap m_bmp;
	final FakeSurfaceHolder m_holder = new FakeSurfaceHolder()
		{
			@Override
			public Canvas lockCanvas()
			{
				if (m_bmp == null)
					m_bmp = Bitmap.createBitmap(realView.getWidth(), realView.getHeight(), Bitmap.Config.ARGB_8888);
				return new Canvas(m_bmp);
			}
		};

	@Implementation
	protected SurfaceHolder getHolder()
	{
		return m_holder;
	}

	public Bitmap getBitmap()
	{
		return m_bmp;
	}
}
