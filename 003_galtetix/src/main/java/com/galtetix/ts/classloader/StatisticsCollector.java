/*
 * Turns statistic-providing objects into XML fragments through collector classes made per provider
 * class. getStatisticsCollectorForObject generates a collector class once for each provider class,
 * caches it in a shared static map and returns a new instance of it, or a NullCollector when that
 * fails. The caller then calls collectStatistics with the provider, writes the element named by
 * getElementName around the output and calls outputXmlStatistics to fill it. Subclasses build
 * their text with the tag and element helpers and the hex formatters.
 */
package com.galtetix.ts.classloader;

import com.galtetix.ts.util.trace.Trace;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the statistics collectors. A collector copies the statistics of one provider object
 * ({@link #collectStatistics(Object)}) and writes them later as XML
 * ({@link #outputXmlStatistics(StringBuilder)}), so the provider is read only for the short copy.
 * <p>
 * The collectors of {@link TsStatisticProvider} classes are generated at run time by
 * {@link StatisticsCollectorGenerator}; the generated code uses the empty arrays, the XML helpers
 * and {@link NullCollector} of this class, so they must stay public or protected.
 */
public abstract class StatisticsCollector
{
    /**
     * The xsi:type written on an XML element of a statistic.
     */
    public static enum XSI_TYPE
    {
        BOOLEAN("xsd:boolean"),
        INT("xsd:int"),
        SHORT("xsd:short"),
        /**
         * Char statistics are typed as xsd:int, not as a character type.
         */
        CHAR("xsd:int"),
        BYTE("xsd:byte"),
        LONG("xsd:long"),
        STRING("xsd:string"),
        DATETIME("xsd:dateTime"),
        DURATION("xsd:duration");

        private final String typeName;

        private XSI_TYPE(String typeName)
        {
            this.typeName = typeName;
        }

        public String getTypeName()
        {
            return typeName;
        }
    }

    /**
     * Stands in for a provider that is null or has no generated collector: collects nothing and
     * writes nothing but its element name's tags (written by the caller).
     */
    public static class NullCollector extends StatisticsCollector
    {
        /**
         * Returned by getElementName; when made by getStatisticsCollectorForObject it is the
         * simple name of the provider's class.
         */
        private final String elementName;

        public NullCollector(String elementName)
        {
            this.elementName = elementName;
        }

        @Override
        public void collectStatistics(Object provider)
        {
        }

        @Override
        public String getElementName()
        {
            return elementName;
        }

        @Override
        public void outputXmlStatistics(StringBuilder sb)
        {
        }
    }

    /**
     * Shared zero-length arrays: being empty, nothing can be stored in them, so one instance
     * serves every collector.
     */
    public static final long[] EMPTY_LONG_ARRAY = new long[0];
    public static final int[] EMPTY_INT_ARRAY = new int[0];
    public static final short[] EMPTY_SHORT_ARRAY = new short[0];
    public static final char[] EMPTY_CHAR_ARRAY = new char[0];
    public static final byte[] EMPTY_BYTE_ARRAY = new byte[0];
    public static final boolean[] EMPTY_BOOLEAN_ARRAY = new boolean[0];
    public static final String[] EMPTY_STRING_ARRAY = new String[0];
    public static final StatisticsCollector[] EMPTY_COLLECTOR_ARRAY = new StatisticsCollector[0];

    /**
     * The generated collector class of each provider class; a class loader can define a class
     * only once.
     */
    private static final Map<Class<?>, Class<StatisticsCollector>> collectorClasses = new HashMap<Class<?>, Class<StatisticsCollector>>();

    public StatisticsCollector()
    {
    }

    /**
     * Returns a new collector for the given provider: an instance of the collector class generated
     * for the provider's class, or a {@link NullCollector} named after the class if none can be
     * generated.
     *
     * @param provider the object whose statistics are to be collected.
     * @return a new collector, not yet filled.
     */
    public static StatisticsCollector getStatisticsCollectorForObject(Object provider)
    {
        // The provider must not be null: getClass is called before the try, so a null provider
        // throws NullPointerException instead of getting a NullCollector.
        Class<?> providerClass = provider.getClass();
        try
        {
            Class<StatisticsCollector> collectorClass;
            // The map is static and shared by all threads, so lookup and generation run under one
            // lock and a class is generated at most once per provider class; a generation that
            // throws stores nothing, so the next call for that class tries again.
            synchronized (collectorClasses)
            {
                collectorClass = collectorClasses.get(providerClass);
                if (collectorClass == null)
                {
                    collectorClass = TsClassLoader.getInstance().generateCollectorClass(provider);
                    collectorClasses.put(providerClass, collectorClass);
                }
            }
            // Instantiated outside the lock, and a new instance on every call, so values collected
            // by one caller never show up in another caller's collector.
            return collectorClass.newInstance();
        }
        catch (Exception e)
        {
            // ClassNotFoundException: the provider has no statistics.
            if (Trace.isOn())
            {
                Trace.trace("No statistics collector for " + providerClass.getName() + ": " + e);
            }
            // Any exception, from generation or from instantiation, ends here; the fallback takes
            // the simple class name, so a provider of class a.b.Pool gives the element Pool.
            return new NullCollector(providerClass.getSimpleName());
        }
    }

    /**
     * Copies the statistics of the provider into this collector.
     *
     * @param provider the object to collect from.
     */
    public abstract void collectStatistics(Object provider);

    /**
     * @return the name of the XML element that holds this collector's statistics.
     */
    public abstract String getElementName();

    /**
     * Appends the collected statistics as XML elements, without an enclosing element.
     *
     * @param sb the builder to append to.
     */
    public abstract void outputXmlStatistics(StringBuilder sb);

    /**
     * Appends a start tag, with an xsi:type attribute if a type is given.
     */
    public void addXmlStartTag(StringBuilder sb, String elementName, XSI_TYPE xsiType)
    {
        // Example: name count with INT gives <count xsi:type="xsd:int">; with a null type it gives
        // just <count>.
        sb.append('<').append(elementName);
        if (xsiType != null)
        {
            sb.append(" xsi:type=\"").append(xsiType.getTypeName()).append('"');
        }
        sb.append('>');
    }

    public void addXmlEndTag(StringBuilder sb, String elementName)
    {
        sb.append("</").append(elementName).append('>');
    }

    /**
     * Appends a whole element holding the value; a null value gives an element marked xsi:nil.
     */
    public void addXmlElement(StringBuilder sb, String elementName, String value, XSI_TYPE xsiType)
    {
        // A null value gives a self-closing nil element without xsi:type; any other value is
        // appended as given, so it must already be escaped XML text.
        if (value == null)
        {
            sb.append('<').append(elementName).append(" xsi:nil=\"true\"/>");
            return;
        }
        addXmlStartTag(sb, elementName, xsiType);
        sb.append(value);
        addXmlEndTag(sb, elementName);
    }

    public void appendInteger(int value, StringBuilder sb)
    {
        sb.append(value);
    }

    public void appendLong(long value, StringBuilder sb)
    {
        sb.append(value);
    }

    /**
     * @return the value as 16 hexadecimal digits with a 0x prefix.
     */
    protected static String formatLongtoHexString(Long value)
    {
        // Long.toHexString gives 1 to 16 unsigned digits, so the substring of zeros pads to
        // exactly 16: 255 gives ff, 14 zeros are added and the result is 0x00000000000000ff, while
        // -1 gives 16 f digits and no padding. A null value throws NullPointerException.
        String hex = Long.toHexString(value.longValue());
        return "0x" + "0000000000000000".substring(hex.length()) + hex;
    }

    /**
     * @return the value as 8 hexadecimal digits with a 0x prefix.
     */
    protected static String formatIntegertoHexString(Integer value)
    {
        // Same scheme with 8 digits: 4096 gives 1000, four zeros are added and the result is
        // 0x00001000; a negative value fills all 8 digits.
        String hex = Integer.toHexString(value.intValue());
        return "0x" + "00000000".substring(hex.length()) + hex;
    }
}
