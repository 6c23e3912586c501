package org.pribedor.rdf.transformer.model;

/**
 * The class contains definitions for the XML schema
 * to be transformed into RDF.
 *
 */
public interface XmlNames
{
	/**
	 * Returns the namespace of the XML elements.
	 *
	 * @return the element namespace
	 */
	String elementNs();

	/**
	 * Returns the name of the root element.
	 *
	 * @return the root element name
	 */
	String root();

	/**
	 * Returns the name of the models element.
	 *
	 * @return the models element name
	 */
	String models();

	/**
	 * Returns the name of the model element.
	 *
	 * @return the model element name
	 */
	String model();

	/**
	 * Returns the name of the instance element.
	 *
	 * @return the instance element name
	 */
	String inst();

	/**
	 * Returns the name of a relationship element.
	 *
	 * @return the relationship element name
	 */
	String rel();

	/**
	 * Returns the name of a relation source.
	 *
	 * @return the relation source element name
	 */
	String relsource();

	/**
	 * Returns the name of a relation target.
	 *
	 * @return the relation target element name
	 */
	String reltarget();

	/**
	 * Returns the name of model attribute element.
	 *
	 * @return the model attribute element name
	 */
	String modattrs();

	/**
	 * Returns the name of model attribute.
	 *
	 * @return the model attribute element name
	 */
	String modattr();

	/**
	 * Returns the name of attribute element.
	 *
	 * @return the attribute element name
	 */
	String attr();

	/**
	 * Returns the name of attribute table.
	 *
	 * @return the attribute table name
	 */
	String table();

	/**
	 * Returns the name of attribute table row.
	 *
	 * @return the attribute table row name
	 */
	String row();

	/**
	 * Returns the name of interref element.
	 *
	 * @return the interref element name
	 */
	String irefs();

	/**
	 * Returns the name of interref element.
	 *
	 * @return the interref element name
	 */
	String iref();

	/**
	 * Returns the attribute name of elements with a name.
	 *
	 * @return the name attribute name
	 */
	String attrName();

	/**
	 * Returns the attribute name which has the element type.
	 *
	 * @return the type attribute name
	 */
	String attrType();

	/**
	 * Returns the name of the ID attribute of the model.
	 *
	 * @return the ID attribute name
	 */
	String attrModid();

	/**
	 * Returns the name of the name attribute of the model.
	 *
	 * @return the name attribute name
	 */
	String attrModname();

	/**
	 * Returns the name of the version attribute of the model.
	 *
	 * @return the version attribute name
	 */
	String attrModversion();

	/**
	 * Returns the name of the type attribute of the model.
	 *
	 * @return the type attribute name
	 */
	String attrModtype();

	/**
	 * Returns the name of the ID attribute of the instance.
	 *
	 * @return the ID attribute name
	 */
	String attrInstid();

	/**
	 * Returns the name of the name attribute of the instance.
	 *
	 * @return the name attribute name
	 */
	String attrInstname();

	/**
	 * Returns the name of the type attribute of the instance.
	 *
	 * @return the type attribute name
	 */
	String attrInsttype();

	/**
	 * Returns the name of the ID attribute of the relation.
	 *
	 * @return the ID attribute name
	 */
	String attrRelid();

	/**
	 * Returns the name of the type attribute of the relation.
	 *
	 * @return the type attribute name
	 */
	String attrReltype();

	/**
	 * Returns the name of the inst attribute of the relation source.
	 *
	 * @return the inst attribute name
	 */
	String attrSourceinst();

	/**
	 * Returns the name of the inst attribute of the relation target.
	 *
	 * @return the inst attribute name
	 */
	String attrTargetinst();

	/**
	 * Returns the name of the name attribute of the attribute table.
	 *
	 * @return the name attribute name
	 */
	String attrTablename();

	/**
	 * Returns the name of the rownumber attribute of the table rows.
	 *
	 * @return the rownumber attribute name
	 */
	String attrRownum();

	/**
	 * Returns the name of the model name attribute of the interrefs.
	 *
	 * @return the model name attribute name
	 */
	String attrIrefmodna();

	/**
	 * Returns the name of the model version attribute of the interrefs.
	 *
	 * @return the version attribute name
	 */
	String attrIrefmodver();

	/**
	 * Returns the name of the model type attribute of the interrefs.
	 *
	 * @return the type attribute name
	 */
	String attrIrefmodty();

	/**
	 * Returns the name of the object name attribute of the interrefs.
	 *
	 * @return the object name attribute name
	 */
	String attrIrefobjna();

	/**
	 * Returns the name of the object type attribute of the interrefs.
	 *
	 * @return the object type attribute name
	 */
	String attrIrefobjty();

	/**
	 * Returns the name of the interref to object type attribute of the irefs.
	 *
	 * @return the object name attribute name
	 */
	String attrIreftypeo();

	/**
	 * Returns the name of the interref to model type attribute of the irefs.
	 *
	 * @return the model name attribute name
	 */
	String attrIreftypem();

	/**
	 * Returns the name of the is inside attribute of the relationship type.
	 *
	 * @return the is inside attribute name
	 */
	String isInside();
}
