// Stand-in: written for this project from its callers; not the published API.
package org.osid.logging;

import org.osid.shared.Type;

/** A log entries are appended to, with the format and priority types assigned. */
public interface WritableLog extends java.io.Serializable {
    void appendLog(java.io.Serializable entry) throws LoggingException;

    void assignFormatType(Type formatType) throws LoggingException;

    void assignPriorityType(Type priorityType) throws LoggingException;
}
