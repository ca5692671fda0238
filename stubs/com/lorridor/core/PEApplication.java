// Stand-in for the IDE host (not the real IDE): reads files of the system data folder.
package com.lorridor.core;

import com.lorridor.configuration.PEConfiguration;
import com.lorridor.utils.files.UtilsFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class PEApplication {

    PEApplication() {
    }

    public boolean fileExists(IComponent component, String relativePath) {
        return systemFile(relativePath).isFile();
    }

    /** Opened file, null when missing. */
    public InputStream getSystemFile(IComponent component, String relativePath) {
        File file = systemFile(relativePath);
        if (!file.isFile()) {
            return null;
        }
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    private static File systemFile(String relativePath) {
        return new File(PEConfiguration.SystemDirectory, UtilsFile.convertToOSPathFormat(relativePath));
    }
}
