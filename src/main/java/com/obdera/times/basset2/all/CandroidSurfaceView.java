/*
 * Drives a redraw loop on a SurfaceView. setRendererAndStart or surfaceCreated starts a single
 * "draw" thread, which locks the canvas, lets the renderer paint it, posts it and sleeps 20 ms, so
 * it draws at most about 50 frames a second. The drawThread field is both the running flag and the
 * loop's identity check: clearing it ends the loop, and a later start makes a fresh thread.
 */
package com.obdera.times.basset2.all;

import android.content.Context;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.obdera.times.basset2.all.renderer.SurfaceRenderer;

/**
 * A SurfaceView that draws its SurfaceRenderer on a thread of its own while its surface exists,
 * and hands each touch down to onTouchDown.
 */
public class CandroidSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

	private SurfaceRenderer renderer;
	/**
	 * Volatile so that the draw thread sees the null written by onDestroy from another thread on
	 * its next loop check.
	 */
	private volatile Thread drawThread;

	public CandroidSurfaceView(Context context, DisplayMetrics dm) {
		super(context);
		getHolder().addCallback(this);
	}

	public void setRendererAndStart(SurfaceRenderer renderer) {
		this.renderer = renderer;
		startDrawing();
	}

	private void startDrawing() {
		if (drawThread == null) {
			drawThread = new Thread(this, "draw");
			drawThread.start();
		}
	}

	public boolean isDrawing() {
		return drawThread != null;
	}

	/** Stops drawing until the surface is created again. */
	public void onDestroy() {
		drawThread = null;
	}

	@Override
	public void run() {
		SurfaceHolder holder = getHolder();
		while (drawThread == Thread.currentThread()) {
			Canvas canvas = holder.lockCanvas();
			// lockCanvas returns null while the surface cannot be drawn on; that frame is skipped
			// and tried again after the sleep.
			if (canvas != null) {
				renderer.draw(canvas);
				holder.unlockCanvasAndPost(canvas);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			onTouchDown((int) event.getX(), (int) event.getY(), (int) event.getPressure());
		}
		return true;
	}

	public void onTouchDown(int touchX, int touchY, int pressure) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startDrawing();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
