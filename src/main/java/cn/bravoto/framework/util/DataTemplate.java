package cn.bravoto.framework.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A string key/value store; the map keeps the order in which keys were first set.
 */
public class DataTemplate {
    private final Map<String, String> map = new LinkedHashMap<String, String>();

    public synchronized void setData(String key, String value) {
        map.put(key, value);
    }

    /**
     * Returns defaultValue when the key was never set or holds null.
     */
    public synchronized String getData(String key, String defaultValue) {
        String value = map.get(key);
        return value == null ? defaultValue : value;
    }

    public Map<String, String> getMap() {
        return map;
    }
}
