package org.galrolia.portlets.util;

import javax.swing.tree.DefaultMutableTreeNode;

import uk.org.ogsadai.client.toolkit.DataIterator;
import uk.org.ogsadai.client.toolkit.activities.xmldb.XMLListCollections;
import uk.org.ogsadai.client.toolkit.activities.xmldb.XMLListResources;

/**
 * This class bridges the database and the Dojo tree model widget.
 * Two adaptor objects are needed, one for obtaining info about the database
 * model, and another one for sending the info to a Dojo javascript tree widget,
 * to be rendered on a jsp page.
 */
public class DatabaseTreeModelAdaptor
{
  public static boolean DEBUG = false;
  // The DAI services URL, set with -Ddai.services.url=...
  public static String SERVICES_URL = System.getProperty("dai.services.url", "http://daihost.example:8080/dai/services");

  /**
   * This executes database commands to enumerate all sub-collection names
   * starting from the given one.  It invokes the recursive routine, which
   * aggregates the collection names in addition to appending them to the
   * root node of the tree model.
   */
  public static String buildCollectionModel(Data data) {
    // The root label is the collection name, or DB when no name was set. Everything found is added
    // below this node.
    DefaultMutableTreeNode root = (DefaultMutableTreeNode) data.getRoot();
    return buildCollectionModel(root, data.getName());
  }

  /**
   * This executes database commands to enumerate all sub-collection names
   * starting from the given one.
   */
  public static String buildCollectionModel(DefaultMutableTreeNode parent, String collection) {
    // Walks depth first. Each sub-collection gets a node and a recursive call with its path, then
    // the collection's resources become children of the parent. Returns "" on success unless DEBUG
    // is set. A failing child call has its escaped report appended and the walk goes on. A failure
    // at this level returns only its own report and drops what children appended.
    String result = "";
    XMLDBCollectionListingUtil cclient = new XMLDBCollectionListingUtil();
    try {
       if (cclient.execute(SERVICES_URL, collection)) {
          // The list is taken before the loop. The recursive calls build listing clients of their
          // own.
          XMLListCollections list = cclient.getResults();
          while(list.hasNextData()) {
                DataIterator iterator = list.nextData();
                while(iterator.hasNext()) {
                      String subcollection = (String) iterator.next();
                      String path = subcollection;                  
                      // For example, "db" and "people" give "db/people". With a null collection
                      // the name stands alone as a top-level path.
                      if (collection != null) path = collection + "/" + subcollection;
                      if (DEBUG) result += escapeHtml(path) + "<p>";
                      // An existing child with the same label is reused, so a repeated name is not
                      // added twice.
                      DefaultMutableTreeNode node = TreeUtils.getOrCreateChildNode(parent, subcollection);
                      result += buildCollectionModel(node, path);
                }
          }
          XMLDBResourceListingUtil rclient = new XMLDBResourceListingUtil();
          try {
                if (rclient.execute(SERVICES_URL, collection)) {
                      XMLListResources rlist = rclient.getResults();
                      while(rlist.hasNextData()) {
                            DataIterator iterator = rlist.nextData();
                            while(iterator.hasNext()) {
                                  String resource = (String) iterator.next();
                                  // A resource whose name matches a sub-collection already added
                                  // here merges into that node rather than adding a second one.
                                  TreeUtils.getOrCreateChildNode(parent, resource);
                                  if (DEBUG) {
                                      if (collection != null) result += escapeHtml(collection + "/" + resource) + "<p>";
                                      else                    result += escapeHtml(resource) + "<p>";
                                  }
                            }
                      }
                } else {
                  // Reports are escaped because they end up in the page next to the tree.
                  return escapeHtml("Configuration:\n" + rclient.getConfig() + "\nConnection report:\n" + rclient.getReport());
                }
       } catch(Exception e) {
                  e.printStackTrace();
                  return escapeHtml("Configuration:\n" + rclient.getConfig() + "\nConnection report:\n" + rclient.getReport() + "\n" + e.toString());
         }
      } else {
            return escapeHtml("Configuration:\n" + cclient.getConfig() + "\nConnection report:\n" + cclient.getReport());
      }
    } catch(Exception e) {
       e.printStackTrace();
       return escapeHtml("Configuration:\n" + cclient.getConfig() + "\nConnection report:\n" + cclient.getReport() + "\n" + e.toString());
    }
    return result;
  }

  /**
   * Encodes plain text for inclusion in an HTML page.
   */
  private static String escapeHtml(String s) {
    // Null passes through. "&" is replaced first so the entities added after it are not escaped a
    // second time.
    if (s == null) return null;
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
  }
}
