// Stand-in: written for this project from its callers; not the published API.
package org.osid.authorization;

import org.osid.shared.Id;

/** Something an Agent may be authorized to do. */
public interface Function extends java.io.Serializable {
    Id getId() throws AuthorizationException;

    String getReferenceName() throws AuthorizationException;

    String getDescription() throws AuthorizationException;

    org.osid.shared.Type getFunctionType() throws AuthorizationException;

    Id getQualifierHierarchyId() throws AuthorizationException;

    void updateDescription(String description) throws AuthorizationException;
}
