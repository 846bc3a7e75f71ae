// Stand-in: written for this project from its callers; not the published API.
package org.osid.sql;

/** The characters of a CLOB cell; positions count from 1. */
public interface Clob extends java.io.Serializable {
    long length() throws SqlException;

    org.osid.shared.CharValueIterator getChars(long pos, int len) throws SqlException;
}
