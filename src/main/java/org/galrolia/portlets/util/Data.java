package org.galrolia.portlets.util;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * This bean is used as the 'model' in Model-View-Controller (MVC)
 * design
 */
public class Data
  extends DefaultTreeModel
{
  public static String DB = "db";
  private String name;
  /**
   * The root is labelled DB while the name stays null.
   */
  public Data() {
    super(new DefaultMutableTreeNode(DB));
    name = null;
  }
  public Data(String name) {
    super(new DefaultMutableTreeNode(name));
    setName(name);
  }
  /**
   * A non-blank name is trimmed and also becomes the root label, so "  people " shows as "people".
   * Null or a blank name clears the name but keeps the current root label.
   */
  public void setName(String name) {
    if (name != null) {
       if (name.trim().equals("")) {
          this.name = null;
       } else {
          this.name = name.trim();
          ((DefaultMutableTreeNode) getRoot()).setUserObject(this.name);
      }
    } else {
          this.name = null;
    }
  }
  public String getName() { return name; }
  public String toString() { return "name=[" + name + "]"; }
}
