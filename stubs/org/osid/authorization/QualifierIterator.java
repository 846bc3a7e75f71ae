// Stand-in: written for this project from its callers; not the published API.
package org.osid.authorization;

/** Walks a sequence of Qualifiers once. */
public interface QualifierIterator extends java.io.Serializable {
    boolean hasNextQualifier() throws AuthorizationException;

    Qualifier nextQualifier() throws AuthorizationException;
}
