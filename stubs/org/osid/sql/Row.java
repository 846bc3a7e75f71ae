// Stand-in: written for this project from its callers; not the published API.
package org.osid.sql;

import java.io.Serializable;

/** One row of a ResultTable; columns count from 1. */
public interface Row extends Serializable {
    Serializable getColumnByIndex(int columnIndex) throws SqlException;

    Serializable getColumnByName(String columnName) throws SqlException;

    org.osid.shared.ObjectIterator getColumns() throws SqlException;
}
