/*
 * Strips namespace prefixes after each slash in element paths, e.g. "/ns:a/ns:b" becomes "/a/b".
 */
package com.garravan.diff.core.printer.xml;

public class AbstractXMLDiffPrinter {

    public static String removeNamespacesFromPath(String path) {
        return path.replaceAll("/\\w+:", "/");
    }
}
