package org.pribedor.rdf.util;

import java.util.Comparator;

/**
 * A comparator that orders any two objects by their string form.
 */
public class StringComparator implements Comparator<Object> {

    public static final StringComparator SINGLETON = new StringComparator();

    @Override
    public int compare(Object o1, Object o2) {
        return o1.toString().compareTo(o2.toString());
    }
}
