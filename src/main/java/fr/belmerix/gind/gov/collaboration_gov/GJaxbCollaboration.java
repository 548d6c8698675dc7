/*
 * JAXB binding of a collaboration element: a name plus a list of named knowledge spaces, each a
 * nested class bound field by field.
 */
package fr.belmerix.gind.gov.collaboration_gov;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "collaboration")
public class GJaxbCollaboration {

	protected String name;
	protected List<GJaxbCollaboration.KnowledgeSpace> knowledgeSpace;

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	/**
	 * Creates the list on first call and returns the live list, so callers add knowledge spaces by
	 * changing it; there is no setter.
	 */
	public List<GJaxbCollaboration.KnowledgeSpace> getKnowledgeSpace() {
		if (knowledgeSpace == null) {
			knowledgeSpace = new ArrayList<GJaxbCollaboration.KnowledgeSpace>();
		}
		return this.knowledgeSpace;
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	public static class KnowledgeSpace {

		protected String name;

		public String getName() {
			return name;
		}

		public void setName(String value) {
			this.name = value;
		}

	}

}
