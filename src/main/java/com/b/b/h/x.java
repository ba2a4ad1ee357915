package com.b.b.h;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;

public class x extends u {

	@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
	public static Bitmap a(String videoFilePath) {

		MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
		mediaMetadataRetriever.setDataSource(videoFilePath);
		try {
			return mediaMetadataRetriever.getFrameAtTime();
		} finally {
			try {
				mediaMetadataRetriever.release();
			} catch (Exception exception) {
			}
		}
	}

	static boolean a() {

		return Build.MANUFACTURER.toLowerCase()
				.contains("samsung");
	}

	@Override
	public com.b.a.b.f<com.b.b.a.b> a(Context context, com.b.b.x request,
                                       String key, String fileUri, int reqWidth,
                                       int reqHeight, boolean isGif) {
		com.b.a.b.f<com.b.b.a.b> result = null;

		if(!fileUri.startsWith("file"))
			return result;

		n info = m.a(fileUri);
		if (info != null
				&& m.a(info.a)) {
			com.b.a.b.l future = new com.b.a.b.l<>();
			com.b.b.x.a()
					.execute(
							new y(this, fileUri, future,
									reqWidth, reqHeight, key, info));
			result = future;
		}
		return result;
	}
}
