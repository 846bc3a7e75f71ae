// Stand-in: written for this project from its callers; not the published API.
package org.osid.id;

import org.osid.shared.Id;

/** Makes Ids. */
public interface IdManager extends org.osid.OsidManager {
    org.osid.OsidContext getOsidContext() throws IdException;

    void assignOsidContext(org.osid.OsidContext context) throws IdException;

    void assignConfiguration(java.util.Properties configuration) throws IdException;

    void osidVersion_2_0() throws IdException;

    /** A new, unique Id. */
    Id createId() throws IdException;

    /** The Id of idString, equal to every other Id of that string. */
    Id getId(String idString) throws IdException;
}
