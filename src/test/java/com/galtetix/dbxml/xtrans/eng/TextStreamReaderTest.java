/*
 * Runs TextStreamReader over in-memory UTF-8 text and checks that the last record is delivered
 * when the text ends without a line break, for both delimited and fixed-width layouts. The read
 * helper hands the reader a TransDef carrying the reader definition and collects the attributes of
 * each Line element it reports.
 */
package com.galtetix.dbxml.xtrans.eng;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galtetix.dbxml.xtrans.eng.doc.TransDef;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.xml.sax.Attributes;

/** Text files whose last line has no line break, as many exports write them. */
class TextStreamReaderTest {

    /**
     * Each Line becomes its attributes as name=value pairs joined by "|" in attribute order,
     * giving one comparable string per record; the other callbacks are ignored.
     */
    private static List<String> read(TextReaderDef readerDef, String text) throws Exception {
        TransDef def = new TransDef();
        def.docDef.m_readerDef = readerDef;
        List<String> lines = new ArrayList<>();
        TextStreamReader sr = new TextStreamReader(
            new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
        sr.setXMLReader(new IXMLReader() {
            public void startDocument() { }
            public void endDocument() { }
            public void startElement(String name, Attributes atts) {
                if (name.equals("Line")) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < atts.getLength(); i++)
                        sb.append(i == 0 ? "" : "|").append(atts.getQName(i)).append('=').append(atts.getValue(i));
                    lines.add(sb.toString());
                }
            }
            public void endElement(String name) { }
            public void characters(char[] data, int from, int len) { }
        });
        sr.start(def);
        return lines;
    }

    @Test
    void delimitedLastLineWithoutLineBreakIsRead() throws Exception {
        // With the default definition the first line supplies the field names id and name, and the
        // two data lines follow it.
        List<String> lines = read(new TextReaderDef(), "id,name\n1,Ann\n2,Bob");
        assertEquals(List.of("id=1|name=Ann", "id=2|name=Bob"), lines);
    }

    @Test
    void fixedWidthLastRecordEndingAtDataEndIsRead() throws Exception {
        TextReaderDef def = new TextReaderDef();
        def.m_fileType = TextReaderDef.TYPE_FIXED;
        def.m_hasHeader = false;
        // With no header the fields are named Field0 and Field1, and the widths 2 and 3 split each
        // five-character record into a two-character and a three-character field.
        def.m_fieldsWidth = new int[] {2, 3};
        List<String> lines = read(def, "01Ann\n02Bob");
        assertEquals(List.of("Field0=01|Field1=Ann", "Field0=02|Field1=Bob"), lines);
    }
}
