// Stand-in: written for this project from its callers; not the published API.
package org.osid.authorization;

import org.osid.shared.Id;

/** An Agent's permission to do a Function on a Qualifier, possibly dated. */
public interface Authorization extends java.io.Serializable {
    long getEffectiveDate() throws AuthorizationException;

    long getExpirationDate() throws AuthorizationException;

    Id getModifiedBy() throws AuthorizationException;

    long getModifiedDate() throws AuthorizationException;

    Function getFunction() throws AuthorizationException;

    Qualifier getQualifier() throws AuthorizationException;

    Id getAgentId() throws AuthorizationException;

    boolean isActiveNow() throws AuthorizationException;

    boolean isExplicit() throws AuthorizationException;

    void updateExpirationDate(long expirationDate) throws AuthorizationException;

    void updateEffectiveDate(long effectiveDate) throws AuthorizationException;
}
