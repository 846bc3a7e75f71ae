package comet.osidimpl.coursemanagement.sql;

/**
 * Callers in this package pass domain first, then authority; the arguments are handed on to
 * org.osid.shared.Type as (authority, domain, keyword[, description]).
 */
public class Type extends org.osid.shared.Type {

    /**
     * Arguments arrive domain first and leave authority first; a caller passing authority first
     * gets the two values swapped.
     */
    protected Type(String domain, String authority, String keyword) {
        super(authority, domain, keyword);
    }

    protected Type(
        String domain,
        String authority,
        String keyword,
        String description)
    {
        super(authority, domain, keyword, description);
    }
}
