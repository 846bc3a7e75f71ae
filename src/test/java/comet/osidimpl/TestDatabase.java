/*
 * Gives tests one way to reach the local PostgreSQL database: each call opens a fresh connection
 * with the user name and password read from the cometsql.properties classpath resource.
 * ensureSchema runs the schema scripts in one transaction, at most once per JVM. execute runs
 * single parameterised statements that tests use to seed rows.
 */
package comet.osidimpl;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Properties;

/** Test helper: the local PostgreSQL database the managers' settings name. */
public final class TestDatabase {
    public static final String URL = "jdbc:postgresql://localhost/comet";
    private static boolean applied = false;

    private TestDatabase() {
    }

    /** Applies schema.sql and, when present, coursemanagement.sql once per JVM. */
    public static synchronized void ensureSchema() throws Exception {
        if (applied) return;
        try (Connection c = connect(); Statement s = c.createStatement()) {
            c.setAutoCommit(false);
            // The advisory lock is transaction-scoped and is released at commit, so JVMs that
            // start together apply the scripts one after another rather than interleaved.
            s.execute("SELECT pg_advisory_xact_lock(20)"); // test JVMs running side by side
            for (String name : new String[] {"schema.sql", "coursemanagement.sql"}) {
                String sql = resource(name);
                if (sql != null) s.execute(sql);
            }
            c.commit();
        }
        // Set only after the commit succeeds; if a script throws, the flag stays false and the
        // next call tries again.
        applied = true;
    }

    /** Runs one statement with its parameter values; returns the update count (-1 for a query). */
    public static int execute(String sql, Object... params) throws Exception {
        try (Connection c = connect(); PreparedStatement p = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) p.setObject(i + 1, params[i]);
            // execute() returns true when the first result is a result set, so a SELECT yields -1;
            // an INSERT of one row yields 1.
            return p.execute() ? -1 : p.getUpdateCount();
        }
    }

    private static Connection connect() throws Exception {
        Properties credentials = new Properties();
        credentials.load(new java.io.StringReader(resource("cometsql.properties")));
        return DriverManager.getConnection(URL, credentials.getProperty("sqlusername_comet"),
                credentials.getProperty("sqlpassword_comet"));
    }

    private static String resource(String name) throws Exception {
        try (InputStream in = TestDatabase.class.getClassLoader().getResourceAsStream(name)) {
            // A missing resource yields null, which ensureSchema treats as a script to skip.
            return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
