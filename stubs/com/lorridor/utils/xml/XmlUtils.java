// Stand-in for the IDE host (not the real IDE): writes XML documents.
package com.lorridor.utils.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.jdom.Document;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public final class XmlUtils {

    /** Writes the document pretty-printed; creates parent folders. */
    public static void saveXmlDocument(Document document, String path) throws IOException {
        File file = new File(path);
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            new XMLOutputter(Format.getPrettyFormat()).output(document, out);
        }
    }
}
