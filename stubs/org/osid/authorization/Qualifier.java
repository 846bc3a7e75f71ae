// Stand-in: written for this project from its callers; not the published API.
package org.osid.authorization;

import org.osid.shared.Id;

/** What a Function is done on; Qualifiers form a hierarchy. */
public interface Qualifier extends java.io.Serializable {
    Id getId() throws AuthorizationException;

    String getReferenceName() throws AuthorizationException;

    String getDescription() throws AuthorizationException;

    boolean isParent() throws AuthorizationException;

    org.osid.shared.Type getQualifierType() throws AuthorizationException;

    void updateDescription(String description) throws AuthorizationException;

    void addParent(Id parentQualifierId) throws AuthorizationException;

    void removeParent(Id parentQualifierId) throws AuthorizationException;

    void changeParent(Id oldParentId, Id newParentId) throws AuthorizationException;

    boolean isChildOf(Id parentId) throws AuthorizationException;

    boolean isDescendantOf(Id ancestorId) throws AuthorizationException;

    QualifierIterator getChildren() throws AuthorizationException;

    QualifierIterator getParents() throws AuthorizationException;
}
