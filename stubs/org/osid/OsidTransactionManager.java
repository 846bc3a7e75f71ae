// Stand-in: written for this project from its callers; not the published API.
package org.osid;

/** A manager whose work can be marked, committed and rolled back. */
public interface OsidTransactionManager extends OsidManager {
    void mark() throws OsidException;

    void commit() throws OsidException;

    void rollback() throws OsidException;
}
