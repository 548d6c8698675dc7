/*
 * JAXB binding of one node of a generic model, holding its name/value properties in a list that is
 * created on first access and returned live.
 */
package fr.belmerix.gind.modeler.genericmodel;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class GJaxbNode {

	protected List<GJaxbProperty> property;

	public List<GJaxbProperty> getProperty() {
		if (property == null) {
			property = new ArrayList<GJaxbProperty>();
		}
		return this.property;
	}

}
