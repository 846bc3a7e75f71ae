// Stand-in: written for this project from its callers; not the published API.
package org.osid.shared;

/** Walks a sequence once. */
public interface IdIterator extends java.io.Serializable {
    boolean hasNextId() throws SharedException;

    Id nextId() throws SharedException;
}
