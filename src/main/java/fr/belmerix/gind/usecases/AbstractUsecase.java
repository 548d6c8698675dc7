/*
 * Describes one use case as a name, description, type, domains, image and a list of resource
 * files, built in two phases. A subclass's doInit fills the resources list and may set other
 * fields. init then groups the resources by kind, reads the project metadata from a model whose
 * URL ends with project.xml, and builds a default collaboration with one knowledge space. toJSON
 * combines the grouped resources, the metadata, the default collaboration and the shared context
 * map into one JSON object. UCResource is an inner class, so each resource belongs to the use case
 * that creates it, and model resources are parsed when they are constructed.
 */
package fr.belmerix.gind.usecases;

import fr.belmerix.gind.commons.utils.jaxb.SOAException;
import fr.belmerix.gind.gov.collaboration_gov.GJaxbCollaboration;
import fr.belmerix.gind.marshaller.XMLJAXBContext;
import fr.belmerix.gind.modeler.genericmodel.GJaxbGenericModel;
import fr.belmerix.gind.modeler.genericmodel.GJaxbProperty;
import fr.belmerix.gind.models.generic.modeler.GenericModelHelper;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated(since = "ng6")
public abstract class AbstractUsecase {

	/**
	 * The four resource kinds; init creates one list for each, and toJSON names its arrays after
	 * them, e.g. resources_MODEL.
	 */
	public static enum ResourceType {
		MODEL, INTERPRETATION_RULE, EXPERIMENTAL_PLAN, INPUT_DETECTION_DATA
	}

	protected String name = null;
	protected String description = null;
	private String type = null;
	private String domains = null;
	protected String image = null;
	protected List<UCResource> resources = null;
	protected List<UCResource> results = null;
	
	protected GJaxbCollaboration defaultCollaboration = null;

	/**
	 * Filled only by init, so before init runs it is empty and toJSON writes no resources_ keys at
	 * all.
	 */
	private Map<ResourceType, List<UCResource>> map = new HashMap<ResourceType, List<UCResource>>();

	/**
	 * Named JSON fragments that callers add through getContext; toJSON copies them under ucContext
	 * only when at least one exists.
	 */
	private Map<String, JSONObject> context = new HashMap<String, JSONObject>();

	private URL videoURL = null;
	
	/**
	 * Runs first in init and must leave resources non-null, and every resource must have a
	 * non-null type, because init looks up the list for that type.
	 */
	public abstract void doInit(String applicationName) throws Exception;

	public void init(String applicationName) throws Exception {
		doInit(applicationName);
		// Checked only when assertions are enabled; otherwise a null list fails at the forEach
		// below.
		assert (resources != null);

		// Sort resources by type and add to map
		map.put(ResourceType.MODEL, new ArrayList<UCResource>());
		map.put(ResourceType.INTERPRETATION_RULE, new ArrayList<UCResource>());
		map.put(ResourceType.EXPERIMENTAL_PLAN, new ArrayList<UCResource>());
		map.put(ResourceType.INPUT_DETECTION_DATA, new ArrayList<UCResource>());
		// Add them
		resources.forEach(resource -> map.get(resource.getType()).add(resource));

		// Try to find the project information
		UCResource project = null;
		// Only MODEL resources are searched, and the first one whose URL ends with project.xml
		// wins; without one, the metadata fields keep whatever doInit set.
		for (UCResource rsc : map.get(ResourceType.MODEL)) {
			if (rsc.getUrl().toString().endsWith(("project.xml")) == true) {
				project = rsc;
				break;
			}
		}

		// Search informations about project
		if (project != null) {
			// Parses the project model and reads every property from its first node, which must
			// exist.
			GJaxbGenericModel projModel = (GJaxbGenericModel) XMLJAXBContext.getInstance().unmarshallDocument(project.getUrl(), GJaxbGenericModel.class);
			assert (projModel.getNode().isEmpty() == false);

			GJaxbProperty propName = GenericModelHelper.findProperty("name", projModel.getNode().get(0).getProperty());
			assert (propName != null);
			// The names are compared after trimming, so " Demo " and "Demo" match, but the
			// untrimmed model name is the one stored.
			if (projModel.getName().trim().equals(propName.getValue().trim()) == false) {
				throw new Exception(
						"Project name in '" + project.getUrl() + "' must be the same : " + projModel.getName() + " != " + propName.getValue());
			}
			this.name = projModel.getName();
			
			GJaxbProperty descriptionProp = GenericModelHelper.findProperty("description", projModel.getNode().get(0).getProperty());
			if (descriptionProp != null && descriptionProp.getValue() != null) {
				this.description = descriptionProp.getValue();
			}
			
			GJaxbProperty typeProp = GenericModelHelper.findProperty("type", projModel.getNode().get(0).getProperty());
			if (typeProp != null && typeProp.getValue() != null) {
				this.type = typeProp.getValue();
			}
			
			GJaxbProperty domainsProp = GenericModelHelper.findProperty("domains", projModel.getNode().get(0).getProperty());
			if (domainsProp != null && domainsProp.getValue() != null) {
				
				// The property holds a JSON array of objects with a name field, joined with ", ";
				// e.g. [{"name":"Health"},{"name":"Energy"}] gives "Health, Energy" once the
				// trailing separator is cut, and an empty array leaves "".
				this.domains="";
				
				JSONArray array = new JSONArray(domainsProp.getValue());
				for(int i=0;i<array.length();i++) {
					JSONObject obj = array.getJSONObject(i);
					domains += obj.getString("name")+", ";
				}
				
				// Drops the last ", " the loop added; skipped for an empty array, so substring
				// never gets a negative end.
				if (!domains.isEmpty()) {
					domains=domains.substring(0,domains.length()-", ".length());
				}
			}		
		}

		// Create default collaboration
		defaultCollaboration = new GJaxbCollaboration();
		// The $user.firstname and $user.lastname tokens are stored as written; nothing in this
		// class replaces them.
		defaultCollaboration.setName("$user.firstname $user.lastname WorkSpace");
		GJaxbCollaboration.KnowledgeSpace space = new GJaxbCollaboration.KnowledgeSpace();
		// Uses the name from the project file or from doInit, so this step must come after the
		// project lookup.
		space.setName(getName()+" KnowledgeSpace");
		defaultCollaboration.getKnowledgeSpace().add(space);
	}

	public String getName() {
		return name;
	}

	public List<UCResource> getResources() {
		return resources;
	}

	public List<UCResource> getResults() {
		return results;
	}

	public String getImage() {
		return image;
	}
	
	public GJaxbCollaboration getDefaultCollaboration() {
		return defaultCollaboration;
	}

	public URL getVideoURL() {
		return videoURL;
	}
	
	public void setVideoURL(URL videoURL) {
		this.videoURL = videoURL;
	}
	
	public Map<String, JSONObject> getContext() {
		return context;
	}

	public JSONObject toJSON() throws Exception {
		JSONObject res = new JSONObject();
		res.put("name", name);
		res.put("type", type);
		res.put("domains", domains);
		res.put("description", description);
		res.put("image", image);
		// videoURL is set only through setVideoURL, so this key is absent unless a caller set it.
		if(videoURL!=null)
			res.put("videoURL", videoURL.toString());
		// resources
		for (Map.Entry<ResourceType, List<UCResource>> entry : map.entrySet()) {
			JSONArray array = new JSONArray();
			for (UCResource rsc : entry.getValue()) {
				array.put(rsc.toJSON());
			}
			res.put("resources_" + entry.getKey(), array);
		}
		// defaultCollaboration
		if(defaultCollaboration!=null) {
			JSONObject json = new JSONObject();
			json.put("collaborationName", defaultCollaboration.getName());
			// Reads the first knowledge space, which init always adds before setting
			// defaultCollaboration.
			json.put("knowledgeSpaceName", defaultCollaboration.getKnowledgeSpace().get(0).getName());
			res.put("defaultCollaboration", json);
		}
		// context
		if (!context.isEmpty()) {
			JSONObject contextJson = new JSONObject();
			for (Map.Entry<String, JSONObject> entry : context.entrySet()) {
				contextJson.put(entry.getKey(), entry.getValue());
			}
			res.put("ucContext", contextJson);
		}

		return res;
	}

	/**
	 * One file of the use case: its kind, its location, an optional effective model URL, selection
	 * flags and named action scripts. Constructing a MODEL resource reads and parses the document
	 * at its URL to record the meta-model it comes from.
	 */
	public class UCResource {
		private String name = null;
		private ResourceType type = null;
		private URL url = null;
		protected URL effectiveModel = null;
		private QName metaModelQName = null;
		/**
		 * New resources start selected, enabled and not frozen unless the seven-argument
		 * constructor says otherwise.
		 */
		private boolean selected = true;
		private boolean disabled = false;
		private boolean freeze = false;
		/**
		 * Action script per name; the constructor adds only the "default" entry.
		 */
		private Map<String, String> actionsMap = new HashMap<String, String>();

		public UCResource(String name, ResourceType type, URL url) throws SOAException {
			this(name, type, url, null);
		}

		public UCResource(String name, ResourceType type, URL url, URL effectiveModel) throws SOAException {
			this(name, type, url, effectiveModel, true, false, false);
		}

		public UCResource(String name, ResourceType type, URL url, URL effectiveModel, boolean selected, boolean disabled, boolean freeze)
				throws SOAException {
			assert (url != null);

			this.name = name;
			this.effectiveModel = effectiveModel;
			this.type = type;
			this.url = url;
			this.freeze = freeze;

			if (ResourceType.MODEL.equals(type)) {
				metaModelQName = ((GJaxbGenericModel) XMLJAXBContext.getInstance().unmarshallDocument(url, GJaxbGenericModel.class)).getFromMetaModel();
			}
			this.disabled = disabled;
			this.selected = selected;

			// Prepare default actions
			actionsMap.put("default", "file.import('" + getWebjarsShortPath() + "')");
		}

		public String getName() {
			return name;
		}

		public URL getEffectiveModel() {
			return effectiveModel;
		}

		public ResourceType getType() {
			return type;
		}

		public URL getUrl() {
			return url;
		}

		public QName getMetaModelQName() {
			return metaModelQName;
		}
		
		public Map<String, String> getActionsMap(){
			return actionsMap;
		}

		public boolean isFreeze() {
			return freeze;
		}

		public void setFreeze(boolean freeze) {
			this.freeze = freeze;
		}

		/**
		 * The url is written as its full string; metaModelQName and actionsMap are not serialized.
		 */
		public JSONObject toJSON() throws Exception {
			JSONObject res = new JSONObject();

			res.put("name", name);
			res.put("type", type.toString());
			res.put("url", url.toString());
			res.put("selected", selected);
			res.put("disabled", disabled);
			res.put("freeze", freeze);

			if (effectiveModel != null) {
				res.put("effectiveModel", effectiveModel.toString());
			}

			return res;
		}

		/**
		 * Cuts the URL at its first /webjars/ segment; e.g.
		 * jar:file:/lib/uc.jar!/META-INF/resources/webjars/uc/models/a.xml gives
		 * /webjars/uc/models/a.xml, and a URL without that segment gives null.
		 */
		public String getWebjarsShortPath() {
			if (url.toString().indexOf("/webjars/") >= 0) {
				return url.toString().substring(url.toString().indexOf("/webjars/"));
			}

			return null;
		}

		@Override
		public String toString() {
			return "UCResource [name=" + name + ", type=" + type + ", url=" + url + ", effectiveModel=" + effectiveModel + ", metaModelQName="
					+ metaModelQName + ", selected=" + selected + ", disabled=" + disabled + ", freeze=" + freeze + ", actionsMap=" + actionsMap
					+ "]";
		}

	}

}
