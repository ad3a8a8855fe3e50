/*
 * Callbacks reporting a clip job's start, progress and success or failure.
 */
package clip;

public interface ClipListener {
    /**
     * 裁剪开始
     */
    void onStart();

    /**
     * 裁剪结束
     */
    void onFinish(boolean success);

    /**
     * 裁剪进度
     */
    void onProgress(float percent);
}
