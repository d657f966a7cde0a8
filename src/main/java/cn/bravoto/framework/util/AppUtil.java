package cn.bravoto.framework.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Accounts kept on this device: one JSON file per user under USER_DATA_PATH. Each save also writes
 * CONFIG_FILE (the last user's name), so its presence tells that a user has signed in here before.
 */
public class AppUtil {
    private static final String SDK_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "dwgame";
    public static final String USER_DATA_PATH = SDK_PATH + File.separator + "user";
    public static final String CONFIG_FILE = SDK_PATH + File.separator + "config";

    /**
     * Writes the user to its own file (replacing an earlier save of the same user) and records it
     * as the last user in CONFIG_FILE.
     */
    public static void saveDatatoFile(UserData data) {
        if (data == null) {
            return;
        }
        try {
            new File(USER_DATA_PATH).mkdirs();
            write(data.getPath(), data.toString());
            write(CONFIG_FILE, data.getUserName());
        } catch (IOException e) {
            DWLogUtil.e("saveDatatoFile fail", e);
        }
    }

    /**
     * Every saved user; empty when none was saved.
     */
    public static ArrayList<UserData> getAllUserData(Context context) {
        ArrayList<UserData> users = new ArrayList<UserData>();
        File[] files = new File(USER_DATA_PATH).listFiles();
        if (files == null) {
            return users;
        }
        for (File file : files) {
            String json = FileUtil.getStringFromFile(file.getAbsolutePath());
            if (!StringUtil.isEmpty(json)) {
                users.add(new UserData(json));
            }
        }
        return users;
    }

    private static void write(String path, String text) throws IOException {
        FileOutputStream out = new FileOutputStream(path);
        try {
            out.write(text.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
