// Stand-in for the BJCA AnySign SDK R3 API (not served): writes the crash report and log files.
package cn.org.bjca.anysign.android.R3.api.exceptions;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileManager {
    /** writes text and a line end to the file at path, adding to it or replacing it. */
    public static void saveStringToDefaultSdPath(String text, String path, boolean append) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) dir.mkdirs();
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, append);
            writer.write(text + "\n");
        } catch (IOException e) {
            Log.e("FileManager", "cannot write " + path, e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** replaces the file at path with text. */
    public static void saveStringToPath(String text, String path) {
        saveStringToDefaultSdPath(text, path, false);
    }
}
