// Stand-in: written for this project from its callers; not the published API.
package org.osid.sql;

/** The bytes of a BLOB cell; positions count from 1. */
public interface Blob extends java.io.Serializable {
    long length() throws SqlException;

    org.osid.shared.ByteValueIterator getBytes(long pos, int len) throws SqlException;
}
