/*
 * Looks up system properties from two sources. First it checks /system/build.prop, which is read
 * once in the constructor if readable; then it asks android.os.SystemProperties through
 * reflection. An empty value from either source counts as missing, so the default is returned.
 */
package com.brivovex.sdk.union.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Properties;

/**
 * 读取系统属性：先查 /system/build.prop（可读时），再查系统属性服务。
 */
public class BuildProperties {
    private final Properties properties = new Properties();

    private BuildProperties() throws IOException {
        File buildProp = new File("/system/build.prop");
        // When the file cannot be read, properties stays empty and every lookup goes through
        // reflection. An IOException while loading reaches the caller of newInstance.
        if (buildProp.canRead()) {
            InputStream in = new FileInputStream(buildProp);
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        }
    }

    public static BuildProperties newInstance() throws IOException {
        return new BuildProperties();
    }

    /**
     * @return the property's value, or defaultValue when neither source has a non-empty value
     */
    public String getProperty(String name, String defaultValue) {
        String value = properties.getProperty(name);
        if (value == null || value.isEmpty()) {
            try {
                // Any reflection failure, such as a missing class or method or a denied call,
                // becomes null, which then yields the default.
                Class<?> systemProperties = Class.forName("android.os.SystemProperties");
                Method get = systemProperties.getMethod("get", String.class);
                value = (String) get.invoke(null, name);
            } catch (Exception e) {
                value = null;
            }
        }
        // For example, getProperty("x", "d") where the file has no x and SystemProperties answers
        // "" returns "d".
        return value == null || value.isEmpty() ? defaultValue : value;
    }
}
