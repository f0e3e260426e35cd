/*
 * Static helpers that move import and export data between XML memento files and PropertyMap
 * objects. Files are read and written as UTF-8: reading parses the stream into a root memento, and
 * writing saves the root through a writer. Property maps are filled from a node's attributes,
 * either from name/type pair arrays or from every attribute key. They are written back with
 * putMementoAttributes, which recurses into nested map arrays. The rest covers in-memory memento
 * copies, prefixed import tracing, turning text into valid XML names and checking an import
 * definition's required and optional attributes.
 */
package com.galtetix.ts.client.messaging.ie;

import com.galtetix.ts.client.messaging.common.DmUtilities;
import com.galtetix.ts.client.messaging.common.IProgressIndicator;
import com.galtetix.ts.client.messaging.common.Trace;
import com.galtetix.ts.client.messaging.common.XMLMementoForFormatting;
import com.galtetix.ts.client.model.ModelObject;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.XmlDefinitionDocument;
import com.galtetix.ts.client.resources.Messages;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Set;

import org.apache.xerces.util.XMLChar;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.WorkbenchException;

/**
 * Util functions for save the memento objects for various importers and
 * exporters
 */
public class IEUtil {
    /**
     * Opens the file as UTF-8 and parses it into a root memento. Every caught failure is turned
     * into one message and rethrown as IEValidationException, so callers handle a single exception
     * type. The missing-file message ends with the file path, and the other causes are traced only
     * when tracing is on.
     */
    public static XMLMementoForFormatting readRootMemento(File inputFile) throws IEValidationException {
        assert inputFile != null;

        XMLMementoForFormatting root = null;
        String err = null;
        try {
            FileInputStream input = new FileInputStream(inputFile);
            final BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8")); //$NON-NLS-1$
            root = XMLMementoForFormatting.createReadRoot(reader);
            reader.close();
        } catch (final FileNotFoundException e) {
            err = Messages.IE_FILE_NOT_FOUND_EXCEPTION + inputFile;
        } catch (final UnsupportedEncodingException ee) {
            err = Messages.IE_UNSUPPORTED_ENCODING_EXCEPTION;
            if (Trace.isTraceEnabled()) {
                Trace.trace(Trace.ERROR, ee.getMessage(), null, ee);
            }
        } catch (final WorkbenchException we) {
            err = Messages.IE_WORKBENCH_EXCEPTION + we.getMessage();
            if (Trace.isTraceEnabled()) {
                Trace.trace(Trace.ERROR, we.getMessage(), null, we);
            }
        } catch (final java.io.IOException ioe) {
            err = Messages.IE_IO_EXCEPTION;
            if (Trace.isTraceEnabled()) {
                Trace.trace(Trace.ERROR, ioe.getMessage(), null, ioe);
            }
        }

        // err is set only inside a catch branch, so a non-null value means the read failed.
        if (err != null) {
            throw new IEValidationException(err);
        }
        return root;
    }

    /**
     * Uses the default export error header and the subscription-export dialog title.
     */
    public static void writeRootMemento(File xmlfile, XMLMementoForFormatting root, IProgressIndicator progressIndicator) {
        writeRootMemento(xmlfile, root, progressIndicator, Messages.IE_EXPORT_ERROR, Messages.IE_EXPORT_SUBSCRIPTION);
    }

    /**
     * Writes the memento to the file as UTF-8, replacing any existing content. An IOException does
     * not escape: its text becomes header, a newline, then the exception message. That text goes
     * to progressIndicator when one is given, else to an error dialog titled with title, and is
     * dropped when no UI reporter is registered.
     */
    public static void writeRootMemento(File xmlfile, XMLMementoForFormatting root, IProgressIndicator progressIndicator,
            String header, String title) {
        assert xmlfile != null;
        assert root != null;

        try {
            FileOutputStream stream = new FileOutputStream(xmlfile);
            OutputStreamWriter writer = new OutputStreamWriter(stream, "UTF-8"); //$NON-NLS-1$
            root.save(writer);
            writer.close();
        } catch (final IOException e) {
            StringBuffer error = new StringBuffer(header);
            error.append("\n");
            error.append(e.getMessage());
            if (progressIndicator == null) {
                if (DmUtilities.getUIReporter() != null) {
                    DmUtilities.getUIReporter().openError(title, new String[] {error.toString()});
                }
            } else {
                progressIndicator.reportError(error.toString());
            }
        }
    }

    /**
     * attr is a flat list of name/type pairs, so it must have even length or the last name reads
     * past the end. Type "1" reads an integer and "2" reads a string, with a missing string stored
     * as ""; other codes are skipped. Example: {"port","1","host","2"} reads port with getInteger
     * and host with getString.
     */
    public static void loadPropertyMapFromMemento(PropertyMap properties, IMemento node, String[] attr) {
        assert properties != null;
        assert node != null;
        assert attr != null;

        for (int i = 0; i < attr.length; i += 2) {
            String propertyName = attr[i];
            String type = attr[i + 1];
            if (type.equals("1")) { //$NON-NLS-1$
                properties.put(propertyName, node.getInteger(propertyName));
            } else if (type.equals("2")) { //$NON-NLS-1$
                String strValue = node.getString(propertyName);
                if (strValue == null) {
                    strValue = ""; //$NON-NLS-1$
                }
                properties.put(propertyName, strValue);
            }
        }
    }

    /**
     * Same pair format, but an entry is only overwritten when the attribute exists, so values
     * already in the map survive as defaults when the memento lacks them.
     */
    public static void loadPropertyMapFromMementoWithOverride(PropertyMap properties, IMemento node, String[] attr) {
        assert properties != null;
        assert node != null;
        assert attr != null;

        for (int i = 0; i < attr.length; i += 2) {
            String propertyName = attr[i];
            String type = attr[i + 1];
            if (type.equals("1")) { //$NON-NLS-1$
                Integer intObj = node.getInteger(propertyName);
                if (intObj != null) {
                    properties.put(propertyName, intObj);
                }
            } else if (type.equals("2")) { //$NON-NLS-1$
                String strValue = node.getString(propertyName);
                if (strValue != null) {
                    properties.put(propertyName, strValue);
                }
            }
        }
    }

    /**
     * Copies every attribute of the node as a string keyed by its name, with no type conversion;
     * child elements are not read.
     */
    public static void loadPropertyMapFromMemento(PropertyMap properties, IMemento node) {
        assert properties != null;
        assert node != null;

        String[] attributes = node.getAttributeKeys();
        for (int i = 0; i < attributes.length; i++) {
            final String strValue = node.getString(attributes[i]);
            properties.put(attributes[i], strValue);
        }
    }

    /**
     * Inverse of the pair-driven load. "1" writes getInt with putInteger and "2" writes getString
     * with putString. "3" expects an XmlDefinitionDocument under propertyName and stores its text
     * under the fixed attribute "xmlMessageContent", whatever the property name is.
     */
    public static void putMementoAttributes(PropertyMap properties, IMemento node, String[] attr) {
        assert properties != null;
        assert node != null;
        assert attr != null;

        for (int i = 0; i < attr.length; i += 2) {
            String propertyName = attr[i];
            String type = attr[i + 1];
            if (type.equals("1")) { //$NON-NLS-1$
                node.putInteger(propertyName, properties.getInt(propertyName));
            } else if (type.equals("2")) { //$NON-NLS-1$
                node.putString(propertyName, properties.getString(propertyName));
            } else if (type.equals("3")) { //$NON-NLS-1$
                XmlDefinitionDocument xmlDefinitionDocument = (XmlDefinitionDocument)properties.get(propertyName);
                String document = xmlDefinitionDocument.toString();
                node.putString("xmlMessageContent", document); //$NON-NLS-1$
            }
        }
    }

    /**
     * The runtime type of each value picks its form. A String[] gives one child per element, named
     * after the key and holding "index" and "value"; a PropertyMap[] gives one recursively filled
     * child per map. Each ModelObject element adds its own child, and any other value becomes an
     * attribute. Example: key "cols" holding {"a","b"} yields two cols children with index "0" and
     * "1". node must be an XMLMementoForFormatting, since the children are cast to it.
     */
    public static void putMementoAttributes(PropertyMap properties, IMemento node) {
        assert properties != null;
        assert node != null;

        Set propertySet = properties.keySet();
        Iterator iter = propertySet.iterator();
        while (iter.hasNext()) {
            String key = (String)iter.next();
            Object value = properties.get(key);

            if (value instanceof String[]) {
                String[] array = (String[])value;
                for (int i = 0; i < array.length; i++) {
                    final XMLMementoForFormatting child = (XMLMementoForFormatting)node.createChild(key);
                    child.putString("index", Integer.toString(i)); //$NON-NLS-1$
                    child.putString("value", array[i]); //$NON-NLS-1$
                }
            } else if (value instanceof PropertyMap[]) {
                final PropertyMap[] array = (PropertyMap[])value;
                for (int i = 0; i < array.length; i++) {
                    final XMLMementoForFormatting child = (XMLMementoForFormatting)node.createChild(key);
                    putMementoAttributes(array[i], child);
                }
            } else if (value instanceof ModelObject[]) {
                ModelObject[] array = (ModelObject[])value;
                for (int i = 0; i < array.length; i++) {
                    array[i].createChildXMLMemento((XMLMementoForFormatting)node);
                }
            } else if (value instanceof PropertyMap[]) {
                final PropertyMap[] array = (PropertyMap[])value;
                for (int i = 0; i < array.length; i++) {
                    final XMLMementoForFormatting child = (XMLMementoForFormatting)node.createChild(key);
                    putMementoAttributes(array[i], child);
                }
            } else {
                // A null value is stored as the text "null", so loading it back with the
                // attribute-key overload gives the string "null", not null.
                if (value == null) {
                    node.putString(key, "null"); //$NON-NLS-1$
                } else {
                    node.putString(key, value.toString());
                }
            }
        }
    }

    /**
     * Copies by saving the original to an in-memory UTF-8 byte buffer and parsing those bytes
     * back, which gives a separately parsed memento tree. On failure an error dialog is shown and
     * null is returned.
     */
    public static XMLMementoForFormatting copyMemento(XMLMementoForFormatting originalMemento) {
        String err = null;
        XMLMementoForFormatting newMemento = null;

        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            OutputStreamWriter writer = new OutputStreamWriter(out, "UTF-8"); //$NON-NLS-1$
            originalMemento.save(writer);

            InputStreamReader reader = new InputStreamReader(new ByteArrayInputStream(out.toByteArray()),
                    "UTF-8"); //$NON-NLS-1$
            newMemento = XMLMementoForFormatting.createReadRoot(reader);
        } catch (final UnsupportedEncodingException ee) {
            err = Messages.IE_UNSUPPORTED_ENCODING_EXCEPTION;
            if (Trace.isTraceEnabled()) {
                Trace.trace(Trace.ERROR, ee.getMessage(), null, ee);
            }
        } catch (final WorkbenchException we) {
            err = Messages.IE_WORKBENCH_EXCEPTION;
            if (Trace.isTraceEnabled()) {
                Trace.trace(Trace.ERROR, we.getMessage(), null, we);
            }
        } catch (final java.io.IOException ioe) {
            err = Messages.IE_IO_EXCEPTION;
            if (Trace.isTraceEnabled()) {
                Trace.trace(Trace.ERROR, ioe.getMessage(), null, ioe);
            }
        }

        if (err != null) {
            DmUtilities.getUIReporter().openError(Messages.IE_IMPORT_SUBSCRIPTION, new String[] { err });
        }
        return newMemento;
    }

    /**
     * When info is non-null, msg is a MessageFormat pattern: "{0} rows" with {5} gives "IMPORT: 5
     * rows". The text is built in either case but emitted only when tracing is enabled.
     */
    public static void traceImportInfo(String msg, Object[] info) {
        assert msg != null;

        StringBuffer sb = new StringBuffer("IMPORT: "); //$NON-NLS-1$
        if (info != null) {
            sb.append(MessageFormat.format(msg, info));
        } else {
            sb.append(msg);
        }
        if (Trace.isTraceEnabled()) {
            Trace.traceInfo(sb.toString());
        }
    }

    /**
     * Logs the fixed import-error message at error level, attaching info only when it is given.
     */
    public static void traceImportError(String[] info) {
        String msg = "IMPORT: " + Messages.TRACE_IMPORT_ERROR; //$NON-NLS-1$
        if (info != null) {
            Trace.trace(Trace.ERROR, msg, info);
        } else {
            Trace.traceError(msg);
        }
    }

    /**
     * Replaces with '_' each character that cannot appear in an XML name, and also the first
     * character when it cannot start one, so the length is unchanged. Example: "1st col" becomes
     * "_st_col": '1' is not a name start and the space is not a name character.
     */
    public static String convertToXmlCompliant(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            if (i == 0 && !XMLChar.isNameStart(ch)) { // first char must be a valid name start
                chars[i] = '_';
            } else if (XMLChar.isMarkup(ch) || !XMLChar.isName(ch)) {
                chars[i] = '_';
            }
        }
        return new String(chars);
    }

    /**
     * Returns null rather than an empty array when parent is null.
     */
    public static IMemento[] getMementos(IMemento parent, String mementoName) {
        IMemento[] mementos = null;
        if (parent != null) {
            mementos = parent.getChildren(mementoName);
        }
        return mementos;
    }

    /**
     * Builds a new map holding every attribute of the memento as a string.
     */
    public static PropertyMap getPropertyMap(IMemento memento) {
        PropertyMap properties = new PropertyMap();
        IEUtil.loadPropertyMapFromMemento(properties, memento);
        return properties;
    }

    /**
     * True when the memento has a direct child element named "import".
     */
    public static boolean containsImportDefaults(XMLMementoForFormatting memento) {
        boolean hasImportDef = false;
        hasImportDef = memento.getChild("import") != null; //$NON-NLS-1$
        return hasImportDef;
    }

    /**
     * Returns null when the definition is acceptable, otherwise the message for the first problem
     * found. codePage is required; if it is missing, osPlatformName is not examined. A non-empty
     * osPlatformName must map to a display name, and a null mapping counts as invalid.
     */
    public static String verifyImportDefinition(PropertyMap properties) {
        String err = null;

        // codePage is required
        String attribute = "codePage"; //$NON-NLS-1$
        Integer codepage = (Integer)properties.get(attribute);
        if (codepage == null) {
            err = MessageFormat.format(Messages.ERROR_IMPORT_DEFINITION_ATTRIBUTE_MISSING, new Object[] {attribute});
            return err;
        }

        // if present, osPlatformName must be valid
        attribute = "osPlatformName"; //$NON-NLS-1$
        String os = (String)properties.get(attribute);
        if (os != null && os.length() > 0) {
            String displayOS = DmUtilities.convertPlatformEngineNameToDisplayName(os);
            if (displayOS == null) {
                err = MessageFormat.format(Messages.ERROR_IMPORT_DEFINITION_INVALID_VALUE, new Object[] {attribute, os});
                return err;
            }
        }

        return err;
    }
}
