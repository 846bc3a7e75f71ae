// Stand-in: written for this project from its callers; not the published API.
package org.osid.authorization;

/** Walks a sequence of Functions once. */
public interface FunctionIterator extends java.io.Serializable {
    boolean hasNextFunction() throws AuthorizationException;

    Function nextFunction() throws AuthorizationException;
}
