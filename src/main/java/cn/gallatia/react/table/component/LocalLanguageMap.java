/*
 * Returns a UI string for a language tag from four fixed tables that hold the 'copy' and
 * 'copySuccess' texts. The table is picked by substring: null or a tag containing 'CN' picks table
 * 0, 'en' picks table 1, 'JP' picks table 2, and anything else picks table 3. An unknown key
 * returns null.
 */
package cn.gallatia.react.table.component;

import java.util.HashMap;

public class LocalLanguageMap {

    private static HashMap[] locales;

    static {
        locales = new HashMap[4];
        locales[0] = new HashMap();
        locales[0].put("copy", "复制");
        locales[0].put("copySuccess", "复制成功");
        locales[1] = new HashMap();
        locales[1].put("copy", "Copy");
        locales[1].put("copySuccess", "Copy success");
        locales[2] = new HashMap();
        locales[2].put("copy", "コピー");
        locales[2].put("copySuccess", "コピーに成功");
        locales[3] = new HashMap();
        locales[3].put("copy", "複製");
        locales[3].put("copySuccess", "複製成功");
    }

    /**
     * The checks run in order, so a tag containing both 'en' and 'CN' matches 'CN' first and gets
     * table 0.
     */
    public static String getLocalString(String language, String key) {
        return language == null ? (String) locales[0].get(key)
                : language.contains("CN") ? (String) locales[0].get(key)
                : language.contains("en") ? (String) locales[1].get(key)
                : language.contains("JP") ? (String) locales[2].get(key)
                : (String) locales[3].get(key);
    }
}
