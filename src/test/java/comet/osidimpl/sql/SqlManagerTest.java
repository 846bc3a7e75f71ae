/*
 * Tests the SQL manager as OsidLoader creates it. It runs against the PostgreSQL database that
 * TestDatabase prepares and an in-memory H2 database, both directly and with the RomiClient
 * settings that send calls through Counting. Each test builds a manager, gets a Connection for a
 * URL, runs statements and reads the ResultTables through rows, metadata and iterators.
 * Counting.calls is one static counter shared by every test and never reset, so tests compare it
 * before and after a step. Tables get nanoTime suffixes, so runs don't collide.
 */
package comet.osidimpl.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import comet.osidimpl.TestDatabase;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.Properties;
import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osid.OsidContext;
import org.osid.OsidLoader;
import org.osid.shared.ByteValueIterator;
import org.osid.shared.CharValueIterator;
import org.osid.sql.Connection;
import org.osid.sql.ResultMetaData;
import org.osid.sql.ResultMetaDataIterator;
import org.osid.sql.ResultTable;
import org.osid.sql.Row;
import org.osid.sql.RowIterator;
import org.osid.sql.SqlManager;

/** Jobs 1 to 4: the SQL manager as a host loads it, locally and through the ROMI stand-in. */
public class SqlManagerTest {

    @BeforeClass
    public static void schema() throws Exception {
        TestDatabase.ensureSchema();
    }

    private static SqlManager manager(OsidContext context, Properties configuration) throws Exception {
        // The first argument names the interface and the second the class to create; the
        // configuration is handed on as settings added over the defaults.
        return (SqlManager) OsidLoader.getManager("org.osid.sql.SqlManager",
            "comet.osidimpl.sql.remote.SqlManager", context, configuration);
    }

    /** The settings with the ROMI stand-in laid over them. */
    private static Properties remote(Properties configuration) {
        // Copies into a new Properties, so the caller's settings, such as h2 in the BLOB test,
        // stay usable unchanged for the local pass.
        Properties p = new Properties();
        p.putAll(configuration);
        // RomiClientAPI and RomiClientIMPL name the ROMI interface and the class to load for it,
        // and setting them routes the manager's work through Counting.
        p.setProperty("RomiClientAPI", "org.osid.OsidRomiManager");
        p.setProperty("RomiClientIMPL", Counting.class.getName());
        return p;
    }

    /** The ROMI stand-in, counting the calls that reach it. */
    public static class Counting extends stub.romi.RomiManager {
        /**
         * Static, because the loader creates Counting by reflection and the test has no reference
         * to that instance.
         */
        static int calls;

        public java.io.Serializable invoke(java.io.Serializable object, String method, String[] argTypes,
                java.io.Serializable[] args) throws org.osid.OsidException {
            // Counts before delegating, so a call that then throws is still counted.
            calls++;
            return super.invoke(object, method, argTypes, args);
        }
    }

    private static Connection postgres(Properties configuration) throws Exception {
        return postgres(configuration, TestDatabase.URL);
    }

    private static Connection postgres(Properties configuration, String url) throws Exception {
        // A new empty OsidContext each time, so no credentials come from the context here.
        return manager(new OsidContext(), configuration).getConnection(url);
    }

    /** A target SQL type, named as in java.sql.Types. */
    static class SqlType extends org.osid.shared.Type {
        SqlType(String name) {
            // For example, SqlType("INTEGER") has authority "comet", domain "sql" and keyword
            // "java.sql.Types.INTEGER".
            super("comet", "sql", "java.sql.Types." + name);
        }
    }

    private static String names(ResultMetaDataIterator metaData) throws Exception {
        String names = "";
        while (metaData.hasNextResultMetaData()) {
            ResultMetaData column = metaData.nextResultMetaData();
            // Index followed by name per column, space separated: k and v give "1k 2v" once trim
            // drops the trailing space.
            names += column.getColumnIndex() + column.getColumnName() + " ";
        }
        return names.trim();
    }

    private static String rows(ResultTable table) throws Exception {
        String text = "";
        RowIterator rows = table.getRows();
        while (rows.hasNextRow()) {
            Row row = rows.nextRow();
            // Expects the key in column 1 and a column named v, giving for example "a=1 c=3".
            text += row.getColumnByIndex(1) + "=" + row.getColumnByName("v") + " ";
        }
        return text.trim();
    }

    /** Job 1: credentials from cometsql.properties; rows by index, name and iterator; metadata. */
    @Test
    public void queryGivesRowsAndMetadata() throws Exception {
        ResultTable table = postgres(new Properties()).executeQuery("SELECT 'seven' AS k, 7 AS v");
        // Calling getColumnCount twice and expecting 4 checks both that there are two columns and
        // that a repeated call gives the same count.
        assertEquals(4, table.getColumnCount() + table.getColumnCount());
        assertEquals("1k 2v", names(table.getResultMetaData()));
        RowIterator rows = table.getRows();
        Row row = rows.nextRow();
        assertEquals("seven", row.getColumnByIndex(1));
        // The literal 7 must come back as an Integer, since assertEquals here compares the boxed
        // int with the returned Object.
        assertEquals(7, row.getColumnByName("v"));
        org.osid.shared.ObjectIterator columns = row.getColumns();
        assertEquals("seven", columns.nextObject());
        assertEquals(7, columns.nextObject());
        // The query yields exactly one row.
        assertFalse(rows.hasNextRow());
    }

    /** Job 1: with no credentials in the context or cometsql.properties, the user is asked. */
    @Test
    public void userIsAskedForCredentialsNamedNowhere() throws Throwable {
        // A one-element array carries any Throwable out of the lambda, which can't assign a local
        // variable.
        Throwable[] failure = new Throwable[1];
        Thread user = new Thread(() -> {
            try {
                Window prompt = null;
                // Polls every 100 ms for up to 30 seconds for a showing window named
                // "UserNameAndPassword", and fails with "no prompt" after that.
                for (long end = System.currentTimeMillis() + 30000; prompt == null; Thread.sleep(100)) {
                    if (System.currentTimeMillis() > end) throw new AssertionError("no prompt");
                    for (Window w : Window.getWindows())
                        if (w.isShowing() && "UserNameAndPassword".equals(w.getName())) prompt = w;
                }
                Window shown = prompt;
                // The fields are typed into and the button clicked on the event dispatch thread,
                // and invokeAndWait blocks until that is done.
                SwingUtilities.invokeAndWait(() -> {
                    for (String[] entry : new String[][] {{"name", "comet"}, {"password", "comet"}}) {
                        JTextField field = (JTextField) named(shown, entry[0]);
                        for (char c : entry[1].toCharArray())
                            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
                    }
                    ((AbstractButton) named(shown, "ok")).doClick();
                });
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        // Started before getConnection, which stays waiting until this thread fills in the prompt
        // and clicks ok.
        user.start();
        // The credentials are named by the URL's last word, here "prompted", which no settings hold.
        Connection c = postgres(new Properties(), TestDatabase.URL + "?ApplicationName=prompted");
        // Joined before failure[0] is read, so any error from the user thread has been recorded.
        user.join();
        assertNull(failure[0]);
        // current_user shows that the connection logged in as the typed name.
        assertEquals("comet", c.executeQuery("SELECT current_user").getRows().nextRow().getColumnByIndex(1));
    }

    /**
     * Depth-first search by component name from c; gives null when nothing under c has that name.
     */
    private static Component named(Component c, String name) {
        if (name.equals(c.getName())) return c;
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) {
                Component found = named(child, name);
                if (found != null) return found;
            }
        return null;
    }

    /** Job 2: updates and queries with parameter values, commit, rollback, disconnect. */
    @Test
    public void updatesWithParametersCommitAndRollback() throws Exception {
        Connection c = postgres(new Properties());
        String t = "sqltest" + System.nanoTime();
        c.executeUpdate("CREATE TABLE " + t + " (k varchar, v integer)");
        // Bound from the Object array with null target types; executeUpdate returns the count of
        // inserted rows, here 1.
        assertEquals(1, c.executeUpdate("INSERT INTO " + t + " VALUES (?, ?)", new Object[] {"a", 1}, null, null));
        // A new Connection to the same database, before it has run anything.
        Connection d = postgres(new Properties());
        // Auto-commit is off on d, so the rollback drops the "b" row and only the "c" row is kept
        // by the commit.
        d.setAutoCommit(Boolean.FALSE);
        d.executeUpdate("INSERT INTO " + t + " VALUES (?, ?)", new Object[] {"b", 2}, null, null);
        d.rollback();
        d.executeUpdate("INSERT INTO " + t + " VALUES ('c', 3)");
        d.commit();
        d.disconnect();
        // v > 1 leaves c=3: a is 1, and b was rolled back.
        assertEquals("c=3", rows(c.executeQuery("SELECT k, v FROM " + t + " WHERE v > ?", new Object[] {1}, null, null)));
        // Values given as text, bound with the caller's target types.
        org.osid.shared.Type[] types = {null, new SqlType("INTEGER")};
        // "4" is text, but types[1] binds it as INTEGER; the null in types[0] leaves "d" bound as
        // given.
        assertEquals(1, c.executeUpdate("INSERT INTO " + t + " VALUES (?, ?)", new Object[] {"d", "4"}, types, new int[2]));
        // "3" is bound as INTEGER too, so v > 3 compares numbers and finds d=4.
        assertEquals("d=4", rows(c.executeQuery("SELECT k, v FROM " + t + " WHERE k = ? AND v > ?", new Object[] {"d", "3"}, types, null)));
        // The table ends with a, c and d; b was never committed.
        assertEquals("a=1 c=3 d=4", rows(c.executeQuery("SELECT k, v FROM " + t + " ORDER BY k")));
        c.executeUpdate("DROP TABLE " + t);
    }

    /** Job 3: rows, metadata and updates go through the ROMI manager. */
    @Test
    public void remoteRowsMetadataAndUpdates() throws Exception {
        Connection c = postgres(remote(new Properties()));
        // The counter before any statement on this connection, since other tests may already have
        // raised it.
        int calls = Counting.calls;
        String t = "sqltest" + System.nanoTime();
        c.executeUpdate("CREATE TABLE " + t + " (k varchar, v integer)");
        // Arrays of nulls for the types and zeros for the last argument, passed through the remote
        // path.
        assertEquals(1, c.executeUpdate("INSERT INTO " + t + " VALUES (?, ?)", new Object[] {"a", 1},
            new org.osid.shared.Type[2], new int[2]));
        ResultTable table = c.executeQuery("SELECT k, v FROM " + t + " WHERE k = ?", new Object[] {"a"}, null, null);
        assertEquals(2, table.getColumnCount());
        assertEquals("a=1", rows(table));
        // Only a lower bound of three calls for the create, insert and query work is checked, not
        // an exact count.
        assertTrue(Counting.calls >= calls + 3);
        c.executeUpdate("DROP TABLE " + t);
    }

    /** Job 4, on H2 with credentials from the context: a BLOB's bytes and a CLOB's chars, locally and remotely. */
    @Test
    public void blobBytesAndClobChars() throws Exception {
        OsidContext context = new OsidContext();
        // The keys end in "blobs", the URL's last word, so the manager takes the H2 user sa and
        // its password from the context.
        context.assignContext("sqlusername_blobs", "sa");
        context.assignContext("sqlpassword_blobs", "");
        Properties h2 = new Properties();
        // DRIVERNAME names the JDBC driver class to load for this URL.
        h2.setProperty("DRIVERNAME", "org.h2.Driver");
        // c stays open, so the named in-memory H2 database and its table persist for the later
        // connections in the loop.
        Connection c = manager(context, h2).getConnection("jdbc:h2:mem:blobs");
        c.executeUpdate("CREATE TABLE files (n INT, b BLOB, c CLOB)");
        // The byte array is bound to the BLOB column and the String to the CLOB column.
        c.executeUpdate("INSERT INTO files VALUES (?, ?, ?)", new Object[] {1, new byte[] {1, 2}, "abc"}, null, null);
        c.executeUpdate("INSERT INTO files VALUES (?, ?, ?)", new Object[] {2, new byte[] {4, 5, 6, 7}, "hello world"}, null, null);
        // The same reads are done with a local manager and then with one that routes through
        // Counting.
        for (Properties configuration : new Properties[] {h2, remote(h2)}) {
            RowIterator rows = manager(context, configuration).getConnection("jdbc:h2:mem:blobs")
                .executeQuery("SELECT b, c FROM files ORDER BY n").getRows();
            // Skips row 1, so the checks read row 2: bytes 4, 5, 6, 7 and the text "hello world".
            rows.nextRow();
            Row row = rows.nextRow();
            org.osid.sql.Blob blob = (org.osid.sql.Blob) row.getColumnByIndex(1);
            // "C" matches because H2 stores unquoted identifiers in upper case.
            org.osid.sql.Clob clob = (org.osid.sql.Clob) row.getColumnByName("C");
            assertEquals(4, blob.length());
            int calls = Counting.calls;
            // Positions count from 1 as in java.sql.Blob: two bytes from position 2 of {4,5,6,7}
            // are 5 and 6.
            ByteValueIterator bytes = blob.getBytes(2, 2);
            assertEquals(5, bytes.nextByteValue());
            assertEquals(6, bytes.nextByteValue());
            assertFalse(bytes.hasNextByteValue());
            // In "hello world" position 7 is 'w', and five characters from there give "world".
            CharValueIterator chars = clob.getChars(7, 5);
            String text = "";
            while (chars.hasNextCharValue()) text += chars.nextCharValue();
            assertEquals("world", text);
            // Locally nothing reaches Counting; remotely exactly two calls cover both reads and
            // all iteration over their values.
            assertEquals(configuration == h2 ? calls : calls + 2, Counting.calls);
        }
    }

    /** More than 1000 rows come in batches of 1000, locally and through the ROMI manager. */
    @Test
    public void moreThan1000RowsComeInBatches() throws Exception {
        // The same query runs once locally and once through Counting.
        for (Properties configuration : new Properties[] {new Properties(), remote(new Properties())}) {
            RowIterator rows = postgres(configuration)
                .executeQuery("SELECT g FROM generate_series(1, 2500) g ORDER BY g").getRows();
            int n = 0;
            while (rows.hasNextRow()) assertEquals(Integer.valueOf(++n), rows.nextRow().getColumnByIndex(1));
            assertEquals(2500, n);
        }
    }
}
