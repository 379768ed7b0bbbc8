package uk.org.ogsadai.client.toolkit.activities.xmldb;

/**
 * Stand-in for the OGSA-DAI client toolkit: lists the resources (documents) of a collection of an
 * XML data resource, or of its top when no parent collection is given.
 */
public class XMLListResources extends XMLListActivity
{
    public XMLListResources()
    {
        super("listResources");
    }
}
