/*
 * Lets web pages pick files by starting a picker activity from the host HtmlFragment and handing
 * the chosen Uri back to WebView. onShowFileChooser (API 21+) and the openFileChooser variants
 * store WebView's callback and start the picker. The host must pass its results to
 * onActivityResult, which answers the stored callback once and clears it. Each API range uses its
 * own request code, so a result from the other path is ignored.
 */
package cn.m4399.operate.support.component.webview;

import app.operate.ActivityHelper;
import app.res.ResourceIds;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import cn.m4399.operate.support.app.HtmlFragment;

/**
 * 支持文件选择的 WebChromeClient 实现.
 */
public class FileChooseWebChromeClient extends AlWebView.WebViewChromeClient {
    /**
     * Android 5.0 以下版本使用来处理选择文件的请求码.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 2;
    /**
     * Android 5.0 及以上版本使用来处理选择文件的请求码.
     */
    private static final int REQUEST_SELECT_FILE = 100;
    // 用于兼容 Android 5.0 以下版本回传资源.
    private ValueCallback<Uri> uploadMessage;
    // 用于兼容 Android 5.0 以上版本回传资源.
    private ValueCallback<Uri[]> uploadMessageArray;
    private final HtmlFragment htmlFragment;

    public FileChooseWebChromeClient(HtmlFragment htmlFragment, AlWebView webview) {
        super(webview);
        this.htmlFragment = htmlFragment;
    }

    /**
     * 打开资源管理器.
     *
     * @return 是否成功.
     */
    private boolean tryMiuiFileChooser(Intent intent) {
        // Aims an image picker at one file-explorer package; any failure, such as that app being
        // absent, returns false.
        try {
            intent.setPackage("com.android.fileexplorer");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            htmlFragment.startActivityForResult(intent, REQUEST_SELECT_FILE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (Build.VERSION.SDK_INT >= 21) { // Android 5.0
            // Results with another request code belong to other callers and are left alone.
            if (requestCode != REQUEST_SELECT_FILE) {
                return;
            }

            if (uploadMessageArray != null) {
                // Normalize the result.
                Uri[] results = AndroidCompat.parseFileChooserResult(intent, resultCode);
                // 返回新的 Uri.
                uploadMessageArray.onReceiveValue(results);
                // Cleared so a later result cannot answer the same callback twice.
                uploadMessageArray = null;
            }
        } else {
            if (requestCode != FILE_CHOOSER_RESULT_CODE || null == uploadMessage) {
                return;
            }

            // A cancelled or empty result passes null, which tells WebView that nothing was
            // chosen.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        }
    }

    /**
     * Android 5.0 WebChromeClient 支持选择文件的方法.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // An earlier callback still waiting is answered with null first, so that request ends
        // before it is replaced.
        if (uploadMessageArray != null) {
            uploadMessageArray.onReceiveValue(null);
            uploadMessageArray = null;
        }

        uploadMessageArray = filePathCallback;

        try {
            Intent intent = fileChooserParams.createIntent();
            htmlFragment.startActivityForResult(intent, REQUEST_SELECT_FILE);
        } catch (ActivityNotFoundException e) {
            // On failure the callback is dropped without being called, and false tells WebView the
            // chooser was not shown.
            uploadMessageArray = null;
            ActivityHelper.showToastRes(ResourceIds.m4399_webview_show_file_chooser_failed);
            return false;
        }
        return true;
    }

    /**
     * Android 5.0 以下支持选择文件的方法.
     */
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        // Image-only picker inside a system chooser; the result returns through onActivityResult
        // under FILE_CHOOSER_RESULT_CODE.
        uploadMessage = valueCallback;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        htmlFragment.startActivityForResult(Intent.createChooser(i, "File Browser"), FILE_CHOOSER_RESULT_CODE);
    }

    /**
     * Same flow as the three-argument form, for the one-argument call.
     */
    protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
        uploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        htmlFragment.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_CHOOSER_RESULT_CODE);
    }
}
