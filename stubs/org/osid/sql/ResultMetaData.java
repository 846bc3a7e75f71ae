// Stand-in: written for this project from its callers; not the published API.
package org.osid.sql;

/** The metadata of one column. */
public interface ResultMetaData extends java.io.Serializable {
    int getColumnIndex() throws SqlException;

    int getColumnDisplaySize() throws SqlException;

    String getColumnName() throws SqlException;

    org.osid.shared.Type getColumnType() throws SqlException;

    String getTableName() throws SqlException;

    boolean areNullsAllowed() throws SqlException;
}
