package com.b.b.h;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;

import com.b.b.bt;

import java.io.File;
import java.net.URI;

class y implements Runnable {
	final x g;
	final String a;
	final com.b.a.b.l b;
	final int c;
	final int d;
	final String e;
	final n f;

	y(x loader, String fileUri,
			com.b.a.b.l callback, int reqWidth, int reqHeight,
			String key, n info) {
		this.g = loader;
		this.a = fileUri;
		this.b = callback;
		this.c = reqWidth;
		this.d = reqHeight;
		this.e = key;
		this.f = info;
	}
	@Override
	public void run() {
		File file = new File(URI.create(a));
		if (b.isCancelled())
			return;

		try {
			Bitmap bitmap = null;

			if (x.a()
					|| Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) {
				bitmap = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND);
			} else {
				bitmap = x.a(file
						.getAbsolutePath());
			}

			if (bitmap == null)
				throw new Exception("video bitmap failed to load");

			Point uploadSize = new Point(bitmap.getWidth(), bitmap.getHeight());

			if (bitmap.getWidth() > c * 2 && bitmap.getHeight() > d * 2) {
				float ratioIv = (float) c / bitmap.getWidth();
				float ratioBm = (float) d / bitmap.getHeight();
				float ratio = Math.min(ratioIv, ratioBm);
				if (ratio != 0)
					bitmap = Bitmap.createScaledBitmap(bitmap,
							(int) (bitmap.getWidth() * ratio),
							(int) (bitmap.getHeight() * ratio), true);
			}

			com.b.b.a.b bm = new com.b.b.a.b(e, f.b, bitmap,
					uploadSize);
			bm.e = bt.LOADED_FROM_CACHE;

			b.b(bm);
		} catch (OutOfMemoryError u) {
			b.a(new Exception(u));
		} catch (Exception e) {
			b.a(e);
		}
	}
}
