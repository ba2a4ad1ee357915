package com.b.b.h;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.text.TextUtils;

import com.b.b.bt;

import java.io.Closeable;
import java.io.InputStream;

class w implements Runnable {
    final v i;
    final Context a;
    final String b;
    final com.b.b.x c;
    final int d;
    final int e;
    final boolean f;
    final String g;
    final com.b.a.b.l h;

    w(v loader, Context context, String path, com.b.b.x request, int reqWidth, int reqHeight, boolean allowGif, String uriString, com.b.a.b.l callback) {
        this.i = loader;
        this.a = context;
        this.b = path;
        this.c = request;
        this.d = reqWidth;
        this.e = reqHeight;
        this.f = allowGif;
        this.g = uriString;
        this.h = callback;
    }
    @Override
    public void run() {
        InputStream bitmapStream = null;
        try {
            bitmapStream = i.a(a, b);
            com.b.b.a.b bm;
            BitmapFactory.Options options = c.i().a(bitmapStream, d, e);
            com.b.a.f.k.a(new Closeable[]{bitmapStream});
            Point uploadSize = new Point(options.outWidth, options.outHeight);
            bitmapStream = i.a(a, b);
            if (f && TextUtils.equals("image/gif", options.outMimeType)) {
                bm = i.a(g, uploadSize, bitmapStream, options);
            }
            else {
                Bitmap bitmap = com.b.b.a.d.a(bitmapStream, options);
                if (bitmap == null)
                    throw new Exception("Bitmap failed to load");
                bm = new com.b.b.a.b(g, options.outMimeType, bitmap, uploadSize);
            }
            bm.e = bt.LOADED_FROM_CACHE;
            h.b(bm);
        }
        catch (OutOfMemoryError u) {
            h.b(new Exception(u), null);
        }
        catch (Exception e) {
            h.a(e);
        }
        finally {
            com.b.a.f.k.a(new Closeable[]{bitmapStream});
        }
    }
}
