/*
 * Keeps one account string in a properties file named history_accounts.properties inside the SDK
 * options directory. load() creates the file if needed and reads it into memory. getAccount and
 * setAccount work only on that in-memory copy, and nothing reaches disk until save() is called.
 * Both the key and the value pass through HashUtils.encode, and getAccount decodes the value on
 * the way out.
 */
package app.store2;

import android.text.TextUtils;

import util.HashUtils;

import app.operate.SdkContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public final class AccountHistory {
    private String filePath;
    private Properties properties;

    private AccountHistory() {
    }

    public static AccountHistory load() {
        AccountHistory he = new AccountHistory();
        String fileName = "history_accounts".concat(".properties");
        File file = new File(SdkContext.getOptions().getDir(), fileName);
        // If the file can't be created, both fields stay null, so isReady() is false: getAccount
        // returns "" and setAccount and save do nothing.
        if (FileUtils.ensureFile(file)) {
            he.properties = loadProperties(file);
            he.filePath = file.getAbsolutePath();
        }
        return he;
    }

    /**
     * Also fails when the file was deleted after load, which leaves the object inert until load()
     * is called again.
     */
    private boolean isReady() {
        return (this.properties == null || TextUtils.isEmpty(this.filePath) || !new File(this.filePath).exists()) ? false : true;
    }

    /**
     * Read or parse errors are printed and swallowed, so the caller gets an empty or partly filled
     * Properties instead of an exception.
     */
    public static Properties loadProperties(File file) {
        Properties properties = new Properties();
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(file);
            properties.load(stream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        return properties;
    }

    public static void storeProperties(File file, Properties properties) {
        FileOutputStream stream = null;
        try {
            // Writes only over an existing file and skips a missing one silently, which is why
            // save() runs ensureFile first.
            if (file.exists()) {
                stream = new FileOutputStream(file);
                properties.store(stream, "");
                stream.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    public final void save() {
        if (isReady()) {
            File file = new File(this.filePath);
            if (FileUtils.ensureFile(file)) {
                storeProperties(file, this.properties);
            }
        }
    }

    public final String getAccount() {
        String account = "";
        // The key is the encoded form of "accounts", so the lookup must encode the literal exactly
        // as setAccount does.
        if (isReady() && this.properties.containsKey(HashUtils.encode("accounts"))) {
            return HashUtils.decode(this.properties.getProperty(HashUtils.encode("accounts")));
        }
        return account;
    }

    public final void setAccount(String account) {
        if (isReady()) {
            // String.valueOf turns a null account into the text "null" before encoding.
            this.properties.put(HashUtils.encode("accounts"), HashUtils.encode(String.valueOf(account)));
        }
    }
}
