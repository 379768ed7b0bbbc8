package uk.org.ogsadai.client.toolkit;

import java.net.MalformedURLException;
import java.net.URL;

import uk.org.ogsadai.resource.ResourceID;

/**
 * Stand-in for the OGSA-DAI client toolkit: finds the services of a DAI server under its base
 * services URL.
 */
public class ServerProxy
{
    private URL baseServicesURL;

    public void setDefaultBaseServicesURL(URL url)
    {
        baseServicesURL = url;
    }

    /**
     * The DRER answers at the base services URL followed by its ID.
     */
    public DataRequestExecutionResource getDataRequestExecutionResource(ResourceID drerID)
        throws MalformedURLException
    {
        String base = baseServicesURL.toString();
        if (!base.endsWith("/")) base += "/";
        return new DataRequestExecutionResource(new URL(base + drerID));
    }
}
