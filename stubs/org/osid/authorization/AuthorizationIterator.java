// Stand-in: written for this project from its callers; not the published API.
package org.osid.authorization;

/** Walks a sequence of Authorizations once. */
public interface AuthorizationIterator extends java.io.Serializable {
    boolean hasNextAuthorization() throws AuthorizationException;

    Authorization nextAuthorization() throws AuthorizationException;
}
