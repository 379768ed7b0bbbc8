package uk.org.ogsadai.client.toolkit.activities.xmldb;

/**
 * Stand-in for the OGSA-DAI client toolkit: lists the sub-collections of a collection of an XML
 * data resource, or of its top when no parent collection is given.
 */
public class XMLListCollections extends XMLListActivity
{
    public XMLListCollections()
    {
        super("listCollections");
    }
}
