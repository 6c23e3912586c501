/*
 * Orders Jena triples by passing both to the shared StringComparator instance, so the instance
 * method and the static helper always agree.
 */
package org.pribedor.rdf.util;

import java.util.Comparator;

import org.apache.jena.graph.Triple;

public class TripleComparator implements Comparator<Triple> {

	public static final TripleComparator SINGLETON = new TripleComparator();
	
	@Override
	public int compare(Triple o1, Triple o2) {
		return scompare(o1, o2);
	}
	
	public static int scompare(Triple o1, Triple o2){
		return StringComparator.SINGLETON.compare(o1, o2);
	}
	
}
