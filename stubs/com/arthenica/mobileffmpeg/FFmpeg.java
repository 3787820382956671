// Stand-in for mobile-ffmpeg (native, not served): a plain stand-in. It takes a command of the
// form "-i INPUT [options] OUTPUT" and writes INPUT's bytes to OUTPUT unchanged (no transcoding);
// returns 0 on success and 1 when the input cannot be read, as ffmpeg's return codes go.
package com.arthenica.mobileffmpeg;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class FFmpeg {
    public static final int RETURN_CODE_SUCCESS = 0;

    public static int execute(String command) {
        String[] words = command.trim().split("\\s+");
        String input = null;
        for (int i = 0; i < words.length - 1; i++) {
            if ("-i".equals(words[i])) {
                input = words[i + 1];
            }
        }
        try {
            Files.copy(Paths.get(input), Paths.get(words[words.length - 1]), StandardCopyOption.REPLACE_EXISTING);
            return RETURN_CODE_SUCCESS;
        } catch (IOException | NullPointerException e) {
            return 1;
        }
    }
}
