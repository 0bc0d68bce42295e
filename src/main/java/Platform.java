/**
 * 此類依裝置語系（microedition.locale）決定遊戲語言：1為繁體中文，2為简体中文，其他為英文（0）。
 */
public class Platform {

    public static int detectLanguage() {
        // A locale such as "zh-TW", "zh_HK" or "zh-Hant" is Traditional Chinese; any other "zh"
        // locale, such as "zh-CN" or a bare "zh", is Simplified Chinese.
        String locale = System.getProperty("microedition.locale");
        if (locale == null || !locale.toLowerCase().startsWith("zh")) {
            return 0;
        }
        locale = locale.toUpperCase();
        if (locale.indexOf("TW") != -1 || locale.indexOf("HK") != -1
            || locale.indexOf("MO") != -1 || locale.indexOf("HANT") != -1) {
            return 1;
        }
        return 2;
    }
}
