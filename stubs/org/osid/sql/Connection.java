// Stand-in: written for this project from its callers; not the published API.
package org.osid.sql;

import org.osid.shared.Type;

/** A connection to an SQL database. */
public interface Connection extends java.io.Serializable {
    String getDatabase() throws SqlException;

    String getDatabaseURL() throws SqlException;

    void setDatabaseURL(String databaseURL) throws SqlException;

    String getDriverName() throws SqlException;

    void setDriverName(String driverName) throws SqlException;

    String getUsername() throws SqlException;

    String getPassword() throws SqlException;

    void setPassword(String password) throws SqlException;

    String getId() throws SqlException;

    Boolean getAutoCommit() throws SqlException;

    void setAutoCommit(Boolean autoCommit) throws SqlException;

    ResultTable executeQuery(String sqlQuery) throws SqlException;

    ResultTable executeQuery(String sqlQuery, Object[] objs, Type[] targetSqlTypes, int[] scales)
        throws SqlException;

    ResultTable executeQueryWithArgs(String query, String[] arguments) throws SqlException;

    int executeUpdate(String command) throws SqlException;

    int executeUpdate(String sql, Object[] objs, Type[] targetSqlTypes, int[] scales)
        throws SqlException;

    int executeUpdateWithArgs(String sqlStatement, String[] arguments) throws SqlException;

    org.osid.shared.TypeIterator getSqlTypes() throws SqlException;

    void connect() throws SqlException;

    void disconnect() throws SqlException;

    void commit() throws SqlException;

    void rollback() throws SqlException;
}
