/*
 * JAXB binding of one name/value property of a generic model node, read-only from Java.
 */
package fr.belmerix.gind.modeler.genericmodel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class GJaxbProperty {

	protected String name;
	protected String value;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

}
