/*
 * Plain stand-in for the phone's back camera (a device). Its preview is 640 x 480; the picture in front of it is the
 * image file (PNG, JPEG, BMP, GIF) that the system property gis.camera.frame names, read anew for every frame and
 * scaled to the preview size, or a plain grey picture while no readable file is named. Each requested frame is handed
 * on one frame interval later as an NV21 preview frame (message obj byte[], arg1 width, arg2 height).
 */
package com.hikvision.gis.stub.camera;

import android.os.Handler;
import android.view.SurfaceHolder;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

public final class CameraDevice {

	public static final String FRAME_PROPERTY = "gis.camera.frame";
	public static final int FRAME_INTERVAL_MS = 50;

	private static final int WIDTH = 640;
	private static final int HEIGHT = 480;

	private boolean previewing;
	private boolean released;

	public static CameraDevice open() {
		return new CameraDevice();
	}

	public int getPreviewWidth() {
		return WIDTH;
	}

	public int getPreviewHeight() {
		return HEIGHT;
	}

	/** The preview would show on the holder's surface; this stand-in draws nothing there. */
	public synchronized void startPreview(SurfaceHolder holder) throws IOException {
		if (released) {
			throw new IOException("camera released");
		}
		previewing = true;
	}

	public synchronized void stopPreview() {
		previewing = false;
	}

	public synchronized void release() {
		previewing = false;
		released = true;
	}

	/** Hands one frame to the handler as message what; nothing while the preview is stopped. */
	public synchronized void requestFrame(Handler handler, int what) {
		if (previewing) {
			handler.sendMessageDelayed(handler.obtainMessage(what, WIDTH, HEIGHT, frame()), FRAME_INTERVAL_MS);
		}
	}

	private static byte[] frame() {
		BufferedImage grey = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_BYTE_GRAY);
		Graphics2D g = grey.createGraphics();
		g.setColor(java.awt.Color.GRAY);
		g.fillRect(0, 0, WIDTH, HEIGHT);
		String name = System.getProperty(FRAME_PROPERTY);
		if (name != null) {
			try {
				BufferedImage picture = ImageIO.read(new File(name));
				if (picture != null) {
					g.drawImage(picture, 0, 0, WIDTH, HEIGHT, null);
				}
			} catch (IOException e) {
				// nothing readable in front of the camera: the grey picture stays
			}
		}
		g.dispose();
		byte[] luma = ((DataBufferByte) grey.getRaster().getDataBuffer()).getData();
		byte[] nv21 = Arrays.copyOf(luma, WIDTH * HEIGHT * 3 / 2);
		Arrays.fill(nv21, WIDTH * HEIGHT, nv21.length, (byte) 128);
		return nv21;
	}
}
