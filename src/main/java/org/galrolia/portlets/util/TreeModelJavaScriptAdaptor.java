package org.galrolia.portlets.util;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This class converts a Java tree model object (i.e. data)
 * into a text string representation, whereas the resulting
 * representation is a Dojo tree widget embedded in a jsp page.
 
 e.g.

      <script>
      dojo.require("dojo.data.ItemFileWriteStore");
      dojo.require("dijit.Tree");
      dojo.require("dojo.parser");
      dojo.require("dojo.dnd.Source");
      dojo.require("dijit._tree.dndSource");
      </script>

      <script type="text/javascript" charset="utf-8">
         var data = {
                   data: { label: "name",
                            items: [
                               {name:'Thing', type:'category'},
                               {name:'Event', type:'category'},
                               {name:'Organic Life', type:'category', children: [
                                  {name:'Animal', type:'category'},
                                  {name:'Platypus', type:'category'},
                                  {name:'Cat', type:'category'},
                                  {name:'Dog', type:'category'},
                                  {name:'Turkey', type:'category'},
                                  {name:'Katydid', type:'category'},
                                  {name:'Korinje', type:'category'},
                                  {name:'Numbat', type:'category'}
                               ]},
                               {name:'Data', type:'category'}
                         ]}};
      </script>
      <script>dojo.addOnLoad(function(){window.store=new dojo.data.ItemFileReadStore(data);});</script>
      <!-- Div for the Tree to be rendered in -->
      <div class='tundra'>
            <div id='mytree' dojoType='dijit.Tree' store='store'/>
      </div>              
        
 */
public class TreeModelJavaScriptAdaptor
{
    private static String store = "hierarchy";
    private static String toplabel = "eXist DB";

    /**
     * convert the tree model to text representation (e.g. jsp fragment)
     * return a dojo tree widget XML representation
     */
    public static String generateDojoTree(Data data) {
	  // The order matters: the require block, then the header that opens the items array, then the
	  // root as the single top-level item, then the footer that closes the array, the objects and
	  // the script.
	  StringBuffer result = new StringBuffer();
	  appendRequire(result);
	  appendTreeHeader(result);
	  appendTreeData(result, (DefaultMutableTreeNode) data.getRoot());
	  appendTreeFooter(result);
	  return result.toString();
    }
    
    
    /**
     * Appends the dojo.require calls which are needed to
     * utilize a dojo tree to a StringBuffer.
     * This code relies on the dojo toolkit for the rendering of the tree widget
     */
    public static void appendRequire(StringBuffer b){
	 // This block comes before the data script so the tree and store modules are requested before
	 // the store is created. dojo.js itself is loaded from the page header.
	 b.append(  "<script>\n" +
	 			"dojo.require(\"dojo.data.ItemFileWriteStore\");\n" +
	 			"dojo.require(\"dijit.Tree\");\n" +
	 			"dojo.require(\"dojo.parser\");\n" +
	 			"dojo.require(\"dojo.dnd.Source\");\n" +
	 			"dojo.require(\"dijit._tree.dndSource\");\n" +
	 			"</script>");
    }
    

    /**
     * Opens "var data = {data: {...items: [". The outer object is the argument to the store built
     * in the footer. No identifier is named, since names repeat across collections; the store
     * numbers the items itself.
     */
    public static void appendTreeHeader(StringBuffer b) {
	  b.append("\n<script type=\"text/javascript\" charset=\"utf-8\">\n" +
	 		"var data = {data: { label: \"name\",\n items: [\n");
    }
    
    
    /**
     * A leaf becomes "{ name:'x', type:'category'}". A branch adds a children array and recurses
     * in node order. Names are escaped for a single-quoted string.
     */
    public static void appendTreeData(StringBuffer b, DefaultMutableTreeNode node) {
	  if (node.isLeaf()) {
	       b.append("\n{ name:'"+escapeJs(node.getUserObject().toString())+"', type:'category'}");		    
	  } else {
	       b.append("\n{ name:'"+escapeJs(node.getUserObject().toString())+"', type:'category',\n children: [");		    
	       Enumeration e = node.children();
	       boolean isFirst = true;
	       while (e.hasMoreElements()) {
	           // A comma goes before every child except the first, giving "{a},{b}" with no
	           // trailing comma.
	           if (!isFirst) b.append(",");
	           isFirst = false;
	           appendTreeData(b, (DefaultMutableTreeNode) e.nextElement());
	       }
	       b.append("]}");		    
	  }
    }

    /**
     * Escapes a name for use inside a single-quoted javascript string
     * embedded in a script element.
     */
    private static String escapeJs(String s) {
        // Backslash is doubled first so the escapes added after it stay single. "<" becomes \x3c
        // so a name holding "</script>" cannot end the script element.
        return s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r").replace("<", "\\x3c");
    }

    /**
     * Writes a fixed sample item in the same format as appendTreeData, so it can fill the items
     * array without a database.
     */
    public static void appendTestData(StringBuffer b) {
        b.append("{name:'Thing', type:'category',\n" +
                  "  children: [\n" +
                  "     { name:'Event', type:'category' },\n" +
                  "     { name:'Object', type: 'category',\n" +
                  "       children: [\n" +
                  "          { name:'Organ', type:'category' }, \n" +
                  "          { name:'Cell', type:'category' }, \n" +
                  "          { name:'Fluid', type:'category' }\n" +
                  "       ]\n" +
                  "     },\n" +
                  "     { name:'Abstract', type: 'category'}\n" +
                  "  ]\n" +
                  "  }");
    }
    

    /**
     * "]}};" closes the items array, the inner and outer object and the var statement. The store
     * variable takes its name from store ("hierarchy"), and the div's store attribute names that
     * same global.
     */
    public static void appendTreeFooter(StringBuffer b) {
        b.append("]}};\n" +
                 "var " + store + "=new dojo.data.ItemFileReadStore(data);\n" +
                 "</script>\n" +
                 "<div class=tundra dojoType=\"dijit.Tree\" id=\"mytree\" store=\"" + store + "\"></div>");
     }
}
