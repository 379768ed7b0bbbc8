/*
 * Handles a form submission by filling the submitted Data's tree from the database listing,
 * turning that tree into a Dojo tree script and returning the view "data" with that markup plus
 * any error report. If the command or its name is null, a fresh Data is used instead. setJSPHeader
 * adds the Dojo stylesheet and script to the page before rendering.
 */
package org.galrolia.portlets;

import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

import org.galrolia.portlets.util.Data;
import org.galrolia.portlets.util.DatabaseTreeModelAdaptor;
import org.galrolia.portlets.util.TreeModelJavaScriptAdaptor;
import org.springframework.validation.BindException;
import org.springframework.web.portlet.ModelAndView;
import org.springframework.web.portlet.mvc.SimpleFormController;

/**
 * Form controller that builds a tree of the database collections for the
 * submitted collection name and renders it as a Dojo tree.
 */
public class Controller extends SimpleFormController
{
  private Data data = null;

  public ModelAndView onSubmitRender(RenderRequest request, RenderResponse response, Object command, BindException errors)
  {
          System.out.println("\nController: ****************** onSubmitRender() **************************");
          Data data = (Data) command;          
          if (data == null) {
              data = new Data();
              System.out.println("Controller: error cought data=null");
          }
          String name = data.getName();
          // A fresh Data also has a null name, so name stays null and the root keeps the label
          // "db". The listing then runs with no parent collection.
          if (name == null) {
              data = new Data();
              name = data.getName();
              System.out.println("\nController: error cought data.name=null");
          }
          System.out.println("\nController: returning from DataForm view to DataForm");

          setJSPHeader(response);
          // data object contains the collection name
          String rept = DatabaseTreeModelAdaptor.buildCollectionModel(data);
          // A non-empty report is already HTML-escaped text from buildCollectionModel, either a
          // failure report or debug paths, so it can be appended to the markup as it is.
          if (rept.length() > 0) rept = "\n<h> Errors were encountered:<p>" + rept;
          String newData = TreeModelJavaScriptAdaptor.generateDojoTree(data);
          System.out.println("\nController: newData=" + newData);
          ModelAndView mav = new ModelAndView("data");
          mav.addObject("data", new Data());
          mav.addObject("newData", newData + rept);
          return mav;
  }

  public void setData(Data data)
  {
          System.out.println("++++++++++set data++++++++++++");
          System.out.println("data=" + data.toString());
          this.data = data;
  }

  /**
   * data.toString() is called here, so setData must have been called first.
   */
  public Data getData()
  {
          System.out.println("++++++++++get data++++++++++++");
          System.out.println("data=" + data.toString());
          return data;
  }

	/**
	 * Adds the Dojo stylesheet and script to the page header.
	 */
    public void setJSPHeader(RenderResponse renderResponse) {

        String contextPath = "/gridsphere/javascript";
        renderResponse.setProperty("CSS_HREF", contextPath+"/dojo/dijit/themes/tundra/tundra.css");

        // The value carries its own quote, so where it is written inside a quoted src attribute it
        // also adds a djConfig attribute with parseOnLoad true.
        renderResponse.addProperty("JAVASCRIPT_SRC", contextPath + "/dojo/dojo/dojo.js\" djConfig=\"parseOnLoad: true");
    }
}
