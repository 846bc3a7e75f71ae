// Stand-in: written for this project from its callers; not the published API.
package org.osid.shared;

/** Walks a sequence once. */
public interface TypeIterator extends java.io.Serializable {
    boolean hasNextType() throws SharedException;

    Type nextType() throws SharedException;
}
