/*
 * Produces a persistent 62-character device id. It returns the in-memory value if set, otherwise
 * loads one from external storage or preferences, and otherwise generates one and saves it to
 * both. A valid id is 48 characters followed by a 14-character checksum computed over a fixed
 * string plus those 48, so damaged or foreign values are rejected. External storage is used only
 * when WRITE_EXTERNAL_STORAGE is granted; without it the id is kept only in the pref "local_udid".
 */
package cn.m4399.operate.provider;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import app.operate.Logger;
import app.operate.SdkContext;
import app.store2.FileUtils;
import app.store2.PrefStore;
import util.HashUtils;
import util.StringUtils;

final class UdidProvider {
    private final UdidManager udidManager = new UdidManager();
    private String udid = "";

    /**
     * Synchronized so concurrent first callers cannot each generate and save a different id.
     */
    final synchronized String getUdid() {
        if (!TextUtils.isEmpty(udid)) {
            return udid;
        }
        udid = udidManager.loadUdid();
        if (TextUtils.isEmpty(udid)) {
            udid = UdidGenerator.generateUdid();
            udidManager.saveUdid(udid);
        }
        return udid;
    }

    private static final class UdidManager {
        private final ExternalUdidStore storage = new ExternalUdidStore();
        private final UdidHolder cache = new UdidHolder();

        /**
         * The external copy wins over the pref, and the winner is written back wherever it
         * differs, so both stores agree. For example, an external A and a pref B give A, and the
         * pref is rewritten to A. If neither is valid, the result is "".
         */
        public final String loadUdid() {
            final String legacyUdid = storage.readLegacyUdid();
            String cachedUdid = PrefStore.getStringValue("local_udid", "");
            if (!UdidGenerator.isValidUdid(cachedUdid)) {
                cachedUdid = "";
            }
            String resultUdid = "";

            if (UdidGenerator.isValidUdid(legacyUdid)) {
                resultUdid = legacyUdid;
            } else if (UdidGenerator.isValidUdid(cachedUdid)) {
                resultUdid = cachedUdid;
            }

            if (!resultUdid.equals(legacyUdid)) {
                storage.writeLegacyUdid(resultUdid);
            }
            if (!resultUdid.equals(cachedUdid)) {
                PrefStore.saveString("local_udid", resultUdid);
            }
            return resultUdid;
        }

        /**
         * Old files and the pref entry are removed first, then the new id is written to both
         * stores.
         */
        public final void saveUdid(String udid) {
            this.storage.clearLegacyFiles();
            PrefStore.removeKey("local_udid");
            this.storage.writeLegacyUdid(udid);
            PrefStore.saveString("local_udid", udid);
        }
    }

    private static final class UdidHolder {
    }

    private static final class UdidGenerator {
        public static boolean isValidUdid(String udid) {
            // 62 = 48 payload characters + 14 checksum characters; any other length fails before
            // hashing.
            if (udid == null || udid.length() != 62) {
                return false;
            }
            String prefix = udid.substring(0, 48);
            String checksum = udid.substring(48);
            String expectedChecksum = HashUtils.hash("cn.m4399.uuid" + prefix).substring(0, 14);
            return checksum.equals(expectedChecksum);
        }

        /**
         * The payload is a 14-digit local timestamp, the hash of a random UUID, and "00"; it
         * passes isValidUdid only if the hash is 32 characters, since 14 + 32 + 2 must equal 48.
         */
        public static String generateUdid() {
            StringBuilder sb = new StringBuilder();
            String format = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());

            sb.append(format)
                    .append(HashUtils.hash(UUID.randomUUID().toString()))
                    .append("00");

            format = sb.toString();

            return StringUtils.concat(format,
                    HashUtils.hash("cn.m4399.uuid" + format).substring(0, 14));
        }
    }

    private static final class ExternalUdidStore {
        /**
         * Deletes the id file from each of the six directories and the root file, with each
         * attempt in its own try so one failure does not stop the rest; errors are logged only in
         * debug mode.
         */
        public static void clearLegacyFiles() {
            boolean hasPerm = ContextCompat.checkSelfPermission(
                    SdkContext.getContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

            if (!hasPerm) return;

            File sdcard = Environment.getExternalStorageDirectory();
            String[] dirNames = {".system_ext", ".system_process", "Download", "Music", "Video", "Picture"};

            for (String dirName : dirNames) {
                try {
                    File dir = new File(sdcard, dirName);
                    File idxFile = new File(dir, ".sys_idx0");
                    if (idxFile.exists()) {
                        idxFile.delete();
                    }
                } catch (Exception e) {
                    if (Logger.isDebugEnabled()) {
                        Logger.logInfo(e.getMessage());
                    }
                }
            }

            try {
                File legacyFile = new File(sdcard, ".cn.m4399.udid.txt");
                if (legacyFile.exists()) {
                    legacyFile.delete();
                }
            } catch (Exception e) {
                if (Logger.isDebugEnabled()) {
                    Logger.logInfo(e.getMessage());
                }
            }
        }

        /**
         * Returns the first valid copy in directory order, skipping missing or invalid ones, or ""
         * without permission or when none is found.
         */
        public static String readLegacyUdid() {
            boolean hasPerm = ContextCompat.checkSelfPermission(
                    SdkContext.getContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

            if (!hasPerm) return "";

            final File sdcard = Environment.getExternalStorageDirectory();
            final String[] dirNames = {".system_ext", ".system_process", "Download", "Music", "Video", "Picture"};

            for (String dirName : dirNames) {
                try {
                    final File dir = new File(sdcard, dirName);
                    final File idxFile = new File(dir, ".sys_idx0");
                    if (idxFile.exists()) {
                        final String storedUdid = FileUtils.readText(idxFile);
                        if (UdidGenerator.isValidUdid(storedUdid)) {
                            return storedUdid;
                        }
                    }
                } catch (Exception e) {
                    if (Logger.isDebugEnabled()) {
                        Logger.logInfo(e.getMessage());
                    }
                }
            }
            return "";
        }

        /**
         * Creates each missing directory one level under the storage root and writes the id to all
         * six locations plus the root file; a failure in one location does not stop the others.
         */
        public static void writeLegacyUdid(String udid) {
            boolean hasPerm = ContextCompat.checkSelfPermission(
                    SdkContext.getContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

            if (!hasPerm) return;

            final File sdcard = Environment.getExternalStorageDirectory();
            final String[] dirNames = {".system_ext", ".system_process", "Download", "Music", "Video", "Picture"};

            for (String dirName : dirNames) {
                try {
                    final File dir = new File(sdcard, dirName);
                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                    final File idxFile = new File(dir, ".sys_idx0");
                    FileUtils.writeText(idxFile, udid);
                } catch (Exception e) {
                    if (Logger.isDebugEnabled()) {
                        Logger.logInfo(e.getMessage());
                    }
                }
            }

            try {
                final File legacyFile = new File(sdcard, ".cn.m4399.udid.txt");
                FileUtils.writeText(legacyFile, udid);
            } catch (Exception e) {
                if (Logger.isDebugEnabled()) {
                    Logger.logInfo(e.getMessage());
                }
            }
        }
    }
}
