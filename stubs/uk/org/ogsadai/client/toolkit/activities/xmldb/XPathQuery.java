package uk.org.ogsadai.client.toolkit.activities.xmldb;

import java.io.Reader;
import java.io.StringReader;
import java.util.Iterator;

import uk.org.ogsadai.client.toolkit.Activity;
import uk.org.ogsadai.resource.ResourceID;

/**
 * Stand-in for the OGSA-DAI client toolkit: runs an XPath expression over one resource of a
 * collection of an XML data resource, or over all its resources when none is named. Each match is
 * delivered as one result.
 */
public class XPathQuery extends Activity
{
    public XPathQuery()
    {
        super("xpath");
    }

    public void setResourceID(ResourceID resourceID)
    {
        addParameter("resource", resourceID);
    }

    public void addCollection(String collection)
    {
        addParameter("collection", collection);
    }

    public void addResourceID(String resource)
    {
        addParameter("document", resource);
    }

    public void addExpression(String expression)
    {
        addParameter("expression", expression);
    }

    /**
     * Each namespace is written "prefix=uri".
     */
    public void addNamespace(Iterator namespaces)
    {
        while (namespaces.hasNext())
        {
            addParameter("namespace", namespaces.next());
        }
    }

    public Activity getDataOutput()
    {
        return this;
    }

    public boolean hasNextResult()
    {
        return !results.isEmpty();
    }

    public Reader getNextResult()
    {
        return new StringReader(results.removeFirst());
    }
}
