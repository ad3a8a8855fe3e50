/*
 * Writes a downloaded response body to the file path given at construction, after preparing it
 * with FileUtils.ensureFile. On any write error the stream is closed and the file is deleted.
 */
package solvevo;

import app.operate.Result;
import app.operate.ResultCallback;

import app.store2.FileUtils;

import cn.m4399.operate.support.network.Response;

import java.io.File;
import java.io.FileOutputStream;

final class FileSaveCallback implements ResultCallback<Response> {

    final BitmapCache cache;
    final String path;

    FileSaveCallback(BitmapCache cache, String path) {
        this.cache = cache;
        this.path = path;
    }

    @Override
    public final void onResult(Result<Response> result) {
        if (result.getData() != null) {
            byte[] data = result.getData().getBody();
            File file = new File(path);
            // Nothing is written when ensureFile returns false.
            if (FileUtils.ensureFile(file)) {
                FileOutputStream stream = null;
                try {
                    stream = new FileOutputStream(file);
                    stream.write(data, 0, data.length);
                    stream.flush();
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (Exception ignored) {
                        }
                    }
                    // Removing the partial file makes SpecialShapedDialog's exists-and-non-empty
                    // check fail, so that ad is skipped rather than shown as a truncated GIF.
                    file.delete();
                }
            }
        }
    }
}
