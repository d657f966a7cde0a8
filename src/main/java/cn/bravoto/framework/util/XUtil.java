/*
 * Downloads one URL to a file on a pool thread with plain HttpURLConnection and reports back
 * through a Handler on the main looper. Progress, success and failure all pass through that one
 * Handler. The callback therefore sees them on the main thread in posting order, with every
 * onLoading before onSuccess or onError.
 */
package cn.bravoto.framework.util;

import android.os.Handler;
import android.os.Looper;

import cn.bravoto.framework.callback.myProgressCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载：在线程池中下载，进度与结果回到主线程。
 */
public class XUtil {

    /**
     * Saves url to path (its folders are made). Progress is only reported when the server names
     * the length, at most every 300 ms and once at the end.
     */
    public static void DownLoadFile(final String url, final String path, final myProgressCallBack<File> callBack) {
        // Built here with the main looper given explicitly, so the method can be called from any
        // thread, even one without a looper.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    // Any status other than 200 is thrown, so it takes the same error path as a
                    // network failure.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("download " + url + " answered " + conn.getResponseCode());
                    }
                    // getContentLength is -1 when the server sends no length, and that turns
                    // progress reporting off for this download.
                    final long total = conn.getContentLength();
                    final File file = new File(path);
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        long current = 0;
                        long last = 0;
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            current += n;
                            long now = System.currentTimeMillis();
                            // last starts at 0, so the first chunk always reports. After that a
                            // report needs 300 ms since the previous one, except for the final
                            // byte of a known length. For 20000 bytes read as 8192, 8192 and 3616
                            // within 300 ms, reports go out at 8192 and at 20000.
                            if (total > 0 && (current == total || now - last >= 300)) {
                                last = now;
                                // current keeps changing on this thread, so the posted task gets
                                // its own final copy.
                                final long loaded = current;
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callBack.onLoading(total, loaded, true);
                                    }
                                });
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    // Posted only after both streams are closed, so the file is complete when
                    // onSuccess receives it.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(file);
                        }
                    });
                } catch (final Exception e) {
                    DWLogUtil.e("XUtil DownLoadFile " + url, e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onError(e, false);
                        }
                    });
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }
}
