/*
 * Tells whether anything exists at the path, whether file or folder.
 */
package com.cocos.modules.util;

import java.io.File;

public class FileUtil {

    public static boolean isFileExist(String path) {
        return new File(path).exists();
    }
}
