/*
 * A process-wide settings store built on first use. The first getInstance call reads the config
 * asset through FileUtil.readXml and copies each pair into the inherited DataTemplate map; later
 * calls return that same object.
 */
package cn.bravoto.framework.util;

import cn.bravoto.framework.utils.x;

import java.util.Map;

/**
 * The settings: assets/bravoto_config.xml, one <KEY>value</KEY> per line, read on first use.
 */
public class PlatformConfig extends DataTemplate {
    private static final String CONFIG_FILE = "bravoto_config.xml";

    private static PlatformConfig instance;
    private static byte[] lock = new byte[0];

    public static PlatformConfig getInstance() {
        if (instance == null) {
            synchronized (lock) {
                // The second null check inside the lock keeps two first callers from both reading
                // the file. The config is filled before instance points to it.
                if (instance == null) {
                    PlatformConfig config = new PlatformConfig();
                    Map<String, String> settings = FileUtil.readXml(x.app(), CONFIG_FILE);
                    for (Map.Entry<String, String> entry : settings.entrySet()) {
                        config.setData(entry.getKey(), entry.getValue());
                    }
                    instance = config;
                }
            }
        }
        return instance;
    }

    private PlatformConfig() {
    }
}
