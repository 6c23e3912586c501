package org.pribedor.rdf.util;

/**
 * A namespace prefix and the URI it stands for.
 */
public class Prefix {

    private String prefix;
    private String uri;

    public Prefix(String prefix, String uri) {
        this.prefix = prefix;
        this.uri = uri;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getUri() {
        return uri;
    }
}
