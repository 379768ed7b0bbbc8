/*
 * Drives the portlet end to end through PortalExample against a DAI server started over a
 * temporary test database. Each test checks the JSP view, the Dojo tree text in the newData model
 * entry, the response properties or the escaped error report. The last tests call the listing,
 * tree and escaping helpers directly.
 */
package org.galrolia.portlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.HashMap;

import javax.swing.tree.DefaultMutableTreeNode;

import org.galrolia.portlets.util.Data;
import org.galrolia.portlets.util.DatabaseTreeModelAdaptor;
import org.galrolia.portlets.util.TestDataFolder;
import org.galrolia.portlets.util.TreeModelJavaScriptAdaptor;
import org.galrolia.portlets.util.TreeUtils;
import org.galrolia.portlets.util.XMLDBCollectionListingUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/**
 * The portlet as the portal example drives it, against the stand-in DAI server.
 */
public class ControllerTest
{
  /**
   * JUnit gives each test a new empty folder, so files a test adds, such as the extra ann.xml, do
   * not reach other tests.
   */
  @Rule public TemporaryFolder folder = new TemporaryFolder();
  private HttpServer server;
  private PortalExample portal;

  @Before public void start() throws Exception {
      server = TestDataFolder.startServer(folder.getRoot());
      // SERVICES_URL is static, so it is reset here before the portal is built; the port changes
      // per test because the server starts on port 0.
      DatabaseTreeModelAdaptor.SERVICES_URL = TestDataFolder.url(server);
      portal = new PortalExample();
  }

  @After public void stopServer() {
      server.stop(0);
  }

  /**
   * Every submission must land on the data JSP, and the tree or report comes back as the newData
   * model entry.
   */
  private String submit(String name) throws Exception {
      portal.submit(name);
      assertEquals("/WEB-INF/jsp/data.jsp", portal.view());
      return (String) portal.model("newData");
  }

  @Test public void formRendersDataView() throws Exception {
      portal.render(new HashMap<String, String[]>());
      assertEquals("/WEB-INF/jsp/data.jsp", portal.view());
      assertNull(portal.model("newData"));
  }

  @Test public void submittedNameGivesItsTree() throws Exception {
      String tree = submit("people");
      // At each level collections come before resources, each group in name order, so staff
      // (interns before cy.xml) precedes ann.xml and bob.xml; every node, file or folder, is typed
      // category.
      assertTrue(tree, tree.contains("items: [\n\n{ name:'people', type:'category',\n children: [\n"
          + "{ name:'staff', type:'category',\n children: [\n{ name:'interns', type:'category'},\n{ name:'cy.xml', type:'category'}]},\n"
          + "{ name:'ann.xml', type:'category'},\n{ name:'bob.xml', type:'category'}]}]}};\n"));
      assertTrue(tree.endsWith("store=\"hierarchy\"></div>"));
      // The script value carries a closing quote and a djConfig attribute, so it is meant to sit
      // inside a src="..." attribute.
      assertEquals("/gridsphere/javascript/dojo/dijit/themes/tundra/tundra.css", portal.property("CSS_HREF"));
      assertEquals("/gridsphere/javascript/dojo/dojo/dojo.js\" djConfig=\"parseOnLoad: true", portal.property("JAVASCRIPT_SRC"));
  }

  @Test public void repeatedNamesAreNotTheStoreIdentity() throws Exception {
      // Gives staff a second document named ann.xml, so the same name appears at two levels.
      new File(folder.getRoot(), "ExistDataResource/people/staff/ann.xml").createNewFile();
      String tree = submit("people");
      assertTrue(tree, tree.contains("{ name:'interns', type:'category'},\n{ name:'ann.xml', type:'category'},"));
      // Declaring name as the store identifier would demand unique names, which this tree no
      // longer has.
      assertFalse(tree, tree.contains("identifier: \"name\""));
  }

  @Test public void eachListingKeepsItsOwnResults() throws Exception {
      XMLDBCollectionListingUtil first = new XMLDBCollectionListingUtil();
      assertTrue(first.execute(TestDataFolder.url(server), "people"));
      // A second listing util must neither clear nor share the first one's results: the first
      // still yields staff, the only collection under people.
      new XMLDBCollectionListingUtil();
      assertEquals("staff", first.getResults().nextData().next());
  }

  @Test public void blankNameGivesTopLevelUnderDb() throws Exception {
      // A name of only spaces counts as no collection, so the whole database comes back under a
      // root node named db.
      String tree = submit("  ");
      assertTrue(tree, tree.contains("items: [\n\n{ name:'db', type:'category',\n children: [\n{ name:'people', type:'category',\n"));
      assertTrue(tree, tree.contains("{ name:'bob.xml', type:'category'}]},\n{ name:'places', type:'category'}]}]}};\n"));
  }

  @Test public void problemsAreReportedEscaped() throws Exception {
      // The < is escaped as &lt; in the Collection line and in the server's message, and the
      // report follows the tree's closing div.
      String unknown = submit("no<such");
      assertTrue(unknown, unknown.endsWith("</div>\n<h> Errors were encountered:<p>Configuration:\n"
          + "DRER ID: DataRequestExecutionResource\nData Resource ID: ExistDataResource\n"
          + "Base Services URL: " + TestDataFolder.url(server) + "\nCommand: listCollections\nCollection: no&lt;such\n"
          + "Connection report:\nA problem has occured...listCollections()Unknown collection: no&lt;such"));
      // With the server stopped, the same request fails on connecting and the report ends with
      // that error.
      server.stop(0);
      String stopped = submit("people");
      assertTrue(stopped, stopped.contains("<h> Errors were encountered:<p>Configuration:\n"));
      assertTrue(stopped, stopped.endsWith("Connection report:\nA problem has occured...listCollections()Connection refused"));
  }

  @Test public void namesMakeOneNodeEachAndAreEscaped() {
      DefaultMutableTreeNode parent = new DefaultMutableTreeNode("people");
      DefaultMutableTreeNode staff = TreeUtils.getOrCreateChildNode(parent, "staff");
      // Asking twice for one name returns the existing child rather than adding another.
      assertSame(staff, TreeUtils.getOrCreateChildNode(parent, "staff"));
      assertEquals(1, parent.getChildCount());

      String tree = TreeModelJavaScriptAdaptor.generateDojoTree(new Data("o'neil</script>"));
      // The quote is backslash-escaped and < becomes \x3c, so the name can neither end the
      // JavaScript string nor close a script element.
      assertTrue(tree, tree.contains("{ name:'o\\'neil\\x3c/script>', type:'category'}"));
  }
}
