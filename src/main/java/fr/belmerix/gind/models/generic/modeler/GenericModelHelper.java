/*
 * Looks up a property by name in a list and returns the first match, or null if none matches; the
 * name itself must not be null.
 */
package fr.belmerix.gind.models.generic.modeler;

import fr.belmerix.gind.modeler.genericmodel.GJaxbProperty;

import java.util.List;

public class GenericModelHelper {

	public static GJaxbProperty findProperty(String name, List<GJaxbProperty> properties) {
		for (GJaxbProperty property : properties) {
			if (name.equals(property.getName())) {
				return property;
			}
		}
		return null;
	}

}
