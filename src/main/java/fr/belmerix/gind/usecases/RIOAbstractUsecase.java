/*
 * Describes one use case found on the classpath. A subclass's doInit sets rootDirectory; init then
 * lists every file under that directory, in a plain folder or inside a jar, and turns files on
 * models or interpretation_rules paths into resources. A model file named project goes first in
 * the list and supplies the name, description, type, domains and image through the properties of
 * its first node. The resources are also grouped by kind in a private map, which toJSON serializes
 * together with the metadata, the root directory and the context map. UCResource is an inner
 * class, and model resources are parsed when they are constructed.
 */
package fr.belmerix.gind.usecases;

import fr.belmerix.gind.commons.utils.jaxb.SOAException;
import fr.belmerix.gind.marshaller.XMLJAXBContext;
import fr.belmerix.gind.modeler.genericmodel.GJaxbGenericModel;
import fr.belmerix.gind.modeler.genericmodel.GJaxbProperty;
import fr.belmerix.gind.models.generic.modeler.GenericModelHelper;

import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.xml.namespace.QName;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class RIOAbstractUsecase {

	public static enum ResourceType {
		MODEL, INTERPRETATION_RULE, EXPERIMENTAL_PLAN, INPUT_DETECTION_DATA
	}

	/**
	 * A classpath-relative directory set by doInit and resolved through the thread's context class
	 * loader, so it must be present on that loader.
	 */
	protected String rootDirectory = null;
	protected String name = null;
	protected String description = null;
	private String type = null;
	private String domains = null;
	protected String image = null;
	
	/**
	 * Starts empty and is filled by init; resources that doInit adds are kept, scanned files are
	 * appended after them, and the project file is inserted at index 0.
	 */
	protected List<UCResource> resources = new ArrayList<UCResource>();
	protected List<UCResource> results = new ArrayList<UCResource>();

	/**
	 * Filled only by init, so before init runs it is empty and toJSON writes no resources_ keys.
	 */
	private Map<ResourceType, List<UCResource>> map = new HashMap<ResourceType, List<UCResource>>();

	private Map<String, JSONObject> context = new HashMap<String, JSONObject>();

	public abstract void doInit(String applicationName) throws Exception;

	public void init(String applicationName) throws Exception {
		// doInit must run before the scan, because the scan needs rootDirectory.
		doInit(applicationName);
		assert (rootDirectory != null);

		// Prepare one list per resource type
		map.put(ResourceType.MODEL, new ArrayList<UCResource>());
		map.put(ResourceType.INTERPRETATION_RULE, new ArrayList<UCResource>());
		map.put(ResourceType.EXPERIMENTAL_PLAN, new ArrayList<UCResource>());
		map.put(ResourceType.INPUT_DETECTION_DATA, new ArrayList<UCResource>());

		UCResource project = null;
		
        URL root = Thread.currentThread().getContextClassLoader().getResource(rootDirectory);
        List<URL> urls = new ArrayList<>();

        Path myPath;
        // A directory inside a jar has a jar: URI, and paths inside it can only be used through an
        // open zip file system.
        if (root.toURI().getScheme().equals("jar")) {
            FileSystem fileSystem = null;
			try {
				// getFileSystem throws FileSystemNotFoundException when no file system for this
				// jar is open yet; a new one is opened in that case, and later calls reuse it.
				fileSystem = FileSystems.getFileSystem(root.toURI());
			} catch (FileSystemNotFoundException e) {
	            fileSystem = FileSystems.newFileSystem(root.toURI(), Collections.<String,Object>emptyMap());
			}
            // Inside the jar, paths are rooted at the jar itself, so rootDirectory is used as the
            // path instead of the resource URI.
            myPath = fileSystem.getPath(rootDirectory);
        } else {
            myPath = Paths.get(root.toURI());
        }
        // Files.walk visits the root and every entry below it, depth first; the order of siblings
        // is not specified, so apart from the project file the order of resources can vary.
        Stream<Path> walk = Files.walk(myPath);
        Iterator<Path> it = walk.iterator();
        while (it.hasNext()) {
        	Path p = it.next();
            System.out.println(p);
            urls.add(p.toUri().toURL());
        }
        
		for(URL url : urls) {
			if (url.getFile().indexOf(".", url.getFile().lastIndexOf("/")) > 0) {
				// Takes the text between the last slash and the last dot, e.g.
				// .../models/freezed_plan.xml gives freezed_plan.
				String fileName = url.getFile().substring(url.getFile().lastIndexOf("/") + 1, url.getFile().lastIndexOf("."));
				
				System.out.println("uc url = "+url);
				
				// The test is on the whole path, so any file whose path contains models anywhere
				// is treated as a model, and this branch is checked before interpretation_rules.
				if (url.getFile().contains("models")) {
					UCResource rsc = null;
                    // The project file is selected and disabled, placed first, and kept for the
                    // metadata lookup below; a second project file would replace it.
                    if ("project".equals(fileName)) {
                        //project file
                        rsc = new UCResource(fileName, ResourceType.MODEL, url, null, true, true, false);
                        resources.add(0, rsc);
                        project = rsc;
                        continue;
                    }
                    // Files prefixed freezed_ become models marked frozen and keep the prefix in
                    // their name.
                    if (fileName.startsWith("freezed_")) {
                        rsc = new UCResource(fileName, ResourceType.MODEL, url, null, true, false, true);
                        resources.add(rsc);
                        continue;
                    }
                    //normal
                    rsc = new UCResource(fileName, ResourceType.MODEL, url, null);
                    resources.add(rsc);
                    continue;
				}
				else if(url.getPath().contains("interpretation_rules")) {
                    UCResource rsc = new UCResource(fileName, ResourceType.INTERPRETATION_RULE, url.toURI().toURL());
                    resources.add(rsc);
				}
			}
		}
		// Add them
		resources.forEach(resource -> map.get(resource.getType()).add(resource));
		
		// Search informations about project
		if (project != null) {
			GJaxbGenericModel projModel = (GJaxbGenericModel) XMLJAXBContext.getInstance().unmarshallDocument(project.getUrl(), GJaxbGenericModel.class);
			assert (projModel.getNode().isEmpty() == false);

			GJaxbProperty propName = GenericModelHelper.findProperty("name", projModel.getNode().get(0).getProperty());
			assert (propName != null);
			
			GJaxbProperty pictureProp = GenericModelHelper.findProperty("picture", projModel.getNode().get(0).getProperty());
			// The image path is built only when rootDirectory is under webjars and the picture
			// value contains project; e.g. application app, rootDirectory
			// META-INF/resources/webjars/uc1/ and picture img/project.png give
			// /app/webjars/uc1/resources/project.png. No separator is added before resources/.
			if (pictureProp != null && pictureProp.getValue() != null && rootDirectory.contains("webjars") && pictureProp.getValue().contains("project")) {
				this.image = pictureProp.getValue();
				this.image = "/" + applicationName + "/" + rootDirectory.substring(rootDirectory.indexOf("webjars")) + "resources/" + image.substring(image.indexOf("project"), image.length());
			}
			
			// The names are compared after trimming; this check comes after the image has been
			// set, so image is already changed when the exception is thrown.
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
				
				// Stored as the raw property text, without parsing it.
				this.domains=domainsProp.getValue();
			}		
		}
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
		// root dir
		res.put("rootDir",rootDirectory.toString());
		// resources
		for (Map.Entry<ResourceType, List<UCResource>> entry : map.entrySet()) {
			JSONArray array = new JSONArray();
			for (UCResource rsc : entry.getValue()) {
				array.put(rsc.toJSON());
			}
			res.put("resources_" + entry.getKey(), array);
		}
		// ucContext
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
	 * One file of the use case: its kind, its location, a category, an optional effective model
	 * URL, selection flags and named action scripts. For MODEL resources, one parse of the
	 * document at the URL supplies both the meta-model name and the category.
	 */
	public class UCResource {
		private String name = null;
		private ResourceType type = null;
		private URL url = null;
		private String category = null;
		protected URL effectiveModel = null;
		private QName metaModelQName = null;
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
			this.disabled = disabled;
			this.selected = selected;

			if (ResourceType.MODEL.equals(type)) {
				GJaxbGenericModel model = (GJaxbGenericModel) XMLJAXBContext.getInstance().unmarshallDocument(url, GJaxbGenericModel.class);
				metaModelQName = model.getFromMetaModel();
				category = model.getCategory();
			}
			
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

		public Map<String, String> getActionsMap() {
			return actionsMap;
		}

		public boolean isFreeze() {
			return freeze;
		}

		public void setFreeze(boolean freeze) {
			this.freeze = freeze;
		}
		
		public String getCategory() {
			return this.category;
		}

		public void setCategory(String category) {
			this.category = category;
		}

		public JSONObject toJSON() throws Exception {
			JSONObject res = new JSONObject();

			res.put("name", name);
			res.put("type", type.toString());
			res.put("url", url.toString());
			res.put("selected", selected);
			res.put("disabled", disabled);
			res.put("freeze", freeze);
			// org.json drops a key whose value is null, so category is absent for resources that
			// are not models.
			res.put("category", category);

			if (effectiveModel != null) {
				res.put("effectiveModel", effectiveModel.toString());
			}

			return res;
		}

		/**
		 * Cuts the URL at its first /webjars/ segment; a URL without that segment gives null.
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
					+ metaModelQName + ", selected=" + selected + ", disabled=" + disabled + ", category=" +category +", freeze=" + freeze + ", actionsMap=" + actionsMap
					+ "]";
		}

	}

}
