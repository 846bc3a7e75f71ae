// Stand-in: written for this project from its callers; not the published API.
package org.osid.shared;

/** Walks a sequence once. */
public interface StringIterator extends java.io.Serializable {
    boolean hasNextString() throws SharedException;

    String nextString() throws SharedException;
}
