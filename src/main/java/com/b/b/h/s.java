package com.b.b.h;

import com.b.b.bo;
import com.b.b.bt;

import java.io.InputStream;

class s implements Runnable {
    final q e;
    final com.b.b.x a;
    final com.b.a.c.r b;
    final l c;
    final com.b.a.b.g d;

    s(q resolver, com.b.b.x request, com.b.a.c.r uri, l listener, com.b.a.b.g callback) {
        this.e = resolver;
        this.a = request;
        this.b = uri;
        this.c = listener;
        this.d = callback;
    }

    @Override
    public void run() {
        try {
            t navd = q.c(a.c(), b.d().toString());
            InputStream resourceStream = navd.a.openRawResource(navd.b);

            if (resourceStream == null) {
                throw new Exception("Unable to load content stream");
            }

            int contentLength = resourceStream.available();
            com.b.a.e.c resourceResponse = new com.b.a.e.c(a.f().d(), resourceStream);

            c.b(resourceResponse);
            d.a(null, new bo(resourceResponse, contentLength, bt.LOADED_FROM_CACHE, null, null));
        } catch (Exception e) {
            c.a(e);
            d.a(e, null);
        }
    }
}
