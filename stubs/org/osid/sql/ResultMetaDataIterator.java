// Stand-in: written for this project from its callers; not the published API.
package org.osid.sql;

/** Walks the column metadata of a ResultTable. */
public interface ResultMetaDataIterator extends java.io.Serializable {
    boolean hasNextResultMetaData() throws SqlException;

    ResultMetaData nextResultMetaData() throws SqlException;
}
