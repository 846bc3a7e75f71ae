// Stand-in: written for this project from its callers; not the published API.
package stub.id;

import org.osid.shared.SharedException;

/** An Id made of a string; Ids of the same string are equal. */
public class Id implements org.osid.shared.Id {
    private final String idString;

    Id(String idString) {
        this.idString = idString;
    }

    public String getIdString() throws SharedException {
        return idString;
    }

    public boolean isEqual(org.osid.shared.Id id) throws SharedException {
        return id != null && idString.equals(id.getIdString());
    }

    public boolean equals(Object o) {
        return o instanceof Id && idString.equals(((Id) o).idString);
    }

    public int hashCode() {
        return idString.hashCode();
    }
}
