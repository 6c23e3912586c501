/*
 * Converts an XML library element, read through its <classes> and <attributes> children, into an
 * RDF metamodel held in one named graph of a new Jena dataset. transform reads the "Modi" library
 * attribute to learn the model types and the classes each one includes. It can widen that set with
 * superclasses, then emits triples for the used classes, relation classes and record classes, each
 * of which hands its attributes to processAttribute. All these methods write to the shared mmodel
 * graph and read the shared usedclasses and usedtables maps, so they only make sense during a
 * transform call. Generated URIs are shortburi plus a kind prefix (#m_, #o_, #r_, #a_) and the
 * escaped name.
 */
package org.pribedor.rdf.transformer.metamodel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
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
import org.apache.jena.riot.Lang;
import org.apache.jena.shared.BadURIException;
import org.apache.jena.sparql.core.DatasetGraph;
import org.apache.jena.sparql.graph.GraphFactory;
import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Element;
import org.jdom2.filter.Filters;
import org.jdom2.xpath.XPathExpression;
import org.jdom2.xpath.XPathFactory;
import org.pribedor.rdf.reader.XmlRootElementReader;
import org.pribedor.rdf.transformer.Xml2Rdf;
import org.pribedor.rdf.util.RdfHelper;
import org.pribedor.rdf.writer.JenaRIOTWriter;

/**
 * This class is used to convert the meta model from an Adoxx library file
 * to the internal, similiar metamodeo which uses RDF. It can be used stand
 * alone and the generated dataset saved to a file
 *
 */
public class AdoxxMetmodXml2Rdf extends Xml2Rdf {

    /**
     * Output graph of the current transform call; transform sets it before any process method
     * runs, and the process methods add to it directly.
     */
    private Graph mmodel;
    /**
     * Maps a class or relation class name to the model types whose "incl" lines list it;
     * superclasses added only by the hierarchy walk map to an empty set. Being a key decides
     * whether a class or relationclass element is emitted.
     */
    private Map<String, Set<String>> usedclasses;
    /**
     * Maps a record class name to the record attributes whose RecordClassName facet names it;
     * processAttribute fills it and processTableClass reads it.
     */
    private Map<String, Set<String>> usedtables;
    /**
     * Base URI derived from the graph name; shortburi is the same text with its first "#" removed
     * and prefixes every generated URI.
     */
    private String baseuri;
    private String shortburi;
    /**
     * When true, transform adds the superclasses of used classes, and processClass emits subclass
     * links between them.
     */
    private boolean includeclasshierarchy;
    /**
     * Passed to RdfHelper.escape for every name that goes into a URI.
     */
    private boolean beautifyurls;


    /**
     * Attribute names skipped both when collecting a model type's attributes and at the start of
     * processAttribute, so none of them produces a triple.
     */
    public static final List<String> attrs_to_ignore = Arrays.asList(
                    "Allowed objects",
                    "AnimRep",
                    "AttrRep",
                    "Class cardinality",
                    "ClassAbstract",
                    "ClassName",
                    "ClassVisible",
                    "External tool coupling",
                    "GraphRep",
                    "Model pointer",
                    "Selection",
                    "VisibleAttrs",
                    "WF_Trans");

    //Browse Classes
    public static final List<String> clses_to_ignore = Arrays.asList(
                    "RootClass"
            );

    /**
     * Empty, so the ignore check in processTableClass currently skips nothing; Arrays.asList gives
     * a fixed-size list, so entries must be listed here rather than added at run time.
     */
    public static final List<String> tables_to_ignore = Arrays.asList(
            );

    /**
     * Empty as well, so processRelationclass currently skips no relation class.
     */
    public static final List<String> rels_to_ignore = Arrays.asList(
            );

    // Just a test methode
    public static void main(String[] args) throws Exception {

        // Expects the library file path as the first argument; the XML root element becomes the
        // input.
        Element library = XmlRootElementReader.read(new File(args[0]));

        AdoxxMetmodXml2Rdf exp = new AdoxxMetmodXml2Rdf(library);
        
        // The graph name also fixes the base URI, and through it the prefix of all generated node
        // URIs.
        Dataset ret = exp.transform("http://www.sample-project.example/mm#metamodelgraph");
        // Writes the same dataset twice, as TriG and as TriX, into the working directory, with the
        // given prefix as base.
        new JenaRIOTWriter(Lang.TRIG).writeRdf(new File("MMTEST.trig"),
                ret, "http://www.sample-project.example/mm#");
        new JenaRIOTWriter(Lang.TRIX).writeRdf(new File("MMTEST.trix"),
                ret, "http://www.sample-project.example/mm#");

        System.out.println("Done");
    }


    /**
     * Leaves the element null, so setXmlElement must be called before transform, which reads its
     * content.
     */
    public AdoxxMetmodXml2Rdf() {
        this(null, false,false);
    }

    public AdoxxMetmodXml2Rdf(Element libary) {
        this(libary,false,false);
    }

    public AdoxxMetmodXml2Rdf(Element libary, boolean beautify) {
        this(libary,beautify,false);
    }

    /**
     * The other constructors delegate here; the maps are created once and cleared on each
     * transform, so one instance can be reused.
     */
    public AdoxxMetmodXml2Rdf(Element libary, boolean beautify, boolean incluehierarchy) {
        element = libary;
        beautifyurls = beautify;

        includeclasshierarchy = incluehierarchy;
        
        usedclasses = new HashMap<String, Set<String>>();
        usedtables = new HashMap<String, Set<String>>();
    }

    /**
     * Do we process the superclass hierarchy, or just use the
     * actually used classes
     * @param include true for processing the super class hierarchies, false
     *                otherwise
     */
    public void setIncludeclasshierarchy(boolean include) {
        // Only takes effect if set before transform; it is read both in the superclass walk and
        // inside processClass.
        includeclasshierarchy = include;
    }

    /**
     * Uses a fixed default graph name, which also decides the base URI of all generated nodes.
     */
    @Override
    public Dataset transform()
            throws XMLParseException, BadURIException {

        return transform("http://www.metamodel-lab.example/#metamodelgraph");
        
    }

    /**
     * Synchronized because each call rebuilds mmodel, baseuri, shortburi, usedclasses and
     * usedtables, which the process methods share; concurrent calls on one instance would mix
     * their output. Throws XMLParseException when <classes> or <attributes> is missing or no class
     * is included by any model type.
     */
    @Override
    public synchronized Dataset transform(String graphname)
            throws XMLParseException, BadURIException {

        baseuri = RdfHelper.guessBaseuri(graphname);
        // replaceFirst takes a regular expression, but "#" is not special there, so only the first
        // literal "#" is dropped; generated URIs then add their own "#" and kind prefix.
        shortburi = baseuri.replaceFirst("#", "");

        Dataset ret = DatasetFactory.create();
        DatasetGraph dsg = ret.asDatasetGraph();
        Node graphnode = NodeFactory.createURI(graphname);
        // Each call builds a new dataset, and the metamodel triples go only into this named graph,
        // whose URI is the graph name.
        dsg.addGraph(graphnode, GraphFactory.createJenaDefaultGraph());
        mmodel = dsg.getGraph(graphnode);

        // The fixed vocabulary goes in first, so every result holds it whatever the library
        // contains.
        generateStandardModel(mmodel);

        // Clear maps in case we use the instance multiple times
        usedclasses.clear();
        usedtables.clear();

        // Scans only direct children; if a name repeats, the last element with that name wins.
        Element classes = null;
        Element attributes = null;
        for (Content cont : element.getContent()) {
            if (cont instanceof Element) {
                if (((Element)cont).getName().equals("classes"))  {
                    classes = (Element)cont;
                } else if (((Element)cont).getName().equals("attributes")){
                    attributes = (Element)cont;
                }
            }
        }

        if (classes == null){
            throw new XMLParseException("Missing <classes> element");
        }
        if (attributes == null){
            throw new XMLParseException("Missing <attributes> element");
        }

        String curmodtype = null;
        String curcls = null;
        String mtattrrep = null;
        String atname = null;

        // Attribute names chosen for the current model type; cleared on each modeltype line so
        // choices never carry over to the next model type.
        Set<String> attrstoadd = new TreeSet<String>();

        //Get Used classes and tables
        //TODO: How can we test for the correct text=Modi here?
        for (Element cont : attributes.getChildren()){
            
            // Only an <attribute> named "Modi" is read here; its value/leo element holds the
            // modeltype and incl lines in document order.
            if (cont.getName().equals("attribute")
                    && cont.getAttributeValue("name").equals("Modi")){

                //found usage attribute
                cont = cont.getChild("value").getChild("leo");

                for (Element line : cont.getChildren()) {

                    // A modeltype line opens a model type, and every later incl line is credited
                    // to it until the next modeltype line.
                    if (line.getName().equals("modeltype")){
                        
                        //Switch model type
                        attrstoadd.clear();
                        curmodtype = line.getAttributeValue("val");
                        mtattrrep = line.getAttributeValue("val-attrrep");

                        //Declare modeltype
                        Node modtype =
                                NodeFactory.createURI(shortburi + "#m_"
                                + RdfHelper.escape(curmodtype, beautifyurls));
                        // Each model type becomes an RDFS class under model_class, labelled with
                        // its raw, unescaped name.
                        mmodel.add(new Triple(modtype, RdfHelper.rdftype,
                                    RdfHelper.rdfsclass));
                        mmodel.add(new Triple(modtype, RdfHelper.rdfssubcls,
                                    RdfHelper.model_class));
                        mmodel.add(new Triple(modtype, RdfHelper.rdfslab,
                                NodeFactory.createLiteral(curmodtype)));


                        // Without val-attrrep the model type gets only this declaration and no
                        // attributes of its own.
                        if (mtattrrep!=null){

                            //Find __ModelTypeMetaData__
                            for (Element cls : classes.getChildren("class")){

                                if (cls.getAttributeValue("name").equals(
                                        "__ModelTypeMetaData__")) {
                                    
                                    // Attribute name is bound as an XPath variable
                                    XPathExpression<Element> xpath =
                                            XPathFactory.instance().compile(
                                             "//class[@name='__ModelTypeMetaData__']/attributes/classattribute[@name=$attrrep]/value/leo",
                                            Filters.element(),
                                            Collections.<String, Object>singletonMap("attrrep", mtattrrep));
                                    
                                    // Evaluated from the library root, so the matching
                                    // classattribute is found in any class with that name; only
                                    // the first match is used.
                                    Element notebook = xpath.evaluateFirst(element);

                                    if (notebook != null) {
                                        for(Element atline : notebook.getChildren("attr")){
                                            atname = atline.getAttributeValue("val");
                                            // Each attr line names an attribute the model type
                                            // shows; ignored names are dropped before they could
                                            // reach processAttribute.
                                            if (atname != null
                                                    && !attrs_to_ignore.contains(atname)
                                                    ) {
                                                    attrstoadd.add(atname);
                                            }
                                            
                                        }
                                    }

                                    // Only the metadata class's attributes whose names were
                                    // selected become properties of this model type; e.g. a
                                    // notebook listing "Author" and "ClassName" keeps just
                                    // "Author", since "ClassName" is ignored.
                                    for (Element attr : 
                                           cls.getChild("attributes").getChildren(
                                            "attribute") ) {
                                               
                                        if (attrstoadd.contains(
                                                attr.getAttributeValue("name"))) {
                                            processAttribute(attr,modtype);
                                        }
                                    }


                                }

                            }
                        }
                    }

                    // An incl line names a class or relation class; its set gathers every model
                    // type that includes it, each kept once by the TreeSet.
                    if (line.getName().equals("incl")) {

                        //incl class
                        curcls = line.getAttributeValue("val");

                        if (!usedclasses.containsKey(curcls)) {
                            usedclasses.put(curcls, new TreeSet<String>());
                        }

                        usedclasses.get(curcls).add(curmodtype);
                    }
                }
            }
        }

        // With no incl lines nothing but the fixed vocabulary would be emitted, so this is treated
        // as malformed input.
        if (usedclasses.isEmpty()) {
            throw new XMLParseException("Missing or empty \"Modi\" library attribute(s)");
        }

        //handle the superclasses if needed
        if (includeclasshierarchy) {

            // Worklist walk over superclasses; it ends because a name is pushed only when it is
            // not yet a key, so each class is visited at most once even if a superclass chain
            // loops.
            List<String> currentclses = new ArrayList<String>(usedclasses.keySet());
            
            while (currentclses.size() > 0) {
                // Taking from the end makes this a stack, cheap for ArrayList; the visit order
                // does not change the final key set.
                String curclssname = currentclses.remove(currentclses.size() -1);

                // Class name is bound as an XPath variable
                XPathExpression<Attribute> xpath = XPathFactory.instance().compile(
                        "//class[@name=$clsname]/@superclass",
                        Filters.attribute(),
                        Collections.<String, Object>singletonMap("clsname", curclssname));
                // Evaluated against <classes>, and every class element with that name contributes
                // its superclass value.
                List<Attribute> superclses = xpath.evaluate(classes);

                for (Attribute supercls : superclses){
                    if (!usedclasses.containsKey(supercls.getValue())) {
                        // Superclasses reached only this way get an empty model type set: they
                        // count as used for emission, but no model type includes them.
                        usedclasses.put(supercls.getValue(), new TreeSet<String>());
                        currentclses.add(supercls.getValue());
                    }
                }

            }

        }
        
        //Handle classes
        for (Element cls : classes.getChildren("class")){
            // Order matters: class and relation class processing runs processAttribute, which
            // records record attributes in usedtables, and processTableClass only emits tables
            // found there, so record classes must come last.
            processClass(cls);
        }
        for (Element relcls : classes.getChildren("relationclass")){
            processRelationclass(relcls);
        }
        for (Element tabcls : classes.getChildren("recordclass")){
            processTableClass(tabcls);
        }

        //Standard properties
        Node name = RdfHelper.name;
        // The shared name property is typed as an attribute property, labelled, made a subproperty
        // of rdfs:label and marked usable everywhere.
        mmodel.add(new Triple(name, RdfHelper.rdftype, RdfHelper.rdfproperty));
        mmodel.add(new Triple(name, RdfHelper.rdftype, RdfHelper.attribute_property));
        mmodel.add(new Triple(name, RdfHelper.rdfslab, NodeFactory.createLiteral("Name")));
        mmodel.add(new Triple(name, RdfHelper.rdfssubprop, RdfHelper.rdfslab));
        mmodel.add(new Triple(name, RdfHelper.rdfscom,
                                    NodeFactory.createLiteral("The name of an element.")));
        mmodel.add(new Triple(name, RdfHelper.used_in, RdfHelper.everywhere));

        // Version is likewise fixed vocabulary, but marked usable only in the model class.
        Node version = RdfHelper.version;
        mmodel.add(new Triple(version, RdfHelper.rdftype, RdfHelper.rdfproperty));
        mmodel.add(new Triple(version, RdfHelper.rdftype, RdfHelper.attribute_property));
        mmodel.add(new Triple(version, RdfHelper.rdfslab, NodeFactory.createLiteral("Version")));
        mmodel.add(new Triple(version, RdfHelper.rdfscom,
                                    NodeFactory.createLiteral("The version of a model.")));
        mmodel.add(new Triple(version, RdfHelper.used_in, RdfHelper.model_class));


        // Returns the dataset that owns mmodel, so the caller sees every triple added above.
        return ret;
    }

    //Generate the standard metamodel used by the objects
    protected static void generateStandardModel(Graph mmodel) {
        // Adds the fixed vocabulary: the model, instance, table and relation base classes, the
        // relation, attribute and table property kinds under rdf:Property, direct under
        // table_property, and the plain linking properties. Jena graphs hold a set of triples, so
        // repeating an add creates no duplicate.
        mmodel.add(new Triple(RdfHelper.model_class,
                RdfHelper.rdftype,
                RdfHelper.rdfsclass));

        mmodel.add(new Triple(RdfHelper.instance_class,
                RdfHelper.rdftype,
                RdfHelper.rdfsclass));
        mmodel.add(new Triple(RdfHelper.table_class,
                RdfHelper.rdftype,
                RdfHelper.rdfsclass));
        mmodel.add(new Triple(RdfHelper.relation_class,
                RdfHelper.rdftype,
                RdfHelper.rdfsclass));

        // The relation and attribute property kinds are typed as RDFS classes so generated
        // properties can be typed with them.
        mmodel.add(new Triple(RdfHelper.na_relation_property,
                RdfHelper.rdftype,
                RdfHelper.rdfsclass));
        mmodel.add(new Triple(RdfHelper.attribute_property,
                RdfHelper.rdftype,
                RdfHelper.rdfsclass));
        mmodel.add(new Triple(RdfHelper.na_relation_property,
                RdfHelper.rdfssubcls,
                RdfHelper.rdfproperty));
        mmodel.add(new Triple(RdfHelper.attribute_property,
                RdfHelper.rdfssubcls,
                RdfHelper.rdfproperty));
        mmodel.add(new Triple(RdfHelper.table_property,
                RdfHelper.rdfssubcls,
                RdfHelper.rdfproperty));

        mmodel.add(new Triple(RdfHelper.direct,
                RdfHelper.rdfssubprop,
                RdfHelper.table_property));

        //Add few object properties
        mmodel.add(new Triple(RdfHelper.used_in,
                RdfHelper.rdftype,
                RdfHelper.rdfproperty));
        mmodel.add(new Triple(RdfHelper.contains,
                RdfHelper.rdftype,
                RdfHelper.rdfproperty));
        mmodel.add(new Triple(RdfHelper.described_in,
                RdfHelper.rdftype,
                RdfHelper.rdfproperty));
        mmodel.add(new Triple(RdfHelper.from_instance,
                RdfHelper.rdftype,
                RdfHelper.rdfproperty));
        mmodel.add(new Triple(RdfHelper.to_instance,
                RdfHelper.rdftype,
                RdfHelper.rdfproperty));
    }

    /**
     * Emits a class only if its name is a usedclasses key and not ignored: it becomes an RDFS
     * class under instance_class at shortburi#o_ plus the escaped name, and each of its attributes
     * goes through processAttribute with the class node as owner.
     */
    protected void processClass(Element cls) {
        //Class definition
        String name = cls.getAttributeValue("name");
        if (clses_to_ignore.contains(name)) { return ; }
        if (usedclasses.containsKey(name)) {
            Node clsnode = NodeFactory.createURI(shortburi + "#o_" + RdfHelper.escape(name, beautifyurls));
            mmodel.add(new Triple(clsnode,
                    RdfHelper.rdftype,
                    RdfHelper.rdfsclass));
            mmodel.add(new Triple(clsnode,
                    RdfHelper.rdfssubcls,
                    RdfHelper.instance_class));
            mmodel.add(new Triple(clsnode,
                    RdfHelper.rdfslab,
                    NodeFactory.createLiteral(name)));

            //Check for super class
            if (includeclasshierarchy && cls.getAttribute("superclass") != null) {
                // The link is added only for a superclass that is itself in usedclasses and not
                // ignored, so no link points at RootClass.
                String supclsname = cls.getAttributeValue("superclass");
                //Ignore
                if (!clses_to_ignore.contains(supclsname) && usedclasses.containsKey(supclsname)) {
                    //convert

                    Node supcls = NodeFactory.createURI(shortburi + "#o_" + RdfHelper.escape(supclsname, beautifyurls));
                    //Serialize

                    mmodel.add(new Triple(clsnode,
                            RdfHelper.rdfssubcls,
                            supcls));
                }
            }

            //Attributes
            for (Element attr : cls.getChild("attributes").getChildren()){
                // Takes every child element of <attributes>, not only those named attribute.
                processAttribute(attr, clsnode);
            }
        }
    }


    /**
     * Emits a record class only if some record attribute seen earlier named it in a
     * RecordClassName facet. It shares the #o_ prefix with ordinary classes, so a record class and
     * a class with the same escaped name map to one node.
     */
    protected void processTableClass(Element tabcls) {

        String name = tabcls.getAttributeValue("name");
        if (tables_to_ignore.contains(name)) { return ; }
        if (usedtables.keySet().contains(name)) {
            Node tabclsnode = NodeFactory.createURI(shortburi + "#o_" + RdfHelper.escape(name, beautifyurls));
            
            mmodel.add(new Triple(tabclsnode,
                    RdfHelper.rdftype,
                    RdfHelper.rdfsclass));
            mmodel.add(new Triple(tabclsnode,
                    RdfHelper.rdfssubcls,
                    RdfHelper.table_class));
            mmodel.add(new Triple(tabclsnode,
                    RdfHelper.rdfslab,
                    NodeFactory.createLiteral(name)));

            // Links the table node to each record attribute that names it; e.g. if attributes
            // "Tasks" and "Steps" both name record class "Table1", two used_in triples are added
            // with the table as subject.
            for (String attrname : usedtables.get(name)) {
                Node attrnode = NodeFactory.createURI(shortburi + "#a_" + RdfHelper.escape(attrname, beautifyurls));
                mmodel.add(new Triple(tabclsnode,
                            RdfHelper.used_in,
                            attrnode));
            }
            
            for (Element attr :
                tabcls.getChild("attributes").getChildren()){
                processAttribute(attr, tabclsnode);
            }
        }

    }


    /**
     * Relation classes are emitted only when listed in usedclasses, the same map as ordinary
     * classes, and use the #r_ prefix that processAttribute also uses for interref attributes.
     */
    protected void processRelationclass(Element relcls) {

        String name = relcls.getAttributeValue("name");
        if (rels_to_ignore.contains(name)) { return ; }
        if (usedclasses.keySet().contains(name)) {
            Node relnode = NodeFactory.createURI(shortburi + "#r_" + RdfHelper.escape(name, beautifyurls));

            //Hack to test if we have only connection.
            List<Element> attrs = relcls.getChild("attributes").getChildren();
            // More than three attributes makes it an RDFS class under relation_class with its
            // attributes processed; three or fewer, e.g. exactly 3, makes it a plain property
            // typed na_relation_property and connector, and its attributes are not processed.
            if (attrs.size() > 3) {
                mmodel.add(new Triple(relnode,
                    RdfHelper.rdftype,
                    RdfHelper.rdfsclass));
                mmodel.add(new Triple(relnode,
                    RdfHelper.rdfssubcls,
                    RdfHelper.relation_class));
                for (Element attr :
                    attrs){
                    processAttribute(attr, relnode);
                }

            } else {
                mmodel.add(new Triple(relnode,
                    RdfHelper.rdftype,
                    RdfHelper.rdfproperty));
                mmodel.add(new Triple(relnode,
                    RdfHelper.rdftype,
                    RdfHelper.na_relation_property));
                mmodel.add(new Triple(relnode,
                    RdfHelper.rdftype,
                    RdfHelper.connector));
            }
            
            // Both shapes get the label with the raw name.
            mmodel.add(new Triple(relnode,
                    RdfHelper.rdfslab,
                    NodeFactory.createLiteral(name)));


        }
        
    }


    /**
     * Turns one attribute element into triples about the owner node cls, branching first on the
     * type attribute and only then on the name, so an attribute named HlpTxt of type interref or
     * record still takes the type branch.
     */
    protected void processAttribute(Element attr, Node cls) {
        String name = attr.getAttributeValue("name");
        if (attrs_to_ignore.contains(name)) { return ; }

        Node attrnode = null;

        // An interref attribute becomes a relation property with the #r_ prefix.
        if ("interref".equals(attr.getAttributeValue("type"))) {
            //Its a relation
            attrnode = NodeFactory.createURI(shortburi + "#r_" + RdfHelper.escape(name, beautifyurls));

            mmodel.add(new Triple(attrnode,
                    RdfHelper.rdftype,
                    RdfHelper.rdfproperty));
            mmodel.add(new Triple(attrnode,
                    RdfHelper.rdftype,
                    RdfHelper.na_relation_property));


            // Only non-empty AttributeHelpText facets become comments; several such facets each
            // add one.
            for (Element fac: attr.getChild("facets").getChildren("facet")){
                if ("AttributeHelpText".equals(fac.getAttributeValue("name"))){
                    String hlptxt = fac.getChildText("value");
                    if (!"".equals(hlptxt)){
                        mmodel.add(new Triple(attrnode,
                                RdfHelper.rdfscom,
                                NodeFactory.createLiteral(hlptxt)));
                    }
                }
            }

            // The same attribute name on several owners maps to one node with one used_in triple
            // per owner.
            mmodel.add(new Triple(attrnode,
                    RdfHelper.used_in,
                    cls));

            
        } else if ("record".equals(attr.getAttributeValue("type"))) {

            // A record attribute becomes a table property with the #a_ prefix.
            attrnode = NodeFactory.createURI(shortburi + "#a_" + RdfHelper.escape(name, beautifyurls));
            mmodel.add(new Triple(attrnode,
                    RdfHelper.rdftype,
                    RdfHelper.rdfproperty));
            mmodel.add(new Triple(attrnode,
                    RdfHelper.rdftype,
                    RdfHelper.table_property));

            for (Element fac: attr.getChild("facets").getChildren("facet")){
                if ("AttributeHelpText".equals(fac.getAttributeValue("name"))){
                    String hlptxt = fac.getChildText("value");
                    if (!"".equals(hlptxt)){
                        mmodel.add(new Triple(attrnode,
                                RdfHelper.rdfscom,
                                NodeFactory.createLiteral(hlptxt)));
                    }
                } else if ("RecordClassName".equals(fac.getAttributeValue("name"))) {

                    // Records this attribute under the record class it names, so processTableClass
                    // later emits that class and links it back; e.g. attribute "Tasks" with value
                    // "Table1" puts "Tasks" into the set for "Table1".
                    String recname =
                            fac.getChildText("value");

                    if (!usedtables.containsKey(recname)) {
                        usedtables.put(recname, new TreeSet<String>());
                    }

                    usedtables.get(recname).add(name);
                    
                }
            }

            mmodel.add(new Triple(attrnode,
                    RdfHelper.used_in,
                    cls));


        } else if ("HlpTxt".equals(attr.getAttributeValue("name"))) {

                // An HlpTxt attribute is not a property: its value text becomes the comment of the
                // owner itself, and attrnode stays null so no label is added.
                String hlptxt = attr.getChild("value").getValue();
                if (!"".equals(hlptxt)){
                    mmodel.add(new Triple(cls,
                                RdfHelper.rdfscom,
                                NodeFactory.createLiteral(hlptxt)));
                }

        } else {

            // Any other attribute becomes a plain attribute property under #a_, the prefix record
            // attributes also use, so two attributes with the same escaped name share a node.
            attrnode = NodeFactory.createURI(shortburi + "#a_" + RdfHelper.escape(name, beautifyurls));
            mmodel.add(new Triple(attrnode,
                    RdfHelper.rdftype,
                    RdfHelper.rdfproperty));
            mmodel.add(new Triple(attrnode,
                    RdfHelper.rdftype,
                    RdfHelper.attribute_property));

            for (Element fac: attr.getChild("facets").getChildren("facet")){
                if ("AttributeHelpText".equals(fac.getAttributeValue("name"))){
                    String hlptxt = fac.getChildText("value");
                    if (!"".equals(hlptxt)){
                        mmodel.add(new Triple(attrnode,
                                RdfHelper.rdfscom,
                                NodeFactory.createLiteral(hlptxt)));
                    }
                }
            }

            mmodel.add(new Triple(attrnode,
                    RdfHelper.used_in,
                    cls));
        }

        // Null only on the HlpTxt branch; every property node is labelled with the raw, unescaped
        // name.
        if (attrnode != null) {
            mmodel.add(new Triple(attrnode,
                    RdfHelper.rdfslab,
                    NodeFactory.createLiteral(name)));

            
        }
    }


}
