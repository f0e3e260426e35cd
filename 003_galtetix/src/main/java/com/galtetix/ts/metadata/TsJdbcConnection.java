/*
 * Serializable value object for a named JDBC connection: id, driver class, jar, URL, user,
 * password, description and schemas. Equality and hashing cover every field.
 */
package com.galtetix.ts.metadata;

import java.io.Serializable;

public class TsJdbcConnection implements Serializable {
    private int jdbcID;
    private String name;
    private String jdbcDriver;
    private String jdbcJar;
    private String url;
    private String user;
    private String password;
    private String description;
    private String schemas;
    private static final long serialVersionUID = 4315208662337437611L;

    /**
     * The parameter order differs from the field order: description comes third, before the
     * driver. Positional callers must follow this order.
     */
    public TsJdbcConnection(int p_id, String p_name, String p_description, String p_jdbcDriver, String p_jdbcJar, String p_url, String p_user,
            String p_password, String p_schemas) {
        jdbcID = p_id;
        name = p_name;
        description = p_description;
        jdbcDriver = p_jdbcDriver;
        jdbcJar = p_jdbcJar;
        url = p_url;
        user = p_user;
        password = p_password;
        schemas = p_schemas;
    }

    public int getID() {
        return jdbcID;
    }

    public void setID(int p_id) {
        jdbcID = p_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String p_name) {
        name = p_name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String p_description) {
        description = p_description;
    }

    public String getJdbcDriver() {
        return jdbcDriver;
    }

    public void setJdbcDriver(String p_jdbcDriver) {
        jdbcDriver = p_jdbcDriver;
    }

    public String getJdbcJar() {
        return jdbcJar;
    }

    public void setJdbcJar(String p_jdbcJar) {
        jdbcJar = p_jdbcJar;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String p_url) {
        url = p_url;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String p_user) {
        user = p_user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String p_password) {
        password = p_password;
    }

    public String getSchemas() {
        return schemas;
    }

    public void setSchemas(String p_schemas) {
        schemas = p_schemas;
    }

    /**
     * The id and all eight strings must match. Strings are compared through
     * TsJmsConnection.compareStrings, so two nulls are equal and null never equals a non-null
     * value. Because the check uses instanceof, a subclass instance can compare equal.
     */
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof TsJdbcConnection)) {
            return false;
        }
        TsJdbcConnection connection = (TsJdbcConnection) obj;
        return this.jdbcID == connection.getID() && TsJmsConnection.compareStrings(this.name, connection.getName())
                && TsJmsConnection.compareStrings(this.jdbcDriver, connection.getJdbcDriver())
                && TsJmsConnection.compareStrings(this.jdbcJar, connection.getJdbcJar())
                && TsJmsConnection.compareStrings(this.url, connection.getUrl()) && TsJmsConnection.compareStrings(this.user, connection.getUser())
                && TsJmsConnection.compareStrings(this.password, connection.getPassword())
                && TsJmsConnection.compareStrings(this.description, connection.getDescription())
                && TsJmsConnection.compareStrings(this.schemas, connection.getSchemas());
    }

    /**
     * The hash XORs the id with each non-null field's hash. A null field counts as 0, which keeps
     * it consistent with the null-aware equals.
     */
    public int hashCode() {
        return jdbcID ^ (name == null ? 0 : name.hashCode()) ^ (jdbcDriver == null ? 0 : jdbcDriver.hashCode()) ^ (jdbcJar == null ? 0 : jdbcJar.hashCode())
                ^ (url == null ? 0 : url.hashCode()) ^ (user == null ? 0 : user.hashCode()) ^ (password == null ? 0 : password.hashCode())
                ^ (description == null ? 0 : description.hashCode()) ^ (schemas == null ? 0 : schemas.hashCode());
    }
}
