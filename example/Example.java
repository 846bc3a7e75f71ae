/*
 * Loads each OSID implementation listed in the registry file and prints one line per manager. main
 * reads the registry and keeps only keys of the form osid_20_<Name>_Implementation. It derives the
 * manager interface name from <Name> and loads each implementation with one shared OsidContext and
 * an empty configuration. call picks one cheap operation by testing the manager against a fixed
 * list of OSID interfaces. types turns a TypeIterator into a bracketed list for the managers that
 * report types.
 */
import java.io.FileInputStream;
import java.util.Properties;
import java.util.TreeSet;

import org.osid.OsidContext;
import org.osid.OsidLoader;
import org.osid.OsidManager;
import org.osid.shared.TypeIterator;

/**
 * A host's part: makes an OsidContext, loads the managers named in osid_registry.properties
 * (working directory) through OsidLoader and prints what a short call of each returns. It makes
 * no call that needs a logged-in user, so no login dialog appears.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        OsidContext context = new OsidContext();
        Properties registry = new Properties();
        try (FileInputStream in = new FileInputStream("osid_registry.properties")) {
            registry.load(in);
        }
        // Sorting the keys through a TreeSet makes the output order stable; Properties itself
        // gives no order.
        for (String key : new TreeSet<>(registry.stringPropertyNames())) {
            // For osid_20_Logging_Implementation the capture yields Logging; a key that does not
            // match comes back unchanged and is skipped on the next line.
            String osid = key.replaceAll("^osid_20_(\\w+)_Implementation$", "$1");
            if (osid.equals(key)) continue;
            // Relies on each OSID package being the lowercased name, so Logging becomes
            // org.osid.logging.LoggingManager.
            String api = "org.osid." + osid.toLowerCase() + "." + osid + "Manager";
            String impl = registry.getProperty(key);
            OsidManager manager = OsidLoader.getManager(api, impl, context, new Properties());
            System.out.println(osid + " (" + impl + "): " + call(manager));
        }
    }

    private static String call(OsidManager manager) throws Exception {
        // The checks run in this order and the first matching interface wins.
        if (manager instanceof org.osid.id.IdManager m)
            return "createId() -> " + m.createId().getIdString();
        if (manager instanceof org.osid.logging.LoggingManager m) {
            org.osid.logging.WritableLog log;
            // Reuses the log if it already exists and creates it only when opening it for writing
            // fails.
            try {
                log = m.getLogForWriting("comet-example.log");
            } catch (org.osid.logging.LoggingException e) {
                log = m.createLog("comet-example.log");
            }
            log.appendLog("example run");
            return "appendLog(\"example run\") -> written to comet-example.log";
        }
        if (manager instanceof org.osid.sql.SqlManager m) {
            org.osid.sql.RowIterator rows = m.getConnection("jdbc:postgresql://localhost/comet")
                .executeQuery("SELECT count(*) FROM agent").getRows();
            // count(*) returns exactly one row, so reading the first column of the first row is
            // enough.
            return "SELECT count(*) FROM agent -> " + rows.nextRow().getColumns().nextObject();
        }
        if (manager instanceof org.osid.agent.AgentManager m)
            return "getAgentTypes() -> " + types(m.getAgentTypes());
        if (manager instanceof org.osid.authentication.AuthenticationManager m)
            return "getAuthenticationTypes() -> " + types(m.getAuthenticationTypes());
        if (manager instanceof org.osid.authorization.AuthorizationManager m)
            return "getFunctionTypes() -> " + types(m.getFunctionTypes());
        if (manager instanceof org.osid.coursemanagement.CourseManagementManager m) {
            org.osid.coursemanagement.CanonicalCourseIterator courses = m.getCanonicalCourses();
            int n = 0;
            // The count comes from draining the iterator; the courses themselves are discarded.
            while (courses.hasNextCanonicalCourse()) {
                courses.nextCanonicalCourse();
                n++;
            }
            return "getCanonicalCourses() -> " + n + " course(s)";
        }
        // Managers of any other OSID are loaded but not exercised.
        return "loaded";
    }

    private static String types(TypeIterator types) throws Exception {
        StringBuilder text = new StringBuilder("[");
        while (types.hasNextType()) {
            org.osid.shared.Type t = types.nextType();
            // A separator goes in only once the builder holds more than the opening bracket, so
            // two types print as [a/d/k, a2/d2/k2].
            text.append(text.length() > 1 ? ", " : "")
                .append(t.getAuthority() + "/" + t.getDomain() + "/" + t.getKeyword());
        }
        return text.append("]").toString();
    }
}
