package cn.bravoto.framework.callback;

/**
 * Download progress callback; callers override the steps they need.
 */
public class myProgressCallBack<T> {

    public void onSuccess(T result) {
    }

    public void onError(Throwable ex, boolean isOnCallback) {
    }

    public void onLoading(long total, long current, boolean isDownloading) {
    }
}
