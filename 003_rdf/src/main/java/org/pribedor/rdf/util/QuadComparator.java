package org.pribedor.rdf.util;

import java.util.Comparator;

import org.apache.jena.sparql.core.Quad;

/**
 * A comparator for Quads. Currently, this just delegates to the
 * StringComparator.
 */
public class QuadComparator implements Comparator<Quad> {

    public static final QuadComparator SINGLETON = new QuadComparator();

    @Override
    public int compare(Quad o1, Quad o2) {
        return scompare(o1, o2);
    }

    public static int scompare(Quad o1, Quad o2) {
        return StringComparator.SINGLETON.compare(o1, o2);
    }
}
