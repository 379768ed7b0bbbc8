/*
 * Runs the command-line client against a DAI server over the temporary test database and checks
 * its text output: configuration lines, then COMPLETED and one line per name or match, each ending
 * in <br>, or a problem report.
 */
package org.galrolia.portlets.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

public class XMLDBClientUtilTest
{
  @Rule public TemporaryFolder folder = new TemporaryFolder();
  private HttpServer server;

  @Before public void startServer() throws Exception {
      server = TestDataFolder.startServer(folder.getRoot());
  }

  @After public void stopServer() {
      server.stop(0);
  }

  private String run(String command) throws Exception {
      return run(new XMLDBClientUtil(), command);
  }

  private String run(XMLDBClientUtil client, String command) throws Exception {
      // Every command goes to ExistDataResource at this test's server, and the command with its
      // own flags follows -c.
      return client.execute("-u " + TestDataFolder.url(server) + " -d ExistDataResource -c " + command);
  }

  /** The part after the configuration lines: the status, then one line per name or result. */
  private String answer(String output) {
      // If COMPLETED<br> is missing, indexOf gives -1 and substring throws, which fails the test.
      return output.substring(output.indexOf("COMPLETED<br>"));
  }

  @Test public void listCollections() throws Exception {
      assertEquals("COMPLETED<br>\npeople<br>\nplaces<br>\n", answer(run("listCollections")));
      // Under people only staff is a collection; the documents are left to listResources.
      assertEquals("COMPLETED<br>\nstaff<br>\n", answer(run("listCollections -coll people")));
  }

  @Test public void listResources() throws Exception {
      assertEquals("COMPLETED<br>\nann.xml<br>\nbob.xml<br>\n", answer(run("listResources -coll people")));
  }

  @Test public void eachClientKeepsItsOwnOutput() throws Exception {
      XMLDBClientUtil first = new XMLDBClientUtil();
      XMLDBClientUtil second = new XMLDBClientUtil();
      run(first, "listCollections");
      // The second client's output holds none of the first one's listing.
      assertEquals("COMPLETED<br>\nann.xml<br>\nbob.xml<br>\n", answer(run(second, "listResources -coll people")));
  }

  @Test public void xpathOnResource() throws Exception {
      String output = run("xpath -coll people -r bob.xml -x //name");
      assertTrue(output.startsWith("DRER ID: DataRequestExecutionResource<br>\nData Resource ID: ExistDataResource<br>\n"));
      assertEquals("COMPLETED<br>\n<name>Bob</name><br>\n", answer(output));
  }

  @Test(expected = IllegalArgumentException.class)
  public void unknownCommandThrowsBeforeConnecting() throws Exception {
      // With the server already down, the exception shows the command is rejected before any
      // connection is tried.
      server.stop(0);
      run("bogus");
  }

  @Test public void problemsAreReported() throws Exception {
      String unknown = run("listCollections -coll nobody");
      assertTrue(unknown, unknown.endsWith("A problem has occured...listCollections()<br>\nUnknown collection: nobody<br>\n"));
      server.stop(0);
      // A failed connection is reported in the output rather than thrown.
      assertTrue(run("listResources").contains("A problem has occured...listResources()<br>\nConnection refused<br>\n"));
  }
}
