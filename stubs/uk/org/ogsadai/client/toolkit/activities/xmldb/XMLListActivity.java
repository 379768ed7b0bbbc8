package uk.org.ogsadai.client.toolkit.activities.xmldb;

import uk.org.ogsadai.client.toolkit.Activity;
import uk.org.ogsadai.client.toolkit.DataIterator;
import uk.org.ogsadai.resource.ResourceID;

/**
 * Stand-in for the OGSA-DAI client toolkit: what the two listing activities share. The names
 * listed are all delivered as one block of data.
 */
abstract class XMLListActivity extends Activity
{
    XMLListActivity(String name)
    {
        super(name);
    }

    public void setResourceID(ResourceID resourceID)
    {
        addParameter("resource", resourceID);
    }

    /**
     * A path relative to the top of the data resource, such as "people/staff".
     */
    public void addParentCollection(String collection)
    {
        addParameter("collection", collection);
    }

    public Activity getDataOutput()
    {
        return this;
    }

    public boolean hasNextData()
    {
        return !results.isEmpty();
    }

    public DataIterator nextData()
    {
        return new DataIterator(results);
    }
}
