package org.galrolia.portlets;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.portlet.Portlet;
import javax.portlet.PortletMode;
import javax.xml.parsers.DocumentBuilderFactory;

import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.portlet.MockActionRequest;
import org.springframework.mock.web.portlet.MockActionResponse;
import org.springframework.mock.web.portlet.MockPortletConfig;
import org.springframework.mock.web.portlet.MockPortletContext;
import org.springframework.mock.web.portlet.MockPortletSession;
import org.springframework.mock.web.portlet.MockRenderRequest;
import org.springframework.mock.web.portlet.MockRenderResponse;
import org.springframework.web.servlet.ViewRendererServlet;
import org.springframework.web.servlet.view.InternalResourceView;
import org.w3c.dom.Element;

/**
 * Plays the portal's part for the portlet, and no more, with Spring's mock portlet objects: loads
 * the portlet from src/main/webapp as portlet.xml names it, renders the form, submits the
 * collection name given on the command line (none: a blank name) as an action request, and
 * renders the result with the same session. The DAI services URL is set with -Ddai.services.url.
 */
public class PortalExample
{
  private final Portlet portlet;
  private final MockPortletSession session = new MockPortletSession();
  private MockRenderRequest request;
  private MockRenderResponse response;

  /**
   * Creates the portlet class that portlet.xml names and initializes it under the portlet's name,
   * so a DispatcherPortlet reads its own context file, WEB-INF/<name>-portlet.xml.
   */
  public PortalExample() throws Exception {
      String webapp = "src/main/webapp";
      Element descriptor = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
          .parse(new File(webapp, "WEB-INF/portlet.xml")).getElementsByTagName("portlet").item(0);
      String name = descriptor.getElementsByTagName("portlet-name").item(0).getTextContent().trim();
      String portletClass = descriptor.getElementsByTagName("portlet-class").item(0).getTextContent().trim();
      portlet = (Portlet) Class.forName(portletClass).newInstance();
      portlet.init(new MockPortletConfig(new MockPortletContext(webapp, new FileSystemResourceLoader()), name));
  }

  /**
   * Renders in view mode with the session and the given render parameters.
   */
  public void render(Map<String, String[]> parameters) throws Exception {
      request = new MockRenderRequest(PortletMode.VIEW);
      request.setSession(session);
      request.setParameters(parameters);
      response = new MockRenderResponse();
      portlet.render(request, response);
  }

  /**
   * Submits the name as an action request, then renders with the render parameters it set.
   */
  public void submit(String name) throws Exception {
      MockActionRequest action = new MockActionRequest(PortletMode.VIEW);
      action.setSession(session);
      action.setParameter("name", name);
      MockActionResponse actionResponse = new MockActionResponse();
      portlet.processAction(action, actionResponse);
      render(actionResponse.getRenderParameterMap());
  }

  /**
   * The page of the view that the last render included through the view renderer servlet.
   */
  public String view() {
      return ((InternalResourceView) request.getAttribute(ViewRendererServlet.VIEW_ATTRIBUTE)).getUrl();
  }

  public Object model(String name) {
      return ((Map) request.getAttribute(ViewRendererServlet.MODEL_ATTRIBUTE)).get(name);
  }

  public String property(String key) {
      return response.getProperty(key);
  }

  public static void main(String[] args) throws Exception {
      PortalExample portal = new PortalExample();
      portal.render(new HashMap<String, String[]>());
      System.out.println("form view: " + portal.view());
      portal.submit(args.length > 0 ? args[0] : "");
      System.out.println("view: " + portal.view());
      System.out.println("CSS_HREF: " + portal.property("CSS_HREF"));
      System.out.println("JAVASCRIPT_SRC: " + portal.property("JAVASCRIPT_SRC"));
      System.out.println("newData: " + portal.model("newData"));
  }
}
