// Stand-in: written for this project from its callers; not the published API.
package stub.logging;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import org.osid.logging.LoggingException;
import org.osid.shared.Type;

/** Appends each entry, with the time and the assigned format and priority types, to its file. */
public class WritableLog implements org.osid.logging.WritableLog {
    private final String fileName;
    private Type formatType;
    private Type priorityType;

    WritableLog(String fileName) {
        this.fileName = fileName;
    }

    public void assignFormatType(Type formatType) throws LoggingException {
        this.formatType = formatType;
    }

    public void assignPriorityType(Type priorityType) throws LoggingException {
        this.priorityType = priorityType;
    }

    public void appendLog(Serializable entry) throws LoggingException {
        synchronized (WritableLog.class) {
            try (Writer out = new FileWriter(fileName, true)) {
                out.write(java.time.Instant.now() + " [" + name(priorityType) + "] [" + name(formatType) + "] " + entry + System.lineSeparator());
            } catch (IOException e) {
                throw new LoggingException("Operation failed " + e.getMessage());
            }
        }
    }

    private static String name(Type type) {
        if (type == null) return "-";
        return type.getAuthority() + "/" + type.getDomain() + "/" + type.getKeyword();
    }
}
