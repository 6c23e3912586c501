package org.pribedor.rdf.transformer.model;

import org.apache.jena.graph.Graph;
import org.apache.jena.graph.Node;
import org.jdom2.Element;

/**
 * A helper class holding attributes for interrefs.
 *
 */
public class PostponedIref
{
	/**
	 * The instance which owns the iref.
	 */
	private Node instance;

	/**
	 * The XML element representing the iref.
	 */
	private Element iref;

	/**
	 * The model of the instance.
	 */
	private Graph mod;

	/**
	 * Creates a new iref holder.
	 *
	 * @param instance the instance
	 * @param iref the XML element
	 * @param mod the model
	 */
	public PostponedIref(Node instance, Element iref, Graph mod)
	{
		this.instance = instance;
		this.iref = iref;
		this.mod = mod;
	}

	public Node getInstance()
	{
		return instance;
	}

	public void setInstance(Node instance)
	{
		this.instance = instance;
	}

	public Element getIref()
	{
		return iref;
	}

	public void setIref(Element iref)
	{
		this.iref = iref;
	}

	public Graph getMod()
	{
		return mod;
	}

	public void setMod(Graph mod)
	{
		this.mod = mod;
	}
}
