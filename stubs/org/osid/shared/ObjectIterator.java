// Stand-in: written for this project from its callers; not the published API.
package org.osid.shared;

/** Walks a sequence once. */
public interface ObjectIterator extends java.io.Serializable {
    boolean hasNextObject() throws SharedException;

    java.io.Serializable nextObject() throws SharedException;
}
