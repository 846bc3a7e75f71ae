// Stand-in: written for this project from its callers; not the published API.
package stub.id;

import java.util.Properties;
import java.util.UUID;
import org.osid.OsidContext;
import org.osid.id.IdException;

/** Makes Ids: new ones from random UUIDs, others from their strings. */
public class IdManager implements org.osid.id.IdManager {
    private OsidContext context;

    public OsidContext getOsidContext() throws IdException {
        return context;
    }

    public void assignOsidContext(OsidContext context) throws IdException {
        this.context = context;
    }

    public void assignConfiguration(Properties configuration) throws IdException {
    }

    public void osidVersion_2_0() throws IdException {
    }

    public org.osid.shared.Id createId() throws IdException {
        return new Id(UUID.randomUUID().toString());
    }

    public org.osid.shared.Id getId(String idString) throws IdException {
        if (idString == null) throw new IdException("Null argument");
        return new Id(idString);
    }
}
