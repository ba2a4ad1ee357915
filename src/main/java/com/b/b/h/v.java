package com.b.b.h;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class v extends u {
    protected InputStream a(Context context, String path) throws IOException {
        return null;
    }

    protected com.b.b.a.b a(String uri, Point size, InputStream in, BitmapFactory.Options options) throws IOException {
        com.b.b.f.a file = new com.b.b.f.a(ByteBuffer.wrap(com.b.a.f.k.a(in)));
        com.b.b.f.b header = file.g();
        com.b.b.a.b next = new com.b.b.a.b(uri, options.outMimeType, header.a, size);
        next.h = file;
        return next;
    }

    @Override
    public com.b.a.b.f<com.b.b.a.b> a(Context context, com.b.b.x request, String uri, String storagePath, int reqWidth, int reqHeight, boolean isGIF) {
        com.b.a.b.l future = new com.b.a.b.l<>();
        com.b.b.x.a().execute(new w(this, context, storagePath, request, reqWidth, reqHeight, isGIF, uri, future));
        return future;
    }
}
