// Stand-in: written for this project from its callers; not the published API.
package org.osid.shared;

/** A kind of thing, named by authority, domain and keyword, with a description. */
public abstract class Type implements java.io.Serializable {
    private final String authority;
    private final String domain;
    private final String keyword;
    private final String description;

    protected Type(String authority, String domain, String keyword) {
        this(authority, domain, keyword, "");
    }

    protected Type(String authority, String domain, String keyword, String description) {
        this.authority = authority;
        this.domain = domain;
        this.keyword = keyword;
        this.description = description;
    }

    public String getAuthority() {
        return authority;
    }

    public String getDomain() {
        return domain;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getDescription() {
        return description;
    }

    /** Equal when authority, domain and keyword are equal. */
    public boolean isEqual(Type type) {
        return type != null && java.util.Objects.equals(authority, type.getAuthority())
            && java.util.Objects.equals(domain, type.getDomain())
            && java.util.Objects.equals(keyword, type.getKeyword());
    }
}
