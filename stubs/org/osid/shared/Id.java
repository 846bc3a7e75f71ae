// Stand-in: written for this project from its callers; not the published API.
package org.osid.shared;

/** A unique identifier. */
public interface Id extends java.io.Serializable {
    String getIdString() throws SharedException;

    boolean isEqual(Id id) throws SharedException;
}
