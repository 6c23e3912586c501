/*
 * Converts an ADOxx-style XML model export, held as a JDOM element tree, into a Jena dataset with
 * one named graph per model plus a metadata graph that types and names the models. transform()
 * reads optional sameAs labels and base URIs from the metamodel graph, then walks each model's
 * attributes, attribute tables, instances and relations, and only afterwards resolves interrefs,
 * because their targets may sit in models processed later. The maps instances, modelmap and
 * graphnames are filled during this walk and read by later steps, so processInstance must run
 * before processRelation and every model before processInterref. When a metamodel graph is
 * present, it decides which types, attributes and relations are written; without one, everything
 * is written.
 */
package org.pribedor.rdf.transformer.model;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.management.modelmbean.XMLParseException;

import org.apache.jena.graph.Graph;
import org.apache.jena.graph.Node;
import org.apache.jena.graph.NodeFactory;
import org.apache.jena.graph.Triple;
import org.apache.jena.query.Dataset;
import org.apache.jena.query.DatasetFactory;
import org.apache.jena.rdf.model.Model;
import org.apache.jena.riot.Lang;
import org.apache.jena.shared.BadURIException;
import org.apache.jena.sparql.core.DatasetGraph;
import org.apache.jena.sparql.core.GraphView;
import org.apache.jena.sparql.graph.GraphFactory;
import org.apache.jena.util.iterator.ExtendedIterator;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.pribedor.rdf.reader.JenaRIOTReader;
import org.pribedor.rdf.reader.XmlRootElementReader;
import org.pribedor.rdf.transformer.ModelXml2Rdf;
import org.pribedor.rdf.util.RdfHelper;
import org.pribedor.rdf.writer.JenaRIOTWriter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The class provides an transformation from an XML tree to
 * an RDF Model after the ADOxx XML schema.
 *
 */
public class AdoxxXml2Rdf extends ModelXml2Rdf
{
	public static final Logger logger = LoggerFactory.getLogger(AdoxxXml2Rdf.class);

	/**
	 * The RDF export result.
	 */
	private Dataset ret;

	/**
	 * The metadata graph.
	 */
	private Graph gmetadata;

	/**
	 * The list of instances with URIs.
	 */
	private Map<String, Node> instances;

	/**
	 * The list fo models with URIs.
	 */
	private Map<String, Graph> modelmap;

	/**
	 * Names for the graphs.
	 */
	private Map<Graph, Node> graphnames;

	/**
	 * Labels of the attributes whose values are used as URIs.
	 */
	private Set<String> sameas;

	/**
	 * The list of interreferences.
	 */
	private List<PostponedIref> postponedirefs;

	/**
	 * The basic URI for the URI generation.
	 */
	private String baseuri;

	/**
	 * The short version of the base URI.
	 */
	private String shortburi;

	/**
	 * The XML schema to be used.
	 */
	private XmlNames xen;

	/**
	 * The Element namespace for filtering.
	 */
	private transient Namespace ns;

	/**
	 * Reads a metamodel from a TriG file in the working directory and takes its first named graph,
	 * so that file needs at least one named graph. It then transforms the XML file named by
	 * args[0] and writes the result as both TriG and TriX.
	 */
	public static void main(String[] args) throws Exception
	{
		Dataset metmod = new JenaRIOTReader(Lang.TRIG).readRdf(new File("ComVantageLib.trig"));
		Model mm = metmod.getNamedModel(metmod.listNames().next());
		Element adoxml = XmlRootElementReader.read(new File(args[0]));
		AdoxxXml2Rdf exp = new AdoxxXml2Rdf(adoxml, mm);
		Dataset ret = exp.transform("http://www.comvantage.eu/test#");
		new JenaRIOTWriter(Lang.TRIG).writeRdf(new File("TEST.trig"), ret, "http://www.comvantage.eu/test#");
		new JenaRIOTWriter(Lang.TRIX).writeRdf(new File("TEST.trix"), ret, "http://www.comvantage.eu/test#");
		System.out.println("Done");
	}

	/**
	 * This and the next constructors delegate to the five-argument one. Without an XML element,
	 * setXmlElement must be called before transform, which reads the element's models child.
	 */
	public AdoxxXml2Rdf()
	{
		this(null, null, null);
	}

	public AdoxxXml2Rdf(String mmbaseuri)
	{
		this(null, null, mmbaseuri);
	}

	public AdoxxXml2Rdf(Model mmodel)
	{
		this(null, mmodel, null);
	}

	public AdoxxXml2Rdf(Model mmodel, String mmbaseuri)
	{
		this(null, mmodel, mmbaseuri);
	}

	public AdoxxXml2Rdf(Element adoxml, Model mmodel)
	{
		this(adoxml, mmodel, null);
	}

	public AdoxxXml2Rdf(Element adoxml, Model mmodel, String mmbaseuri)
	{
		this(adoxml, mmodel, mmbaseuri, false, new AdoXml31Names());
	}

	public AdoxxXml2Rdf(Element adoxml, Model mmodel, String mmbaseuri, boolean beautifyurls)
	{
		this(adoxml, mmodel, mmbaseuri, beautifyurls, new AdoXml31Names());
	}

	/**
	 * A null metamodel leaves mmgraph null, which makes every metamodel check in the process
	 * methods pass. setXen runs last because it derives ns from the schema.
	 */
	public AdoxxXml2Rdf(Element adoxml, Model mmodel, String mmbaseuri, boolean beautifyurls, XmlNames xen)
	{
		mmgraph = null;
		if (mmodel != null)
			mmgraph = mmodel.getGraph();
		element = adoxml;
		this.mmbaseuri = mmbaseuri;
		this.beautifyurls = beautifyurls;
		instances = new HashMap<String, Node>();
		modelmap = new HashMap<String, Graph>();
		graphnames = new HashMap<Graph, Node>();
		postponedirefs = new ArrayList<PostponedIref>();
		sameas = new TreeSet<String>();
		setXen(xen);
	}

	/**
	 * Sets the XML name schema to be used for
	 * the parsing.
	 *
	 * @param xen the names
	 *
	 * @see XmlNames
	 */
	public void setXen(XmlNames xen)
	{
		this.xen = xen;
		// ns must follow the schema, since every child lookup filters by this namespace; elements
		// in another namespace are not found.
		ns = Namespace.getNamespace(this.xen.elementNs());
	}

	@Override
	public void setXmlElement(Element element)
	{
		super.setXmlElement(element);

		// Clears the per-run lookups, so names and IDs from an earlier document cannot resolve
		// references in the next one.
		instances.clear();
		modelmap.clear();
		graphnames.clear();
		postponedirefs.clear();
		sameas.clear();
	}

	@Override
	public Dataset transform() throws XMLParseException, BadURIException
	{
		// The base URI for generated model, instance and relation URIs is guessed from this name.
		return transform("http://www.comvantage.eu/mm#metamodelgraph");
	}

	@Override
	public synchronized Dataset transform(String graphname) throws XMLParseException, BadURIException
	{
		setXmlElement(element);	// clears what a former transform left
		ret = DatasetFactory.create();
		DatasetGraph dsg = ret.asDatasetGraph();
		baseuri = RdfHelper.guessBaseuri(graphname);
		if (baseuri == null)
			baseuri = "http://www.pribedor.org/#";
		// A local copy, so a namespace taken from the metamodel graph's name is not kept in the
		// field for later runs.
		String mmbaseuri = this.mmbaseuri;
		if (mmgraph != null)
		{
			if (mmbaseuri == null && (mmgraph instanceof GraphView))
				mmbaseuri = ((GraphView) mmgraph).getGraphName().getNameSpace();

			// Collects the rdfs:label literals of every property declared a subproperty of
			// owl:sameAs. Attributes with these names later supply model and instance URIs
			// directly.
			ExtendedIterator<Triple> sames = mmgraph.find(Node.ANY, RdfHelper.rdfssubprop, RdfHelper.owlsameas);
			while (sames.hasNext())
			{
				Node smas = sames.next().getSubject();
				ExtendedIterator<Triple> labels = mmgraph.find(smas, RdfHelper.rdfslab, Node.ANY);

				while (labels.hasNext())
				{
					Node obj = labels.next().getObject();
					if (obj != null && obj.isLiteral())
						sameas.add(obj.getLiteralValue().toString());
				}
			}
		}
		if (mmbaseuri == null)
			mmbaseuri = baseuri;
		if (mmbaseuri.contains("#"))
			mmbaseuri = mmbaseuri.substring(0, mmbaseuri.indexOf("#") + 1);
		shortburi = mmbaseuri.replaceFirst("#", "");

		// The name node is also stored in graphnames, so the graph's name can be found whether or
		// not the graph returned by the dataset is a GraphView.
		dsg.addGraph(RdfHelper.gmetadata_node, GraphFactory.createJenaDefaultGraph());
		gmetadata = dsg.getGraph(RdfHelper.gmetadata_node);
		graphnames.put(gmetadata, RdfHelper.gmetadata_node);

		// Every child of the models element is processed as a model, whatever its element name.
		Element models = element.getChild(xen.models(), ns);

		for (Element model : models.getChildren())
			processModel(model);

		// Interrefs run only now, when instances and modelmap hold every model, so references to
		// models later in the document resolve.
		for (PostponedIref iref : postponedirefs)
			processInterref(iref.getInstance(), iref.getIref(), iref.getMod());

		return ret;
	}

	/**
	 * Processes each model and adds its instances and 
	 * their properties.
	 *
	 * @param model the model to be processed
	 */
	protected void processModel(Element model)
	{
		// Registers the model's graph under its model ID in modelmap, which interrefs use to find
		// target models. It also types the model in the metadata graph as both the generic model
		// class and "m_" plus the escaped model type.
		String id = getModelId(model);
		DatasetGraph dsg = ret.asDatasetGraph();
		Node modnode = NodeFactory.createURI(getUriForModel(model));
		dsg.addGraph(modnode, GraphFactory.createJenaDefaultGraph());
		Graph mod = dsg.getGraph(modnode);
		graphnames.put(mod, modnode);
		modelmap.put(id, mod);
		gmetadata.add(new Triple(modnode, RdfHelper.rdftype, RdfHelper.model_class));
		gmetadata.add(new Triple(modnode, RdfHelper.rdftype, NodeFactory.createURI(shortburi + "#m_" + RdfHelper.escape(model.getAttributeValue(xen.attrModtype()), beautifyurls))));

		Node attrtype = RdfHelper.name;
		Node namelit = NodeFactory.createLiteral(model.getAttributeValue(xen.attrModname()));
		// The name and version are written only if the metamodel declares the property an
		// attribute property. The label is always written.
		if (mmgraph == null || mmgraph.find(attrtype, RdfHelper.rdftype, RdfHelper.attribute_property).hasNext())
			gmetadata.add(new Triple(modnode, attrtype, namelit));
		attrtype = RdfHelper.version;
		if (mmgraph == null || mmgraph.find(attrtype, RdfHelper.rdftype, RdfHelper.attribute_property).hasNext())
			gmetadata.add(new Triple(modnode, attrtype, NodeFactory.createLiteral(model.getAttributeValue(xen.attrModversion()))));

		attrtype = RdfHelper.libtype;
		String val = model.getAttributeValue("libtype");
		if (val != null)
			gmetadata.add(new Triple(modnode, attrtype, NodeFactory.createLiteral(val)));

		gmetadata.add(new Triple(modnode, RdfHelper.rdfslab, namelit));

		// If the model has no model-attributes child, getChild returns null. The exception is
		// swallowed and the model simply gets no attributes; the same holds for tables below.
		try
		{
			for (Element attr : model.getChild(xen.modattrs(), ns).getChildren(xen.modattr(), ns))
				processAttribute(modnode, attr, gmetadata);
		}
		catch (Exception e)
		{}

		try
		{
			for (Element attr : model.getChild(xen.modattrs(), ns).getChildren(xen.table(), ns))
				processRecord(modnode, attr, gmetadata);
		}
		catch (Exception e)
		{}

		// Instances come before relations, because processRelation resolves both endpoints through
		// the instances map.
		for (Element instance : model.getChildren(xen.inst(), ns))
			processInstance(instance, mod);

		for (Element relation : model.getChildren(xen.rel(), ns))
			processRelation(relation, mod);
	}

	/**
	 * Processes each instance and adds its properties.
	 *
	 * @param instance the instance to be processed
	 */
	protected void processInstance(Element instance, Graph mod)
	{
		// An instance whose "o_" type is not declared a subclass of the instance class is dropped
		// entirely. It never enters instances, so relations and interrefs to it are skipped later.
		Node type = NodeFactory.createURI(shortburi + "#o_" + RdfHelper.escape(instance.getAttributeValue(xen.attrInsttype()), beautifyurls));
		if (mmgraph != null && !mmgraph.contains(type, RdfHelper.rdfssubcls, RdfHelper.instance_class))
			return;
		String id = getInstanceId(instance, mod);
		Node inst = NodeFactory.createURI(getUriForInstance(instance));
		// The ID includes the graph name, so instances with the same name and type in two models
		// stay distinct.
		instances.put(id, inst);

		mod.add(new Triple(inst, RdfHelper.rdftype, RdfHelper.instance_class));
		mod.add(new Triple(inst, RdfHelper.rdftype, type));

		for (Element attr : instance.getChildren(xen.attr(), ns))
			processAttribute(inst, attr, mod);

		for (Element rec : instance.getChildren(xen.table(), ns))
			processRecord(inst, rec, mod);

		// Interrefs are only queued here, with this instance as subject, and resolved once all
		// models exist.
		for (Element iref : instance.getChildren(xen.irefs(), ns))
			postponedirefs.add(new PostponedIref(inst, iref, mod));

		Node attrtype = RdfHelper.name;
		Node namelit = NodeFactory.createLiteral(instance.getAttributeValue(xen.attrInstname()));

		if (mmgraph == null || mmgraph.find(attrtype, RdfHelper.rdftype, RdfHelper.attribute_property).hasNext())
			mod.add(new Triple(inst, attrtype, namelit));

		mod.add(new Triple(inst, RdfHelper.rdfslab, namelit));
	}

	/**
	 * Processes each attribute of the hosting instance(model).
	 *
	 * @param instance the instance(model)
	 * @param attr the attributes
	 * @param mod the model
	 */
	protected void processAttribute(Node instance, Element attr, Graph mod)
	{
		Node attrtype = NodeFactory.createURI(shortburi + "#a_" + RdfHelper.escape(attr.getAttributeValue(xen.attrName()), beautifyurls));
		if (!attr.getValue().isEmpty())
		{
			if (mmgraph == null || mmgraph.find(attrtype, RdfHelper.rdftype, RdfHelper.attribute_property).hasNext())
			{
				Node obj = null;
				try
				{
					if (new URI(attr.getValue()).isAbsolute())
						obj = NodeFactory.createURI(attr.getValue());
				}
				catch (Exception e)
				{}
				if (obj == null)
					obj = NodeFactory.createLiteral(attr.getValue());
				mod.add(new Triple(instance, attrtype, obj));
			}
		}
	}

	/**
	 * Processes each attribute table of the hosting instance(model).
	 *
	 * @param instance the instance(model)
	 * @param rec the table attribute
	 * @param mod the model
	 */
	protected void processRecord(Node instance, Element rec, Graph mod)
	{
		List<Element> rows;
		Node rectype = NodeFactory.createURI(shortburi + "#a_" + RdfHelper.escape(rec.getAttributeValue(xen.attrName()), beautifyurls));

		// In direct mode, each row's cells are classified by which of rdf:subject, rdf:predicate
		// or rdf:object their "a_" property is a subproperty of. Empty cells are ignored, and a
		// cell that fails is skipped without aborting the row.
		if (mmgraph != null && mmgraph.find(rectype, RdfHelper.rdftype, RdfHelper.direct).hasNext())
		{
			rows = rec.getChildren(xen.row(), ns);

			// each row becomes one triple
			for (Element row : rows)
			{
				Node sub = null;
				Node pre = null;
				Node obj = null;

				for (Element chld : row.getChildren(xen.attr(), ns))
				{
					try
					{
						String chldval = chld.getValue();
						if (chldval != null && !"".equals(chldval))
						{
							Node attrtype = NodeFactory.createURI(shortburi + "#a_" + RdfHelper.escape(chld.getAttributeValue(xen.attrName()), beautifyurls));
							if (mmgraph.find(attrtype, RdfHelper.rdfssubprop, RdfHelper.rdfsub).hasNext())
								sub = NodeFactory.createURI(chldval);
							else if (mmgraph.find(attrtype, RdfHelper.rdfssubprop, RdfHelper.rdfpre).hasNext())
								pre = NodeFactory.createURI(chldval);
							else if (mmgraph.find(attrtype, RdfHelper.rdfssubprop, RdfHelper.rdfobj).hasNext())
							{
								try
								{
									if (new URI(chldval).isAbsolute())
										obj = NodeFactory.createURI(chldval);
									else
										obj = NodeFactory.createLiteral(chldval);
								}
								catch (IllegalArgumentException e)
								{
									obj = NodeFactory.createLiteral(chldval);
								}
								catch (URISyntaxException e)
								{
									obj = NodeFactory.createLiteral(chldval);
								}
								catch (NullPointerException e)
								{}
							}
						}
					}
					catch (Exception e)
					{}
				}

				// Missing parts fall back to the host node. For example, a row with only predicate
				// p and object o yields (host, p, o), and a row with no matching cells yields
				// (host, host, host).
				if (sub == null)
					sub = instance;
				if (pre == null)
					pre = instance;
				if (obj == null)
					obj = instance;

				mod.add(new Triple(sub, pre, obj));
			}
		}
		else if (mmgraph == null || mmgraph.find(rectype, RdfHelper.rdftype, RdfHelper.table_property).hasNext())
		{
			Node prevelem = instance;
			Node nrow;
			boolean first = true;
			rows = rec.getChildren(xen.row(), ns);

			for (Element row : rows)
			{
				Node anon = NodeFactory.createBlankNode();
				mod.add(new Triple(anon, RdfHelper.rdftype, RdfHelper.rdflist));

				if (first)
				{
					mod.add(new Triple(prevelem, rectype, anon));
					first = false;
				}
				else
					mod.add(new Triple(prevelem, RdfHelper.rdfrest, anon));

				// The row URI is the host URI plus "-" and the escaped "tablename_rownum", so the
				// host must be a URI node; blank nodes would have no URI here.
				nrow = NodeFactory.createURI(instance.getURI() + "-" + RdfHelper.escape(rec.getAttributeValue(xen.attrTablename()) + "_" + row.getAttributeValue(xen.attrRownum()), beautifyurls));
				mod.add(new Triple(anon, RdfHelper.rdffirst, nrow));

				for (Element chld : row.getChildren(xen.attr(), ns))
					processAttribute(nrow, chld, mod);

				// Row interrefs are queued with the row node as subject, so they hang off the row
				// rather than the owning instance.
				for (Element chld : row.getChildren(xen.irefs(), ns))
					postponedirefs.add(new PostponedIref(nrow, chld, mod));

				prevelem = anon;
			}
			if (!first)
			{
				mod.add(new Triple(prevelem, RdfHelper.rdfrest, RdfHelper.rdfnil));
			}
		}
	}

	/**
	 * Processes each attribute of the hosting instance(table).
	 *
	 * @param instance the instance
	 * @param iref the interreferences
	 * @param mod the model
	 */
	protected void processInterref(Node instance, Element iref, Graph mod)
	{
		// With a metamodel, only "r_" types declared non-attributed relation properties are
		// handled. istype marks types that are subproperties of rdf:type, whose targets then act
		// as classes of the instance.
		Node ireftype = NodeFactory.createURI(shortburi + "#r_" + RdfHelper.escape(iref.getAttributeValue(xen.attrName()), beautifyurls));
		if (mmgraph == null || mmgraph.find(ireftype, RdfHelper.rdftype, RdfHelper.na_relation_property).hasNext())
		{
			boolean istype = false;

			if (mmgraph != null)
				istype = mmgraph.contains(ireftype, RdfHelper.rdfssubprop, RdfHelper.rdftype);

			for (Element ir : iref.getChildren(xen.iref(), ns))
			{
				String mt = ir.getAttributeValue(xen.attrIrefmodty());
				String mn = ir.getAttributeValue(xen.attrIrefmodna());
				String mv = ir.getAttributeValue(xen.attrIrefmodver());
				// Removes the version and one separator character from the end of the model name.
				// For example, name "Plan 1.0" with version "1.0" gives "Plan", and the lookup ID
				// becomes "Plan-<type>-1.0", matching getModelId.
				if (mv != null && mv.length() > 0 && mn.endsWith(mv))
					mn = mn.substring(0, mn.length() - mv.length() - 1);
				Graph tmod = modelmap.get(getModelId(mn, mv, mt));
				if (tmod == null)
				{
					logger.warn("Can't find model with id {} so it will be skipped.", getModelId(mn, mv, mt));
					continue;
				}
				// Graph names come from the GraphView if available, otherwise from graphnames, as
				// registered in transform and processModel.
				Node tmodname, modname;
				if (tmod instanceof GraphView)
					tmodname = ((GraphView) tmod).getGraphName();
				else
					tmodname = graphnames.get(tmod);
				if (mod instanceof GraphView)
					modname = ((GraphView) mod).getGraphName();
				else
					modname = graphnames.get(mod);


				// References to objects find their target in the target model's graph by name and
				// type; a missing target is skipped without a warning. Anything else is treated as
				// a reference to the model as a whole.
				if (ir.getAttributeValue(xen.attrType()).equals(xen.attrIreftypeo()))
				{
					String it = ir.getAttributeValue(xen.attrIrefobjty());
					String in = ir.getAttributeValue(xen.attrIrefobjna());
					Node target = instances.get(getInstanceId(in, it, tmod));
					if (target == null)
						continue;

					if (istype)
					{
						mod.add(new Triple(instance, RdfHelper.rdftype, target));
						mod.add(new Triple(target, RdfHelper.described_in, tmodname));
					}
					else
					{
						// Non-type references are written into both graphs, and each side records
						// with described_in the graph the other end lives in, so either graph
						// alone shows the cross-link.
						mod.add(new Triple(instance, ireftype, target));
						mod.add(new Triple(target, RdfHelper.described_in, tmodname));
						tmod.add(new Triple(instance, ireftype, target));
						tmod.add(new Triple(instance, RdfHelper.described_in, modname));
					}
				}
				else
				{
					if (istype)
					{
						mod.add(new Triple(instance, RdfHelper.rdftype, tmodname));
					}
					else
					{
						mod.add(new Triple(instance, ireftype, tmodname));
						tmod.add(new Triple(instance, ireftype, tmodname));
						tmod.add(new Triple(instance, RdfHelper.described_in, modname));
					}
				}
			}
		}
	}

	/**
	 * Processes each relation and adds its properties.
	 *
	 * @param relation the relation to be processed
	 */
	protected void processRelation(Element relation, Graph mod)
	{
		Element frome, toe;
		Node relt, from, to;
		// Both endpoints are looked up in the same graph by name and type, so relations can only
		// join instances of this model; a missing endpoint logs a warning and skips the relation.
		relt = NodeFactory.createURI(shortburi + "#r_" + RdfHelper.escape(relation.getAttributeValue(xen.attrReltype()), beautifyurls));
		frome = relation.getChild(xen.relsource(), ns);
		toe = relation.getChild(xen.reltarget(), ns);

		String fromid, toid;

		fromid = getInstanceId(frome.getAttributeValue(xen.attrSourceinst()), frome.getAttributeValue(xen.attrInsttype()), mod);
		toid = getInstanceId(toe.getAttributeValue(xen.attrTargetinst()), toe.getAttributeValue(xen.attrInsttype()), mod);

		from = instances.get(fromid);
		to = instances.get(toid);

		if (relt == null || from == null || to == null)
		{
			logger.warn("Failed to add relation, so it will be skipped. Relation type: {}", relation.getAttributeValue(xen.attrReltype()));
			return;
		}

		// Three cases, tried in order: a non-attributed relation property becomes one direct
		// triple; the is-inside type becomes target contains source; a relation class becomes its
		// own node. If none applies, nothing is written.
		if (mmgraph != null && mmgraph.find(relt, RdfHelper.rdftype, RdfHelper.na_relation_property).hasNext())
		{
			mod.add(new Triple(from, relt, to));
		}
		else if (relation.getAttributeValue(xen.attrReltype()).equals(xen.isInside()))
		{
			mod.add(new Triple(to, RdfHelper.contains, from));
		}
		else if (mmgraph == null || mmgraph.find(relt, RdfHelper.rdfssubcls, RdfHelper.relation_class).hasNext())
		{
			Node rel;
			// For example, type "flows", ID "con.12", source "A" and target "B" give baseuri plus
			// escape("flows-12-A-B"). The node gets both types, its endpoints and its own
			// attributes.
			rel = NodeFactory.createURI(baseuri + RdfHelper.escape(relation.getAttributeValue(xen.attrReltype()) + "-" + relation.getAttributeValue(xen.attrRelid()).replace("con.", "") + "-" + frome.getAttributeValue(xen.attrSourceinst()) + "-" + toe.getAttributeValue(xen.attrTargetinst()), beautifyurls));
			mod.add(new Triple(rel, RdfHelper.rdftype, relt));
			mod.add(new Triple(rel, RdfHelper.rdftype, RdfHelper.relation_class));
			mod.add(new Triple(rel, RdfHelper.from_instance, from));
			mod.add(new Triple(rel, RdfHelper.to_instance, to));
			for (Element attr : relation.getChildren(xen.attr(), ns))
				processAttribute(rel, attr, mod);
		}
	}

	/**
	 * Compiles an URI for the given model.
	 *
	 * @param model the model
	 * @return the URI
	 */
	protected String getUriForModel(Element model)
	{
		// The first non-empty model attribute whose name is a sameAs label is used verbatim as the
		// URI. Otherwise type "BPMN", name "Plan" and version "1.0" give baseuri plus
		// escape("BPMN-Plan 1.0"), and with no version, escape("BPMN-Plan").
		String ret = null;
		String modnamever;
		if (!sameas.isEmpty() && model.getChild(xen.modattrs(), ns) != null)
		{
			for (Element child : model.getChild(xen.modattrs(), ns).getChildren(xen.modattr(), ns))
			{
				try
				{
					if (sameas.contains(child.getAttributeValue(xen.attrName())))
					{
						ret = child.getText();
						if (ret != null && !"".equals(ret))
							break;
					}
				}
				catch (Exception e)
				{}
			}
		}
		if (ret == null || "".equals(ret))
		{
			modnamever = model.getAttributeValue(xen.attrModname());
			String ver = model.getAttributeValue(xen.attrModversion());
			if (ver != null && !ver.equals(""))
				modnamever += " " + ver;
			ret = baseuri + RdfHelper.escape(model.getAttributeValue(xen.attrModtype()) + "-" + modnamever, beautifyurls);
		}
		return ret;
	}

	/**
	 * Compiles an URI for the given instance.
	 *
	 * @param instance the instance
	 * @return the URI
	 */
	protected String getUriForInstance(Element instance)
	{
		// As for models, a non-empty sameAs-labeled attribute wins. Otherwise type "Task", ID
		// "obj.7" and name "Check" give baseuri plus escape("Task-7-Check").
		String ret = null;
		if (!sameas.isEmpty())
		{
			for (Element child : instance.getChildren(xen.attr(), ns))
			{
				try
				{
					if (sameas.contains(child.getAttributeValue(xen.attrName())))
					{
						ret = child.getText();
						if (ret != null && !"".equals(ret))
							break;
					}
				}
				catch (Exception e)
				{}
			}
		}
		if (ret == null || "".equals(ret))
		{
			ret = baseuri + RdfHelper.escape(instance.getAttributeValue(xen.attrInsttype()) + "-" + instance.getAttributeValue(xen.attrInstid()).replace("obj.", "") + "-" + instance.getAttributeValue(xen.attrInstname()), beautifyurls);
		}
		return ret;
	}

	/**
	 * Looks for an ID for the given model.
	 *
	 * @param model the model
	 * @return the ID
	 */
	protected String getModelId(Element model)
	{
		// The result must equal what processInterref builds from interref attributes, or
		// cross-model references will not resolve.
		return getModelId(model.getAttributeValue(xen.attrModname()), model.getAttributeValue(xen.attrModversion()), model.getAttributeValue(xen.attrModtype()));
	}

	/**
	 * Looks for an ID from the given model name, version and type.
	 *
	 * @param modname the model name
	 * @param modver the model version
	 * @param modtype the model type
	 * @return the ID
	 */
	protected String getModelId(String modname, String modver, String modtype)
	{
		// The order is name, type, version, unlike the parameter order. For example, ("Plan",
		// "1.0", "BPMN") gives "Plan-BPMN-1.0"; null parts appear as "null".
		return modname + "-" + modtype + "-" + modver;
	}

	/**
	 * Looks for an ID for the given instance.
	 *
	 * @param instance the instance
	 * @return the ID
	 */
	protected String getInstanceId(Element instance, Graph mod)
	{
		return getInstanceId(instance.getAttributeValue(xen.attrInstname()), instance.getAttributeValue(xen.attrInsttype()), mod);
	}

	/**
	 * Looks for an ID from the given instance name, type and model.
	 *
	 * @param instname the instance name
	 * @param insttype the instance type
	 * @return the ID
	 */
	protected String getInstanceId(String instname, String insttype, Graph mod)
	{
		// Builds "name-type-graphURI". If the graph's name cannot be found, for example because it
		// is missing from graphnames, the warning is logged and the shorter "name-type" is
		// returned, which no stored key of a named graph will match.
		if (mod != null)
			try
			{
				if (mod instanceof GraphView)
					return instname + "-" + insttype + "-" + ((GraphView) mod).getGraphName().getURI();
				return instname + "-" + insttype + "-" + graphnames.get(mod).getURI();
			}
			catch (Exception e)
			{
				logger.warn("Failed to get the model name for instance {} / {}, because: {}", instname, insttype, e.getMessage());
			}
		return instname + "-" + insttype;
	}
}
