// Stand-in: written for this project from its callers; not the published API.
package org.osid.sql;

/** Errors of the SQL OSID. */
public class SqlException extends org.osid.OsidException {
    public SqlException(String message) {
        super(message);
    }
}
