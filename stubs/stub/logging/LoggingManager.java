// Stand-in: written for this project from its callers; not the published API.
package stub.logging;

import java.io.File;
import java.io.IOException;
import java.util.Properties;
import org.osid.OsidContext;
import org.osid.logging.LoggingException;

/** Logs are files; a log's name is its file name. */
public class LoggingManager implements org.osid.logging.LoggingManager {
    private OsidContext context;

    public OsidContext getOsidContext() throws LoggingException {
        return context;
    }

    public void assignOsidContext(OsidContext context) throws LoggingException {
        this.context = context;
    }

    public void assignConfiguration(Properties configuration) throws LoggingException {
    }

    public void osidVersion_2_0() throws LoggingException {
    }

    public org.osid.logging.WritableLog getLogForWriting(String logName) throws LoggingException {
        if (logName == null) throw new LoggingException("Null argument");
        if (!new File(logName).isFile()) throw new LoggingException("Unknown log " + logName);
        return new WritableLog(logName);
    }

    public org.osid.logging.WritableLog createLog(String logName) throws LoggingException {
        if (logName == null) throw new LoggingException("Null argument");
        try {
            File file = new File(logName).getAbsoluteFile();
            file.getParentFile().mkdirs();
            if (!file.createNewFile()) throw new LoggingException("Log already exists " + logName);
        } catch (IOException e) {
            throw new LoggingException("Operation failed " + e.getMessage());
        }
        return new WritableLog(logName);
    }
}
