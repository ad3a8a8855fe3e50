/*
 * Holds filesystem and storage helpers. ensureDirectory and ensureFile create missing parents and
 * files on demand, and writeText and AccountHistory call ensureFile before writing. readText and
 * writeText move a whole file as text. saveObject and loadUser round-trip a Serializable through
 * Java serialization, URL-safe Base64 and PrefStore, keyed by class name with dots replaced by
 * underscores. Most failures are printed or logged and turned into false, null or a default value
 * instead of being thrown.
 */
package app.store2;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Base64;

import cn.m4399.operate.provider.UserModel;

import app.operate.Logger;
import app.operate.ResourceUtils;
import util.HashUtils;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;

public final class FileUtils {

    /**
     * setReadable(true, false) and setExecutable(true, false) apply to all users, not just the
     * owner. Their results are only logged, and the chmod command runs regardless, with any
     * failure printed.
     */
    @SuppressLint({"SetWorldReadable"})
    public static void makeWorldAccessible(String filePath) {
        File fileSM = new File(filePath);
        Logger.debugFormat("Set file '%s' readable success? %s", filePath, fileSM.setReadable(true, false));
        Logger.debugFormat("Set file '%s' executable success? %s", filePath, fileSM.setExecutable(true, false));
        try {
            Runtime.getRuntime().exec("chmod 777 " + filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any Throwable from close is dropped so cleanup can't replace the caller's result.
     */
    private static void closeQuietly(BufferedWriter bufferedWriter) {
        if (bufferedWriter != null) {
            try {
                bufferedWriter.close();
            } catch (Throwable th) {
            }
        }
    }

    /**
     * Reads back what saveObject stored for a UserModel, because both build the same underscore
     * key from the class name. PrefStore.getString decodes the stored value before the Base64 step
     * here.
     */
    public static Serializable loadUser() {
        Class<?> cls = UserModel.class;
        // This fresh instance is the result whenever nothing is stored or any of the caught
        // exceptions occurs.
        Serializable serializable = (Serializable) ResourceUtils.newInstance(cls);
        try {
            String str = "";
            String string = PrefStore.getInstance().getString(cls.getName().replaceAll("\\.", "_"), str);
            // A missing key yields the default "", so, like an empty stored value, it returns the
            // fresh instance.
            if (string != null) {
                if (string.length() != 0) {
                    // 10 = Base64.URL_SAFE | Base64.NO_WRAP
                    byte[] decodedByte = Base64.decode(string.getBytes(), 10);
                    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(decodedByte);
                    ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
                    byteArrayInputStream.close();
                    objectInputStream.close();
                    serializable = (Serializable) cls.cast(objectInputStream.readObject());
                    return serializable;
                }
            }
            return serializable;
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } catch (ClassNotFoundException e3) {
            e3.printStackTrace();
        }
        return serializable;
    }

    /**
     * Puts File.separator before each name, so joinPath("/data", "a", "b") gives "/data/a/b". With
     * no names the root comes back unchanged, and a root ending in a separator gives a doubled
     * one.
     */
    public static String joinPath(String rootPath, String... fileName) {
        StringBuilder filePathSM = new StringBuilder(rootPath);
        for (String append : fileName) {
            filePathSM.append(File.separator);
            filePathSM.append(append);
        }
        return filePathSM.toString();
    }

    /**
     * Null gives false, and an existing path returns true without calling mkdirs.
     */
    public static boolean ensureDirectory(File directory) {
        if (directory != null) {
            return directory.exists() ? true : directory.mkdirs();
        } else {
            return false;
        }
    }

    public static boolean ensureDirectoryPath(String directoryPath) {
        // Null or empty paths return false without touching the disk.
        return !TextUtils.isEmpty(directoryPath) && ensureDirectory(new File(directoryPath));
    }

    /**
     * Returns null for a missing file and "" for an empty one. Text is decoded with the platform
     * default charset through InputStreamReader.
     */
    public static String readText(File file) {
        if (!file.exists()) {
            return null;
        }
        FileInputStream fis = null;
        StringBuilder txtSM = new StringBuilder();
        try {
            char[] data = new char[8192];
            fis = new FileInputStream(file);
            InputStreamReader reader = new InputStreamReader(fis);
            while (true) {
                // Reads up to 8192 chars per pass and appends only the count read, so a short last
                // chunk adds no stale chars.
                int read = reader.read(data);
                if (read == -1) {
                    break;
                }
                txtSM.append(data, 0, read);
            }
            try {
                fis.close();
            } catch (IOException e) {
                return txtSM.toString();
            }
        } catch (Exception e2) {
            // An IO error mid-read is printed, and the text read so far is returned.
            e2.printStackTrace();
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        } catch (Throwable th) {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e3) {
                }
            }
            // Errors that are not Exceptions close the stream and are rethrown.
            throw th;
        }
        return txtSM.toString();
    }

    public static void deleteFile(String filePath) {
        File fileSM = new File(filePath);
        if (fileSM.exists()) {
            // A missing file is skipped without logging; otherwise the delete result is logged.
            Logger.logWtf("Delete file '%s' success? %s", fileSM.getAbsoluteFile(), fileSM.delete());
        }
    }

    /**
     * The key comes from the runtime class, so "x.y.Z" is stored under "x_y_Z".
     * PrefStore.putString then encodes both the key and the value.
     */
    public static void saveObject(Serializable object) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(object);
            // Closing flushes the object stream into the byte buffer, so toByteArray below sees
            // the complete object.
            objectOutputStream.close();
            String objectName = object.getClass().getName().replaceAll("\\.", "_");
            // 10 = Base64.URL_SAFE | Base64.NO_WRAP
            String stringObject = new String(Base64.encode(byteArrayOutputStream.toByteArray(), 10));
            PrefStore sharedPreferences = PrefStore.getInstance();
            sharedPreferences.putString(objectName, stringObject);
            // commit uses SharedPreferences apply, so the in-memory value changes now and the disk
            // write happens later.
            sharedPreferences.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean ensureFile(File file) {
        if (file.exists()) {
            return true;
        }
        // getParentFile is null for a bare file name, so this returns false and no file is
        // created.
        if (!ensureDirectory(file.getParentFile())) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            Logger.logWtf("Create file error: %s", e.getMessage());
            return false;
        }
    }

    public static boolean writeText(File file, String text) {
        if (!ensureFile(file)) {
            return false;
        }
        BufferedWriter bufferedWriter = null;
        try {
            // FileWriter truncates the file, so the text replaces old content instead of
            // appending, and the default charset is used.
            bufferedWriter = new BufferedWriter(new FileWriter(file));
            bufferedWriter.write(text);
            return true;
        } catch (FileNotFoundException e) {
            Logger.logWtf("File '%s' to write not found", file.getAbsoluteFile());
            return false;
        } catch (IOException e2) {
            e2.printStackTrace();
            Logger.logWtf("Read file error: %s", e2.getMessage());
            return false;
        } finally {
            // Closing also flushes the buffered text to the file.
            closeQuietly(bufferedWriter);
        }
    }
}
