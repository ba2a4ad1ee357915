package com.b.b.h;

import android.content.Context;

import com.b.a.aq;
import com.b.b.bn;
import com.b.b.bo;

import java.lang.reflect.Type;

public class u implements bn {
    @Override
    public <T> com.b.b.e.b<T> a(com.b.b.x request, com.b.a.c.r uri, Type resultType) {
        return null;
    }

    @Override
    public com.b.a.b.f<com.b.a.c.r> a(Context context, com.b.b.x request, com.b.a.c.r uri) {
        return null;
    }

    @Override
    public com.b.a.b.f<aq> a(com.b.b.x request, com.b.a.c.r uri, com.b.a.b.g<bo> callback) {
        return null;
    }

    @Override
    public com.b.a.b.f<com.b.b.a.b> a(Context context, com.b.b.x request, String uri, String storagePath, int reqWidth, int reqHeight, boolean isGIF) {
        return null;
    }
}
