package cn.bravoto.framework.util;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * A map of values that is saved as JSON to its own file (setPath) and read back from that JSON.
 */
public class BaseData implements Serializable {
    private static final long serialVersionUID = 1L;

    private final HashMap<String, Object> map = new HashMap<String, Object>();
    private String path;

    /**
     * Starts with the keys of json; an empty or unreadable json starts empty.
     */
    public BaseData(String json) {
        JSONObject jobj = StringUtil.isEmpty(json) ? null : StringUtil.toJSON(json);
        if (jobj != null) {
            Iterator<String> keys = jobj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, jobj.opt(key));
            }
        }
    }

    /**
     * Subclasses copy their fields into the map here.
     */
    protected void initMap() {
    }

    public void put(String key, Object value) {
        map.put(key, value);
    }

    public Object get(String key) {
        return map.get(key);
    }

    public void setPath(String dir, String name) {
        path = dir + File.separator + name;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return new JSONObject((Map) map).toString();
    }
}
