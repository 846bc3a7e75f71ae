/*
 * Represents one authorization function by its id string, over a connection, log and Id manager
 * supplied by its creator (AuthorizationManager.getFunctions builds these). Nothing is cached
 * beyond what the constructor receives: each read runs a fresh query on the shared connection,
 * keyed by the quoted id string. The constructor rejects null inputs. Query failures are logged
 * together with the statement and reported as "Operation failed ".
 */
package comet.osidimpl.authorization.useridpwd2;

import java.util.Vector;

import org.osid.authorization.AuthorizationException;
import org.osid.id.IdManager;
import org.osid.logging.LoggingException;
import org.osid.logging.WritableLog;
import org.osid.shared.ObjectIterator;
import org.osid.sql.Connection;
import org.osid.sql.ResultTable;
import org.osid.sql.RowIterator;

public class Function implements org.osid.authorization.Function {
    /**
     * The connection, log and Id manager belong to the creator and are shared with the other
     * objects it builds.
     */
    private Connection connection = null;
    private WritableLog log = null;
    private IdManager idManager = null;
    private org.osid.shared.Id id = null;
    private String idString = null;

    /*
     * Constructor
     */

    protected Function(org.osid.shared.Id id, String idString,
                       Connection connection, WritableLog log,
                       IdManager idManager) throws
            org.osid.authorization.AuthorizationException {

        this.id = id;
        this.idString = idString;
        this.connection = connection;
        this.log = log;
        this.idManager = idManager;

        // The fields are assigned before this check, but the object is never returned when the
        // check fails.
        if (id == null || idString == null || connection == null ||
            log == null || idManager == null) {
            throw new AuthorizationException("Null argument");
        }
    }

    /*
     * Private methods
     */

    private void log(String s) throws
            org.osid.authorization.AuthorizationException {

        // This does nothing if no log exists. Write failures are swallowed so they cannot change
        // the caller's result.
        if (log != null) {
            try {
                log.appendLog(s);
            } catch (LoggingException lex) {
            }
        }
    }

    // Doubles single quotes so a value can sit inside a SQL string literal.
    private static String quote(String value) {
        // For example, it's becomes it''s. A null value stays null.
        return (value == null) ? null : value.replace("'", "''");
    }

    // Translates the output from a SqlResult to a Vector of Types.
    // This is a common utility function for the getTypes() methods
    // and can be used to
    // extract Type information from any Sql result containing
    // domain, authority, keyword and description parameters.
    private Vector tableToTypes(ResultTable table) throws
            org.osid.authorization.AuthorizationException {

        String statement = "";
        Vector result = new Vector();
        Object o;

        try {

            RowIterator rowIterator = table.getRows();
            while (rowIterator.hasNextRow()) {

                ObjectIterator objectIterator = rowIterator.nextRow().
                        getColumns();

                int position = 0;
                String domain = "";
                String authority = "";
                String keyword = "";
                String description = "";

                // The position counts every column, so a non-String column leaves its field as ""
                // without shifting the later ones. Columns past the fourth are ignored.
                while (objectIterator.hasNextObject()) {

                    o = objectIterator.nextObject();
                    if (o instanceof String) {
                        if (position == 0) {
                            domain = (String) o;
                        } else if (position == 1) {
                            authority = (String) o;
                        } else if (position == 2) {
                            keyword = (String) o;
                        } else if (position == 3) {
                            description = (String) o;
                        }
                    }
                    position++;
                }
                // Authority comes before domain in the Type constructor.
                result.addElement(new Type(authority, domain, keyword,
                        description));
            }
            return result;

        } catch (Throwable t) {
            log(t.getMessage());
            throw new AuthorizationException("Operation failed ");
        }
    }

    /*
     * Public methods
     */

    public org.osid.shared.Id getId() throws
            org.osid.authorization.AuthorizationException {

        String statement = "";

        try {
            // The query only confirms that a function row with this id exists. The returned Id is
            // then built from idString, not from the column value. The method returns null when no
            // row matches or no row's first column is a String.
            statement = "SELECT function_id FROM function WHERE function_id = '" +
                        quote(idString) + "';";
            ResultTable table = connection.executeQuery(statement);

            RowIterator rowIterator = table.getRows();
            while (rowIterator.hasNextRow()) {

                ObjectIterator objectIterator = rowIterator.nextRow().
                        getColumns();

                Object o;
                if (objectIterator.hasNextObject()) {
                    o = objectIterator.nextObject();
                    if (o instanceof String) {
                        // The Id is rebuilt from idString by the Id manager.
                        return idManager.getId(idString);
                    }
                }
            }
            return null;

        } catch (Throwable t) {
            // The failed statement is logged before the error message.
            log(statement);
            log(t.getMessage());
            throw new AuthorizationException("Operation failed ");
        }
    }

    public String getReferenceName() throws
            org.osid.authorization.AuthorizationException {

        String statement = "";
        try {
            // Returns the first display_name that is a String. Rows with a null name are passed
            // over, and the result is null if none remains.
            statement = "SELECT display_name FROM function WHERE function_id = '" +
                        quote(idString) + "';";
            ResultTable table = connection.executeQuery(statement);

            RowIterator rowIterator = table.getRows();
            while (rowIterator.hasNextRow()) {

                ObjectIterator objectIterator = rowIterator.nextRow().
                        getColumns();

                Object o;
                if (objectIterator.hasNextObject()) {
                    o = objectIterator.nextObject();
                    if (o instanceof String) {
                        return (String) o;
                    }
                }
            }
            return null;

        } catch (Throwable t) {
            // The failed statement is logged before the error message, and the caller receives
            // only "Operation failed ".
            log(statement);
            log(t.getMessage());
            throw new AuthorizationException("Operation failed ");
        }
    }

    public String getDescription() throws
            org.osid.authorization.AuthorizationException {

        throw new AuthorizationException("Unimplemented method ");
    }

    public org.osid.shared.Type getFunctionType() throws
            org.osid.authorization.AuthorizationException {

        throw new AuthorizationException("Unimplemented method ");
    }

    public org.osid.shared.Id getQualifierHierarchyId() throws
            org.osid.authorization.AuthorizationException {

        throw new AuthorizationException("Unimplemented method ");
    }

    public void updateDisplayName(String displayName) throws
            org.osid.authorization.AuthorizationException {

        throw new AuthorizationException("Unimplemented method ");
    }

    public void updateDescription(String description) throws
            org.osid.authorization.AuthorizationException {

        throw new AuthorizationException("Unimplemented method ");
    }

} // ends class Function
