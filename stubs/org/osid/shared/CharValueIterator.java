// Stand-in: written for this project from its callers; not the published API.
package org.osid.shared;

/** Walks a sequence once. */
public interface CharValueIterator extends java.io.Serializable {
    boolean hasNextCharValue() throws SharedException;

    char nextCharValue() throws SharedException;
}
