package org.galrolia.portlets.util;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

public class TreeUtils
{
  /**
   * Utility routine; returns the child node if it already exists;
   * else creates the child node and appends it to the parent
   */
  public static DefaultMutableTreeNode getOrCreateChildNode(DefaultMutableTreeNode parent, Object child) {
      // Children are matched by the toString of their user object, and the first match wins.
      // Calling this for every insert keeps labels unique under one parent.
      DefaultMutableTreeNode node = getChild(parent, child.toString());
      if (node == null) {
           node = new DefaultMutableTreeNode(child);
           parent.add(node);           
      }
      return node;
  }

  /**
   * Utility routine; returns the child node if it already exists;
   * else returns null
   */
  public static DefaultMutableTreeNode getChild(DefaultMutableTreeNode parent, String name) {
       // A node with no children returns null without enumerating.
       if (!parent.isLeaf()) {
        Enumeration e = parent.children();
        while (e.hasMoreElements()) {
           DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
           if (n.getUserObject().toString().equals(name)) return n;
        }
      }
      return null;
  }
}
