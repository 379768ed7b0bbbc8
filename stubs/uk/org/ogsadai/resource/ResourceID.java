package uk.org.ogsadai.resource;

/**
 * Stand-in for the OGSA-DAI client toolkit: the ID of a resource on a DAI server, such as a data
 * request execution resource or a data resource.
 */
public class ResourceID
{
    private final String id;

    public ResourceID(String id)
    {
        this.id = id;
    }

    public String toString()
    {
        return id;
    }
}
