// Stand-in: written for this project from its callers; not the published API.
package org.osid.sql;

/** Hands out Connections to SQL databases. */
public interface SqlManager extends org.osid.OsidManager {
    org.osid.OsidContext getOsidContext() throws SqlException;

    void assignOsidContext(org.osid.OsidContext context) throws SqlException;

    void assignConfiguration(java.util.Properties configuration) throws SqlException;

    void osidVersion_2_0() throws SqlException;

    Connection getConnection(String databaseURL) throws SqlException;

    String getDriverName() throws SqlException;

    void setDriverName(String driverName) throws SqlException;
}
