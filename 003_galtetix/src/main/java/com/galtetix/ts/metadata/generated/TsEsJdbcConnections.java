/*
 * Holds one row of a JDBC connections table as a serializable value object: an integer id,
 * required string columns, and nullable columns that each pair a value with a boolean null flag.
 * Each nullable column's value setter derives the flag from whether its argument is null, and each
 * set...Null method clears the value and sets the flag, keeping the two in step; the required
 * string setters only assert non-null.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

public class TsEsJdbcConnections extends MetadataPbTable implements Serializable
{
    private static final long serialVersionUID = 1L;
    /**
     * Primitive int with no null flag, so it reads 0 until setJdbcid is called.
     */
    private int jdbcid;
    /**
     * Public length limit for this column, 255 like every other _MAX_LENGTH constant in the class.
     */
    public static final int JDBCCONNECTNAME_MAX_LENGTH = 255;
    private String jdbcconnectname;
    public static final int DESCRIPTION_MAX_LENGTH = 255;
    private String description;
    private boolean descriptionNull;
    public static final int JDBCDRIVER_MAX_LENGTH = 255;
    private String jdbcdriver;
    public static final int JDBCJAR_MAX_LENGTH = 255;
    private String jdbcjar;
    public static final int JDBCURL_MAX_LENGTH = 255;
    private String jdbcurl;
    /**
     * User id and password are held as byte arrays; the getters and setters pass the array
     * reference itself, so a caller changing the array changes this row.
     */
    private byte[] jdbcuserid;
    private boolean jdbcuseridNull;
    private byte[] jdbcpassword;
    private boolean jdbcpasswordNull;
    public static final int JDBCSCHEMA_MAX_LENGTH = 255;
    private String jdbcschema;
    private boolean jdbcschemaNull;

    public int getJdbcid()
    {
        return jdbcid;
    }

    public void setJdbcid(int jdbcid)
    {
        this.jdbcid = jdbcid;
    }

    public String getJdbcconnectname()
    {
        return jdbcconnectname;
    }

    public void setJdbcconnectname(String jdbcconnectname)
    {
        // Checked only when assertions are enabled with -ea; otherwise a null is stored without
        // error.
        assert jdbcconnectname != null;
        this.jdbcconnectname = jdbcconnectname;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
        // A non-null value clears the flag and null sets it, so isDescriptionNull matches the
        // field after this call.
        descriptionNull = description == null;
    }

    public boolean isDescriptionNull()
    {
        return descriptionNull;
    }

    /**
     * Lets a reader mark the column null explicitly, leaving the field and its flag consistent.
     */
    public void setDescriptionNull()
    {
        this.description = null;
        this.descriptionNull = true;
    }

    public String getJdbcdriver()
    {
        return jdbcdriver;
    }

    public void setJdbcdriver(String jdbcdriver)
    {
        assert jdbcdriver != null;
        this.jdbcdriver = jdbcdriver;
    }

    public String getJdbcjar()
    {
        return jdbcjar;
    }

    public void setJdbcjar(String jdbcjar)
    {
        assert jdbcjar != null;
        this.jdbcjar = jdbcjar;
    }

    public String getJdbcurl()
    {
        return jdbcurl;
    }

    public void setJdbcurl(String jdbcurl)
    {
        assert jdbcurl != null;
        this.jdbcurl = jdbcurl;
    }

    public byte[] getJdbcuserid()
    {
        return jdbcuserid;
    }

    public void setJdbcuserid(byte[] jdbcuserid)
    {
        this.jdbcuserid = jdbcuserid;
        jdbcuseridNull = jdbcuserid == null;
    }

    public boolean isJdbcuseridNull()
    {
        return jdbcuseridNull;
    }

    public void setJdbcuseridNull()
    {
        this.jdbcuserid = null;
        this.jdbcuseridNull = true;
    }

    public byte[] getJdbcpassword()
    {
        return jdbcpassword;
    }

    public void setJdbcpassword(byte[] jdbcpassword)
    {
        this.jdbcpassword = jdbcpassword;
        jdbcpasswordNull = jdbcpassword == null;
    }

    public boolean isJdbcpasswordNull()
    {
        return jdbcpasswordNull;
    }

    public void setJdbcpasswordNull()
    {
        this.jdbcpassword = null;
        this.jdbcpasswordNull = true;
    }

    public String getJdbcschema()
    {
        return jdbcschema;
    }

    public void setJdbcschema(String jdbcschema)
    {
        this.jdbcschema = jdbcschema;
        jdbcschemaNull = jdbcschema == null;
    }

    public boolean isJdbcschemaNull()
    {
        return jdbcschemaNull;
    }

    public void setJdbcschemaNull()
    {
        this.jdbcschema = null;
        this.jdbcschemaNull = true;
    }
}
