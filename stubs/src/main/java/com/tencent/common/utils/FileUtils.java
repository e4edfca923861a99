// Small working replacement for the common file helper: finds a file name not yet taken in a folder.
package com.tencent.common.utils;

import java.io.File;

public class FileUtils {
    /** Returns name if dir holds no such file, else the first free "base(n).ext". */
    public static String renameFileIfExist(String dir, String name) {
        int dot = name.lastIndexOf('.');
        String base = dot < 0 ? name : name.substring(0, dot);
        String ext = dot < 0 ? "" : name.substring(dot);
        String free = name;
        for (int n = 1; new File(dir, free).exists(); n++) {
            free = base + "(" + n + ")" + ext;
        }
        return free;
    }
}
