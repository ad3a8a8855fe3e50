/*
 * Reads a channel identifier out of the installed APK on a background thread and stores it in
 * preferences under "CANAL_IDENTIFIER". The task opens the APK as a zip and takes the first
 * directory entry of size 0 whose name contains "assets/m4399". It saves an empty string when no
 * entry matches, when app info is null or when reading fails.
 */
package cn.m4399.operate.provider;

import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;

import app.operate.AppHelper;

import app.store2.PrefStore;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

final class ChannelHelper {
    static final class ChannelLoadTask extends AsyncTask<String, Void, String> {
        @Override
        protected final String doInBackground(String[] args) {
            try {
                // get the APK path
                ApplicationInfo appInfo = AppHelper.getApplicationInfo();
                if (appInfo != null) {
                    ZipFile zipfile = new ZipFile(appInfo.sourceDir);
                    Enumeration<?> entries = zipfile.entries();
                    while (entries.hasMoreElements()) {
                        ZipEntry ze = (ZipEntry) entries.nextElement();
                        String zeName = ze.getName();
                        // 渠道标识是 assets/m4399 下的空目录名中 '_' 之后的部分
                        if (ze.isDirectory() && ze.getSize() == 0
                                && zeName.contains("assets/m4399")) {
                            // The channel runs from just after the first '_' up to the last '/',
                            // so "assets/m4399_abc/" yields "abc"; a name without '_' starts at
                            // index 0.
                            String channel = zeName.substring(
                                    zeName.indexOf('_') + 1, zeName.lastIndexOf("/"));
                            zipfile.close();
                            return channel;
                        }
                    }
                    zipfile.close();
                    return "";
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected final void onPostExecute(String channel) {
            super.onPostExecute(channel);
            // Runs on the UI thread after doInBackground and overwrites any earlier stored value,
            // even with an empty string.
            PrefStore.saveString("CANAL_IDENTIFIER", channel);
        }
    }

    protected static boolean loaded;
}
