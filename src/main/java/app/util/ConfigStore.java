/*
 * Keeps each configuration value both as a JVM system property and in a file named after the key
 * under .SystemConfig on external storage; reads prefer the property and fall back to the file.
 */
package app.util;

import java.io.File;

/**
 * 配置文件信息存储
 * 
 * 同时存储到系统属性和外部存储中，读取时优先使用系统属性，为空时再读取外部存储
 */
public class ConfigStore {

    /**
     * 获取配置
     * @param key 配置名
     * @return 配置值，如果为空，则可能是没配置或者配置错误
     */
    public static String getConfig(String key) {
        String opRet = "";
        try {
            opRet = SystemProps.getSystemProperty(key);
        } catch (Throwable e) {
            // Ignore
        }

        // Blank means null, empty or whitespace only; the file read gives null when storage is
        // unavailable or the file is missing.
        if (FileUtils.isBlank(opRet)) {
            opRet = ExternalStorage.readExternalFile(".SystemConfig" + File.separator + key);
        }
        return opRet;
    }

    /**
     * 存储配置
     * @param key 配置名
     * @param value 配置值
     */
    public static void setConfig(String key, String value) {
        try {
            SystemProps.setSystemProperty(key, value);
        } catch (Throwable e) {
            // Ignore
        }
        if (ExternalStorage.isExternalStorageReady()) {
            ExternalStorage.writeExternalFile(".SystemConfig" + File.separator + key, value);
        }
    }
}
