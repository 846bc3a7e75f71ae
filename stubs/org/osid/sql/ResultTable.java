// Stand-in: written for this project from its callers; not the published API.
package org.osid.sql;

/** The result of a query. */
public interface ResultTable extends java.io.Serializable {
    int getColumnCount() throws SqlException;

    ResultMetaDataIterator getResultMetaData() throws SqlException;

    RowIterator getRows() throws SqlException;

    Connection getConnection() throws SqlException;
}
