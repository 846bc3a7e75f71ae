// Stand-in: written for this project from its callers; not the published API.
package org.osid;

import java.util.Properties;

/** What every manager loaded by OsidLoader offers. */
public interface OsidManager extends java.io.Serializable {
    OsidContext getOsidContext() throws OsidException;

    void assignOsidContext(OsidContext context) throws OsidException;

    void assignConfiguration(Properties configuration) throws OsidException;

    void osidVersion_2_0() throws OsidException;
}
