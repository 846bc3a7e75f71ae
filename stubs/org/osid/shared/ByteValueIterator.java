// Stand-in: written for this project from its callers; not the published API.
package org.osid.shared;

/** Walks a sequence once. */
public interface ByteValueIterator extends java.io.Serializable {
    boolean hasNextByteValue() throws SharedException;

    byte nextByteValue() throws SharedException;
}
