/*
 * Exercises the RIO and legacy use-case catalogues against fixture folders on the test class path.
 * The tests cover the JSON catalogue, loading from a jar through the thread context class loader,
 * naming and image rules, and failures wrapped in SOAException.
 */
package fr.belmerix.gind.usecases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fr.belmerix.gind.commons.utils.jaxb.SOAException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class UsecasesTest {

	private static final String ROOT = "META-INF/resources/webjars/testuc/";

	/**
	 * RIO fixture that sets only its root and a start entry in the context, which the catalogue
	 * test reads back as ucContext.start.model.
	 */
	public static class TestRIOUsecase extends RIOAbstractUsecase {
		@Override
		public void doInit(String applicationName) throws Exception {
			rootDirectory = ROOT;
			getContext().put("start", new JSONObject().put("model", "plant"));
		}
	}

	@SuppressWarnings("deprecation")
	public static class TestUsecase extends AbstractUsecase {
		@Override
		public void doInit(String applicationName) throws Exception {
			// Resolved through the class's own loader; the resource and video URLs are built
			// relative to it, so the trailing slash of ROOT matters.
			URL root = getClass().getClassLoader().getResource(ROOT);
			resources = new ArrayList<UCResource>();
			resources.add(new UCResource("alarm", ResourceType.INTERPRETATION_RULE, new URL(root, "interpretation_rules/alarm.drl")));
			resources.add(new UCResource("project", ResourceType.MODEL, new URL(root, "models/project.xml")));
			setVideoURL(new URL(root, "demo.mp4"));
		}
	}

	/**
	 * Anonymous RIO use case that sets nothing but its root, so name, image and resources all come
	 * from the folder's content.
	 */
	private static RIOAbstractUsecase usecase(final String root) {
		return new RIOAbstractUsecase() {
			@Override
			public void doInit(String applicationName) throws Exception {
				rootDirectory = root;
			}
		};
	}

	@Test
	public void rioCatalogueFromClasspathFolder() throws Exception {
		JSONArray ucs = new RIOUsecasesManager("app").getUsecasesInJSON();
		assertEquals(1, ucs.length());
		JSONObject uc = ucs.getJSONObject(0);
		assertEquals("Demo", uc.getString("name"));
		assertEquals("A demo use case", uc.getString("description"));
		assertEquals("tutorial", uc.getString("type"));
		// RIO domains come back as a JSON array written out as a string, unlike the comma-joined
		// text of the legacy catalogue.
		assertEquals("[{\"name\":\"Industry\"},{\"name\":\"Health\"}]", uc.getString("domains"));
		assertEquals("/app/webjars/testuc/resources/project.png", uc.getString("image"));
		assertEquals(ROOT, uc.getString("rootDir"));
		assertEquals("plant", uc.getJSONObject("ucContext").getJSONObject("start").getString("model"));

		JSONArray models = uc.getJSONArray("resources_MODEL");
		assertEquals(3, models.length());
		// The project model must come first and be disabled; of the others, only freezed_base is
		// frozen and of category process, and the rest are system.
		JSONObject project = models.getJSONObject(0);
		assertEquals("project", project.getString("name"));
		assertTrue(project.getBoolean("disabled"));
		for (int i = 1; i < models.length(); i++) {
			JSONObject model = models.getJSONObject(i);
			assertEquals(model.getString("name").equals("freezed_base"), model.getBoolean("freeze"));
			assertEquals(model.getString("name").equals("freezed_base") ? "process" : "system", model.getString("category"));
			assertTrue(!model.getBoolean("disabled"));
		}
		JSONArray rules = uc.getJSONArray("resources_INTERPRETATION_RULE");
		assertEquals(1, rules.length());
		assertEquals("alarm", rules.getJSONObject(0).getString("name"));
	}

	@Test
	public void rioCatalogueFromJar() throws Exception {
		String root = "META-INF/resources/webjars/jaruc/";
		// Builds a throwaway jar holding copies of the three fixture files under a different root,
		// so the use case can only find them inside the jar.
		File jar = File.createTempFile("webjar", ".jar");
		jar.deleteOnExit();
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			// An explicit entry for the root folder lets the class loader find the folder itself
			// as a resource, not only its files.
			out.putNextEntry(new ZipEntry(root));
			for (String file : new String[] { "models/project.xml", "models/freezed_base.xml", "interpretation_rules/alarm.drl" }) {
				out.putNextEntry(new ZipEntry(root + file));
				// Each source file must exist under ROOT on the test class path; a missing one
				// leaves in null and fails the test here.
				try (InputStream in = getClass().getClassLoader().getResourceAsStream(ROOT + file)) {
					in.transferTo(out);
				}
			}
		}
		// The loader is swapped into the thread context and always put back in finally, so later
		// tests see the previous loader again.
		ClassLoader previous = Thread.currentThread().getContextClassLoader();
		try (URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, previous)) {
			Thread.currentThread().setContextClassLoader(loader);
			RIOAbstractUsecase uc = usecase(root);
			uc.init("app");
			assertEquals("Demo", uc.getName());
			assertEquals("/app/webjars/jaruc/resources/project.png", uc.getImage());
			assertEquals(3, uc.getResources().size());
			assertEquals("project", uc.getResources().get(0).getName());
			assertTrue(uc.getResources().get(0).getUrl().toString().startsWith("jar:"));
			assertEquals("/webjars/jaruc/models/project.xml", uc.getResources().get(0).getWebjarsShortPath());
		} finally {
			Thread.currentThread().setContextClassLoader(previous);
		}
	}

	@Test
	public void rioProjectNameMustMatchModelName() throws Exception {
		try {
			usecase("META-INF/resources/webjars/badname/").init("app");
			// fail() throws an AssertionError, which catch (Exception) does not catch, so the test
			// fails when init succeeds.
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Bad != Other"));
		}
	}

	@Test
	public void rioImageOnlyWhenPictureFitsTheWebjar() throws Exception {
		// Three roots that must each yield the name Plain and no image; the last lies outside
		// META-INF/resources/webjars.
		for (String root : new String[] { "META-INF/resources/webjars/nopicture/", "META-INF/resources/webjars/logo/", "usecases/plain/" }) {
			RIOAbstractUsecase uc = usecase(root);
			uc.init("app");
			assertEquals("Plain", uc.getName());
			assertEquals(null, uc.getImage());
		}
	}

	@Test
	@SuppressWarnings("deprecation")
	public void legacyCatalogue() throws Exception {
		UsecasesManager manager = new UsecasesManager("app");
		JSONObject uc = manager.getUsecasesInJSON().getJSONObject(0);
		assertEquals("Demo", uc.getString("name"));
		assertEquals("Industry, Health", uc.getString("domains"));
		assertTrue(uc.getString("videoURL").endsWith("/webjars/testuc/demo.mp4"));
		assertEquals("$user.firstname $user.lastname WorkSpace", uc.getJSONObject("defaultCollaboration").getString("collaborationName"));
		assertEquals("Demo KnowledgeSpace", uc.getJSONObject("defaultCollaboration").getString("knowledgeSpaceName"));
		assertEquals("project", uc.getJSONArray("resources_MODEL").getJSONObject(0).getString("name"));
		assertEquals("alarm", uc.getJSONArray("resources_INTERPRETATION_RULE").getJSONObject(0).getString("name"));
		assertEquals(0, uc.getJSONArray("resources_EXPERIMENTAL_PLAN").length());
		// Index 1 is project because TestUsecase adds the alarm rule first.
		assertEquals("project", manager.getUsecases().get(0).getResources().get(1).getMetaModelQName().getLocalPart());
	}

	@Test(expected = SOAException.class)
	public void unreadableModelThrowsSOAException() throws Exception {
		RIOAbstractUsecase uc = usecase(ROOT);
		// UCResource is an inner class, hence uc.new; a rule file given as a MODEL must raise
		// SOAException from the constructor even though init is never called.
		uc.new UCResource("alarm", RIOAbstractUsecase.ResourceType.MODEL, getClass().getClassLoader().getResource(ROOT + "interpretation_rules/alarm.drl"));
	}

}
