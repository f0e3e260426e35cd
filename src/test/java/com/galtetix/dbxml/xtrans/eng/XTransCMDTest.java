package com.galtetix.dbxml.xtrans.eng;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * "xslt <XMLFile> <xsltFile> <outFile>" as its usage text gives it. The xslt command runs before
 * the xtrans.key expiry check of the transformations and ends with System.exit, so the command
 * runs in a JVM of its own, in an install folder (lib/ts.jar with its build information, which
 * the tool's version banner reads) that holds the files (a leading '/' marks an option).
 */
class XTransCMDTest {

    @Test
    void xsltWritesTheTransformedDocument(@TempDir Path dir) throws Exception {
        Files.writeString(dir.resolve("in.xml"), "<Orders><Order no=\"1\"/><Order no=\"2\"/></Orders>");
        Files.writeString(dir.resolve("count.xsl"),
            "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
            + "<xsl:output omit-xml-declaration=\"yes\"/>"
            + "<xsl:template match=\"/Orders\"><Count><xsl:value-of select=\"count(Order)\"/></Count>"
            + "</xsl:template></xsl:stylesheet>");
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        Attributes build = new Attributes();
        build.putValue("Label", "test");
        build.putValue("Date", "today");
        build.putValue("Time", "now");
        manifest.getEntries().put("BUILD INFORMATION", build);
        Files.createDirectory(dir.resolve("lib"));
        new JarOutputStream(new FileOutputStream(dir.resolve("lib/ts.jar").toFile()), manifest).close();

        String java = new File(System.getProperty("java.home"), "bin" + File.separator + "java").getPath();
        ProcessBuilder builder = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
            XTransCMD.class.getName(), "/quiet", "xslt", "in.xml", "count.xsl", "out.xml");
        builder.directory(dir.toFile()).inheritIO();
        assertEquals(0, builder.start().waitFor());
        assertEquals("<Count>2</Count>", Files.readString(dir.resolve("out.xml")));
    }

    @Test
    void compFindsAFileWithMoreElementsDifferent(@TempDir Path dir) throws Exception {
        File two = Files.writeString(dir.resolve("two.xml"), "<Orders><Order/><Order/></Orders>").toFile();
        File three = Files.writeString(dir.resolve("three.xml"),
            "<Orders><Order/><Order/><Order/></Orders>").toFile();
        assertFalse(XMLComp.comp(two, three));
        assertFalse(XMLComp.comp(three, two));
    }
}
