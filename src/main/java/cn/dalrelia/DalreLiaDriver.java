/*
 * Copies a native library bundled as an app asset into the app's cache directory and loads it from
 * there, only once per process run once the static flag is set.
 */
package cn.dalrelia;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DalreLiaDriver {
    
    private static String libraryName = "DalreLia";
    /**
     * Set only after System.load returns, so an IOException while copying leaves it false and the
     * next call tries again.
     */
    private static boolean loaded = false;
    
    public static void loadLibrary(Context context) {
        if(!loaded) {
            try {
                InputStream is = context.getResources().getAssets().open(libraryName);
                String path = context.getCacheDir()+"/"+libraryName;
                File file = new File(path);
                FileOutputStream fos = new FileOutputStream(file);
                // Copies in 1024-byte chunks; read returns -1 at end of stream, and only the len
                // bytes actually read are written.
                byte[] buf = new byte[1024];
                int len;
                while((len=is.read(buf))!=-1) {
                    fos.write(buf, 0, len);
                }
                is.close();
                fos.close();
                // System.load needs an absolute file path, which is why the asset is written to
                // disk first.
                System.load(file.getAbsolutePath());
                loaded = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
