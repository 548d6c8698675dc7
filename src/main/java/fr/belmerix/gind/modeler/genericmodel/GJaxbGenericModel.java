/*
 * JAXB binding of a genericModel root element: name, category and fromMetaModel come from
 * attributes, while the nodes come from child elements that each hold a list of properties.
 */
package fr.belmerix.gind.modeler.genericmodel;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "genericModel")
public class GJaxbGenericModel {

	protected List<GJaxbNode> node;
	@XmlAttribute(name = "name")
	protected String name;
	@XmlAttribute(name = "category")
	protected String category;
	@XmlAttribute(name = "fromMetaModel")
	protected QName fromMetaModel;

	/**
	 * Lazily created and returned live, so an element without nodes yields an empty list, never
	 * null.
	 */
	public List<GJaxbNode> getNode() {
		if (node == null) {
			node = new ArrayList<GJaxbNode>();
		}
		return this.node;
	}

	public String getName() {
		return name;
	}

	public String getCategory() {
		return category;
	}

	public QName getFromMetaModel() {
		return fromMetaModel;
	}

}
