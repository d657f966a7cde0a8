/*
 * Checks whether a path names an existing file or folder; null counts as absent.
 */
package cn.bravoto.framework.util;

import java.io.File;

public class FileUtilEx {
    public static boolean isExist(String path) {
        return path != null && new File(path).exists();
    }
}
