// Stand-in: written for this project from its callers; not the published API.
package org.osid.shared;

/** Walks a sequence once. */
public interface PropertiesIterator extends java.io.Serializable {
    boolean hasNextProperties() throws SharedException;

    Properties nextProperties() throws SharedException;
}
