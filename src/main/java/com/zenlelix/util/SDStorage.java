/*
 * Second persistent copy of Tyrantdb's saved identify, kept next to SharedPreferences so that the
 * id can be found again when the preferences are lost. The pairs live in a properties file in the
 * app's external files dir, or in its files dir when no external storage is available. Every call
 * reads the file anew, and every change writes it whole.
 */
package com.zenlelix.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class SDStorage {
    private File file;

    public SDStorage(String fileName, Context context) {
        File dir = context.getExternalFilesDir(null);
        if(dir == null) {
            dir = context.getFilesDir();
        }
        file = new File(dir, fileName);
    }

    /**
     * @return the stored value, or null if the key or the file is missing.
     */
    public String readValue(String key) {
        return load().getProperty(key);
    }

    public void writeProperties(String key, String value) {
        Properties properties = load();
        properties.setProperty(key, value);
        save(properties);
    }

    public void cleanValue(String key) {
        Properties properties = load();
        properties.remove(key);
        save(properties);
    }

    private Properties load() {
        Properties properties = new Properties();
        if(file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return properties;
    }

    private void save(Properties properties) {
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
