// Stand-in: written for this project from its callers; not the published API.
package org.osid.logging;

/** Creates and opens logs by name. */
public interface LoggingManager extends org.osid.OsidManager {
    org.osid.OsidContext getOsidContext() throws LoggingException;

    void assignOsidContext(org.osid.OsidContext context) throws LoggingException;

    void assignConfiguration(java.util.Properties configuration) throws LoggingException;

    void osidVersion_2_0() throws LoggingException;

    /** Opens an existing log; LoggingException if there is none of that name. */
    WritableLog getLogForWriting(String logName) throws LoggingException;

    WritableLog createLog(String logName) throws LoggingException;
}
