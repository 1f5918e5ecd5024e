// Stand-in for Tencent MMKV (com.tencent.mmkv): the served library needs native code. Only the
// called member: initialize makes the storage folder (files/mmkv) and returns its path.
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;

public class MMKV {

    public static String initialize(Context context) {
        File dir = new File(context.getFilesDir(), "mmkv");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
