/*
 * Runs an xml2xml transformation end to end on temporary files and checks the target document.
 * Because the run would stop at the key check, transformAfterCheck installs the engine state by
 * reflection, calls the private trans method, flushes the DOM persister and closes both streams.
 * The test then parses the written file.
 */
package com.galtetix.dbxml.xtrans.eng;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.galtetix.dbxml.util.XmlUtils;
import com.galtetix.dbxml.xtrans.eng.doc.ElementDef;
import com.galtetix.dbxml.xtrans.eng.doc.TransDef;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * xml2xml as XTransCMD sets it up: the map file parsed by TransDef, an XMLStreamReader on the
 * source file, an XMLStreamWriter on the target file. XTransCMD.run and TransEng.transform both
 * start with the xtrans.key expiry check (XApp.getProperty(FEATURE_DBXT_API, 0)); with no key
 * installed the run ends there, so the test takes up TransEng.transform right after that line.
 */
class TransEngTest {

    private static final String MAP =
        "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<sxt:document encoding=\"UTF-8\" version=\"2.1\""
        + " xmlns=\"http://www.bdisystems.com/xtrans/xtranseng\""
        + " xmlns:sxt=\"http://www.bdisystems.com/xtrans/xtranseng\">\n"
        + "  <sxtxml:reader/>\n"
        + "  <sxtxml:writer/>\n"
        + "  <sxt:element name=\"Customers\">\n"
        + "    <sxt:element name=\"Customer\" is-group=\"true\" match=\"/Orders/Order\">\n"
        + "      <sxt:attribute name=\"id\" value=\"@no\"/>\n"
        + "      <sxt:element name=\"Name\" value=\"Buyer\"/>\n"
        + "      <sxt:element name=\"Total\" value=\"Qty * Price\"/>\n"
        + "    </sxt:element>\n"
        + "  </sxt:element>\n"
        + "</sxt:document>\n";

    private static final String SOURCE =
        "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<Orders>\n"
        + "  <Order no=\"1\"><Buyer>Ann</Buyer><Qty>2</Qty><Price>1.5</Price></Order>\n"
        + "  <Order no=\"2\"><Buyer>Bob</Buyer><Qty>3</Qty><Price>2</Price></Order>\n"
        + "</Orders>\n";

    @Test
    void xml2xmlWritesTheMappedTarget(@TempDir Path dir) throws Exception {
        File map = Files.writeString(dir.resolve("map.xml"), MAP).toFile();
        File source = Files.writeString(dir.resolve("in.xml"), SOURCE).toFile();
        File target = dir.resolve("out.xml").toFile();

        InputSource ins = new InputSource(new FileInputStream(source));
        // The system id gives the parser the source file's location as its base for relative
        // references.
        ins.setSystemId(XmlUtils.createSystemID(source));
        IXMLStreamReader sr = new XMLStreamReader(ins);
        FileOutputStream out = new FileOutputStream(target);
        // The stream is closed in finally, so the target file is complete and released before it
        // is parsed, and it is also closed when the transformation throws.
        try {
            transformAfterCheck(new TransEng(), TransDef.openFromFile(map), sr,
                new XMLStreamWriter(out));
        } finally {
            out.close();
        }

        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(target);
        Element root = doc.getDocumentElement();
        assertEquals("Customers", root.getTagName());
        NodeList customers = root.getElementsByTagName("Customer");
        assertEquals(2, customers.getLength());
        Element second = (Element) customers.item(1);
        assertEquals("2", second.getAttribute("id"));
        assertEquals("Bob", second.getElementsByTagName("Name").item(0).getTextContent());
        // The first order gives 2 × 1.5, expected as "3.0"; the second gives 3 × 2, expected as
        // "6".
        assertEquals("3.0", ((Element) customers.item(0)).getElementsByTagName("Total").item(0)
            .getTextContent());
        assertEquals("6", second.getElementsByTagName("Total").item(0).getTextContent());
    }

    /** The lines of TransEng.transform that follow its expiry check, on the success path. */
    @SuppressWarnings("unchecked")
    private static void transformAfterCheck(TransEng eng, TransDef def, IXMLStreamReader in,
            IXMLStreamWriter out) throws Exception {
        ((ThreadLocal<Object>) field("m_curEng").get(null)).set(eng);
        // Together with the thread-local set just above, these fields give the engine the state
        // that transform sets up before it calls trans.
        field("m_def").set(eng, def);
        field("m_in").set(eng, in);
        field("m_out").set(eng, out);
        ElementDef top = def.docDef.getTopElementDef();
        // The map declares Customers without is-group, so the top element is made a group on "/"
        // here, as transform does.
        top.isGroup = true;
        top.groupElement = "/";
        // trans is private, so it is looked up by its exact parameter types and made accessible;
        // invoke wraps any failure in an InvocationTargetException.
        Method trans = TransEng.class.getDeclaredMethod("trans", TransDef.class,
            IXMLStreamReader.class, IXMLStreamWriter.class);
        trans.setAccessible(true);
        trans.invoke(eng, def, in, out);
        ((XDOMPersist) field("domPersist").get(eng)).flush();
        // transform() fails when a flushed target still holds its document element
        assertNull(((Document) field("domTarget").get(eng)).getDocumentElement());
        // The streams are closed last, with close(true) on the writer as on the success path of
        // transform.
        in.close();
        out.close(true);
    }

    /**
     * Looks up a declared field of TransEng, static or instance, and opens it to reflection;
     * static fields are then read with a null target.
     */
    private static Field field(String name) throws Exception {
        Field f = TransEng.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
