/*
 * Holds one row of the ts_oracle_reader_config table as a serializable bean.
 * TsOracleReaderConfigPersistence fills it from query results and binds it into insert and update
 * statements. Every column is a String. Only engineAddress may stand for SQL NULL, tracked by a
 * companion flag; every other setter asserts a non-null value.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

public class TsOracleReaderConfig extends MetadataPbTable implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Each *_MAX_LENGTH constant gives the width of the field declared beside it; no setter here
     * compares a value against it.
     */
    public static final int NAME_MAX_LENGTH = 100;
    private String name;
    public static final int HOST_MAX_LENGTH = 200;
    private String host;
    public static final int ENGINE_ADDRESS_MAX_LENGTH = 200;
    private String engineAddress;
    /**
     * True when engineAddress stands for SQL NULL. Persistence reads this flag, not the field, to
     * choose setNull. A fresh instance has it false, so it only becomes true once a setter runs.
     */
    private boolean engineAddressNull;
    public static final int PORT_MAX_LENGTH = 50;
    private String port;
    public static final int ORACLE_HOME_MAX_LENGTH = 500;
    private String oracleHome;
    public static final int TNS_MAX_LENGTH = 100;
    private String tns;
    public static final int ASM_HOME_MAX_LENGTH = 500;
    private String asmHome;
    public static final int ASM_USER_MAX_LENGTH = 100;
    private String asmUser;
    public static final int ASM_PASSWORD_MAX_LENGTH = 100;
    private String asmPassword;

    public String getName() {
        return name;
    }
    public void setName(String name) {
        // The assert only runs when the JVM has assertions enabled; otherwise a null is stored as
        // is, and the same holds for every asserting setter here.
        assert (name != null);
        this.name = name;
    }

    public String getHost() {
        return host;
    }
    public void setHost(String host) {
        assert (host != null);
        this.host = host;
    }

    public String getEngineAddress() {
        return engineAddress;
    }
    public void setEngineAddress(String engineAddress) {
        this.engineAddress = engineAddress;
        // Keeps the flag in step with the value, so passing null here has the same effect as
        // setEngineAddressNull.
        this.engineAddressNull = engineAddress == null;
    }

    public boolean isEngineAddressNull() {
        return this.engineAddressNull;
    }

    public void setEngineAddressNull() {
        this.engineAddress = null;
        this.engineAddressNull = true;
    }

    public String getPort() {
        return port;
    }
    public void setPort(String port) {
        assert (port != null);
        this.port = port;
    }

    public String getOracleHome() {
        return oracleHome;
    }
    public void setOracleHome(String oracleHome) {
        assert (oracleHome != null);
        this.oracleHome = oracleHome;
    }

    public String getTns() {
        return tns;
    }
    public void setTns(String tns) {
        assert (tns != null);
        this.tns = tns;
    }

    public String getAsmHome() {
        return asmHome;
    }
    public void setAsmHome(String asmHome) {
        assert (asmHome != null);
        this.asmHome = asmHome;
    }

    public String getAsmUser() {
        return asmUser;
    }
    public void setAsmUser(String asmUser) {
        assert (asmUser != null);
        this.asmUser = asmUser;
    }

    public String getAsmPassword() {
        return asmPassword;
    }
    public void setAsmPassword(String asmPassword) {
        assert (asmPassword != null);
        this.asmPassword = asmPassword;
    }
}
