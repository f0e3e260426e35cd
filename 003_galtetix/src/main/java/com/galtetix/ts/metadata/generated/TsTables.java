/*
 * Holds one row of table metadata in memory: integer ids, names and aliases, a checksum,
 * temporal-table details, an organization kind and a property bit set, each behind a getter and
 * setter. Optional text columns carry a companion boolean that the setters keep in step with the
 * value, while required ones are guarded only by assert. Two enums convert to and from integer
 * codes, and Property wraps an int bit mask. The MAX_LENGTH constants state column sizes, but no
 * setter here checks them.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

public class TsTables extends MetadataPbTable implements java.io.Serializable
{
    private static final long serialVersionUID = 1L;

    public TsTables()
    {
    }

    /**
     * Primitive int with no null flag, so an unset id reads as 0.
     */
    private int tableid; // NOT NULL

    public int getTableid()
    {
        return tableid;
    }

    public void setTableid(int tableid)
    {
        this.tableid = tableid;
    }

    private int dbid; // NOT NULL

    public int getDbid()
    {
        return dbid;
    }

    public void setDbid(int dbid)
    {
        this.dbid = dbid;
    }

    /**
     * Not enforced by setDescription; a longer string is stored as given.
     */
    public static final int DESCRIPTION_MAX_LENGTH = 50;

    private String description;
    /**
     * True whenever description is null; both setDescription and setDescriptionNull write it, so
     * the pair never disagrees through these setters.
     */
    private boolean descriptionNull;

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
        // Recomputed on each call, so passing null has the same effect as setDescriptionNull().
        this.descriptionNull = description == null;
    }

    public boolean isDescriptionNull()
    {
        return descriptionNull;
    }

    public void setDescriptionNull()
    {
        this.description = null;
        this.descriptionNull = true;
    }

    // ---------------

    public static final int SCHEMAALIAS_MAX_LENGTH = 30;

    private String schemaalias;
    private boolean schemaaliasNull;

    public String getSchemaalias()
    {
        return schemaalias;
    }

    public void setSchemaalias(String schemaalias)
    {
        this.schemaalias = schemaalias;
        this.schemaaliasNull = schemaalias == null;
    }

    public boolean isSchemaaliasNull()
    {
        return schemaaliasNull;
    }

    /**
     * Clears the value and sets the flag in one step; isSchemaaliasNull() then returns true.
     */
    public void setSchemaaliasNull()
    {
        this.schemaalias = null;
        this.schemaaliasNull = true;
    }

    // -----------

    public static final int TABLEALIAS_MAX_LENGTH = 30;

    private String tablealias;
    private boolean tablealiasNull;

    public String getTablealias()
    {
        return tablealias;
    }

    public void setTablealias(String tablealias)
    {
        this.tablealias = tablealias;
        this.tablealiasNull = tablealias == null;
    }

    public boolean isTablealiasNull()
    {
        return tablealiasNull;
    }

    public void setTablealiasNull()
    {
        this.tablealias = null;
        this.tablealiasNull = true;
    }

    // -----------

    public static final int SCHEMANAME_MAX_LENGTH = 260;

    private String schemaname; // NOT NULL

    public String getSchemaname()
    {
        return schemaname;
    }

    public void setSchemaname(String schemaname)
    {
        // assert only runs when the JVM has assertions enabled; without them a null is stored and
        // the field has no null flag to report it.
        assert schemaname != null;
        this.schemaname = schemaname;
    }

    // ------------

    public static final int TABLENAME_MAX_LENGTH = 260;

    private String tablename; // NOT NULL

    public String getTablename()
    {
        return tablename;
    }

    public void setTablename(String tablename)
    {
        assert tablename != null;
        this.tablename = tablename;
    }

    // -----------

    public static final int TABLETYPE_MAX_LENGTH = 1;

    /**
     * Its length constant is 1, so it holds a one-character code; the setter does not check the
     * length.
     */
    private String tabletype; // NOT NULL

    public String getTabletype()
    {
        return tabletype;
    }

    public void setTabletype(String tabletype)
    {
        assert tabletype != null;
        this.tabletype = tabletype;
    }

    // -----------

    public static final int CHECKSUM_MAX_LENGTH = 30;

    private String checksum; // NOT NULL

    public String getChecksum()
    {
        return checksum;
    }

    public void setChecksum(String checksum)
    {
        assert checksum != null;
        this.checksum = checksum;
    }

    // -----------

    public static final int CODINGSCHEME_MAX_LENGTH = 128;

    private String codingscheme;
    private boolean codingschemeNull;

    public String getCodingscheme()
    {
        return codingscheme;
    }

    public void setCodingscheme(String codingscheme)
    {
        this.codingscheme = codingscheme;
        this.codingschemeNull = codingscheme == null;
    }

    public boolean isCodingschemeNull()
    {
        return codingschemeNull;
    }

    public void setCodingschemeNull()
    {
        this.codingscheme = null;
        this.codingschemeNull = true;
    }

    // -----------

    public static final int SUPPLLOGNAME_MAX_LENGTH = 128;

    private String suppllogname;
    private boolean suppllognameNull;

    public String getSuppllogname()
    {
        return suppllogname;
    }

    public void setSuppllogname(String suppllogname)
    {
        this.suppllogname = suppllogname;
        this.suppllognameNull = suppllogname == null;
    }

    public boolean isSuppllognameNull()
    {
        return suppllognameNull;
    }

    public void setSuppllognameNull()
    {
        this.suppllogname = null;
        this.suppllognameNull = true;
    }

    // -----------

    public static final int JOURNALPATH_MAX_LENGTH = 45;

    private String journalpath;
    private boolean journalpathNull;

    public String getJournalpath()
    {
        return journalpath;
    }

    public void setJournalpath(String journalpath)
    {
        this.journalpath = journalpath;
        this.journalpathNull = journalpath == null;
    }

    public boolean isJournalpathNull()
    {
        return journalpathNull;
    }

    public void setJournalpathNull()
    {
        this.journalpath = null;
        this.journalpathNull = true;
    }

    // -----------

    public static final int RFRSHLDRRCVRSQL_MAX_LENGTH = Integer.MAX_VALUE;

    /**
     * Its length constant is Integer.MAX_VALUE, so no practical size limit is stated for this
     * column.
     */
    private String rfrshldrrcvrsql;
    private boolean rfrshldrrcvrsqlNull;

    public String getRfrshldrrcvrsql()
    {
        return rfrshldrrcvrsql;
    }

    public void setRfrshldrrcvrsql(String rfrshldrrcvrsql)
    {
        this.rfrshldrrcvrsql = rfrshldrrcvrsql;
        this.rfrshldrrcvrsqlNull = rfrshldrrcvrsql == null;
    }

    public boolean isRfrshldrrcvrsqlNull()
    {
        return rfrshldrrcvrsqlNull;
    }

    public void setRfrshldrrcvrsqlNull()
    {
        this.rfrshldrrcvrsql = null;
        this.rfrshldrrcvrsqlNull = true;
    }

    // -----------

    public static final int TEMPORALTABLENAME_MAX_LENGTH = 260;

    private String temporaltablename; // NOT NULL

    public String getTemporaltablename()
    {
        return temporaltablename;
    }

    public void setTemporaltablename(String temporaltablename)
    {
        // Same assert-only guard as the other required names; nothing else stops null.
        assert temporaltablename != null;
        this.temporaltablename = temporaltablename;
    }

    // -----------

    public static final int TEMPORALTABLESCHEMA_MAX_LENGTH = 260;

    private String temporaltableschema; // NOT NULL

    public String getTemporaltableschema()
    {
        return temporaltableschema;
    }

    public void setTemporaltableschema(String temporaltableschema)
    {
        assert temporaltableschema != null;
        this.temporaltableschema = temporaltableschema;
    }

    // -----------

    public enum Temporaltabletype
    {
        /**
         * Codes are given explicitly rather than taken from ordinal(), so reordering the constants
         * does not change the stored number.
         */
        REGULAR_TABLE(0),
        BASE_TABLE(1),
        HISTORY_TABLE(2);

        // Implement the functionality of a typesafe enum
        private final int value;

        Temporaltabletype(int value)
        {
            this.value = value;
        }

        protected int getValue()
        {
            return value;
        }

        protected static Temporaltabletype fromValue(int value)
        {
            // Linear scan over the constants; an unknown code such as 3 throws a RuntimeException
            // whose message is just that number.
            for (Temporaltabletype e : Temporaltabletype.values())
            {
                if (e.getValue() == value)
                    return e;
            }
            throw new RuntimeException(String.valueOf(value));
        }
    }

    /**
     * No null flag for this enum field; it stays null until set.
     */
    private Temporaltabletype temporaltabletype;

    public Temporaltabletype getTemporaltabletype()
    {
        return temporaltabletype;
    }

    public void setTemporaltabletype(Temporaltabletype temporaltabletype)
    {
        this.temporaltabletype = temporaltabletype;
    }

    // ------------

    public enum Organization
    {
        /**
         * Codes start at 1, so 0 is not a valid Organization and fromValue(0) throws.
         */
        ROW(1),
        COLUMN(2);

        // Implement the functionality of a typesafe enum ---------
        private final int value;

        Organization(int value)
        {
            this.value = value;
        }

        protected int getValue()
        {
            return value;
        }

        protected static Organization fromValue(int value)
        {
            for (Organization e : Organization.values())
            {
                if (e.getValue() == value)
                    return e;
            }
            throw new RuntimeException(String.valueOf(value));
        }
    }

    private Organization organization;

    public Organization getOrganization()
    {
        return organization;
    }

    public void setOrganization(Organization organization)
    {
        this.organization = organization;
    }

    // -----------

    public static class Property implements Serializable
    {
        /**
         * Bit 0 holds RMMQT; the setters below change only that bit and keep the others as they
         * are.
         */
        private int bitMask;

        /**
         * Private, so instances come only from fromValue or newProperty.
         */
        private Property(int value)
        {
            this.bitMask = value;
        }

        protected int getValue()
        {
            return bitMask;
        }

        protected static Property fromValue(int value)
        {
            // Keeps every bit of the stored code, including bits this class has no accessor for.
            return new Property(value);
        }

        public static Property newProperty()
        {
            // Starts with all bits clear, so isRMMQT() is false.
            return new Property(0);
        }

        // RMMQT, bit 0
        private final int RMMQT_BITMASK = 1;

        public void setRMMQT()
        {
            // OR sets bit 0 without touching other bits, e.g. mask 6 becomes 7; an already set bit
            // stays set.
            this.bitMask |= RMMQT_BITMASK;
        }

        public void setNotRMMQT()
        {
            // AND with the complement clears only bit 0, e.g. 7 becomes 6; an already clear bit
            // stays clear.
            this.bitMask &= ~RMMQT_BITMASK;
        }

        public boolean isRMMQT()
        {
            // Masks out all but bit 0 and compares, so 7 gives true and 6 gives false.
            return (this.bitMask & RMMQT_BITMASK) == RMMQT_BITMASK;
        }
    }

    /**
     * May be null until setProperty is called; the setter and getter store and return the same
     * Property object.
     */
    private Property property;

    public Property getProperty()
    {
        return property;
    }

    public void setProperty(Property property)
    {
        this.property = property;
    }

}
