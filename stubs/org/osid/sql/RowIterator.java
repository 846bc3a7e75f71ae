// Stand-in: written for this project from its callers; not the published API.
package org.osid.sql;

/** Walks the rows of a ResultTable. */
public interface RowIterator extends java.io.Serializable {
    boolean hasNextRow() throws SqlException;

    Row nextRow() throws SqlException;
}
