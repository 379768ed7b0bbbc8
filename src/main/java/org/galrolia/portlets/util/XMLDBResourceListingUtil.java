/*
 * Lists the resources held by an XML:DB data resource on an OGSA-DAI server and keeps a text log
 * of the attempt. execute resolves the services URL and fixed resource IDs, records them in the
 * config buffer, obtains a request execution resource proxy, then calls listResources.
 * listResources runs a two-activity pipeline synchronously and appends the outcome to the report
 * buffer. The config and report buffers belong to the instance and are never cleared, so repeated
 * calls on one object keep appending to them.
 */
package org.galrolia.portlets.util;

import java.net.URL;

import uk.org.ogsadai.client.toolkit.DataRequestExecutionResource;
import uk.org.ogsadai.client.toolkit.PipelineWorkflow;
import uk.org.ogsadai.client.toolkit.RequestExecutionType;
import uk.org.ogsadai.client.toolkit.RequestResource;
import uk.org.ogsadai.client.toolkit.ServerProxy;
import uk.org.ogsadai.client.toolkit.activities.delivery.DeliverToRequestStatus;
import uk.org.ogsadai.client.toolkit.activities.xmldb.XMLListResources;
import uk.org.ogsadai.client.toolkit.example.ClientBase;
import uk.org.ogsadai.resource.ResourceID;
import uk.org.ogsadai.resource.request.RequestStatus;

/**
 * This is a utility class which lists the resources available from a
 * specific xmldb:exist data resource.
 */
public class XMLDBResourceListingUtil extends ClientBase {
    // Command
    private static final String LIST_COLLECTIONS = "listCollections";
    private static final String LIST_RESOURCES = "listResources";

    // Descriptive information
    private StringBuffer config = new StringBuffer();

    // The resource listing report
    private StringBuffer report = new StringBuffer();

    // The result of the resource listing request.
    private XMLListResources result = null;

    public XMLDBResourceListingUtil() {
    }

    /**
     * Returns false only when the pipeline run itself throws; exceptions from URL parsing or proxy
     * lookup propagate to the caller.
     */
    public boolean execute(String url, String collection) throws Exception {

        // A null url falls back to a local default; any other string must be a well-formed URL or
        // new URL throws.
        if(url == null) {
            url = "http://localhost:8080/dai/services/";
        }

        String drerIDStr = "DataRequestExecutionResource";
        ResourceID drerID = new ResourceID(drerIDStr);

        String dataResourceIDStr = "ExistDataResource";
        ResourceID dataResourceID = new ResourceID(dataResourceIDStr);

        String command = LIST_RESOURCES;

        config.append("DRER ID: " + drerID);
        config.append("\nData Resource ID: " + dataResourceID);
        config.append("\nBase Services URL: " + url);
        config.append("\nCommand: " + command);
        // A null collection is left out of the config text and of the activity setup alike.
        if(collection != null) {
            config.append("\nCollection: " + collection);
        }

        ServerProxy server = new ServerProxy();
        server.setDefaultBaseServicesURL(new URL(url));
        // The proxy comes from the base services URL set just above, so that URL must be set
        // first.
        DataRequestExecutionResource drer = 
            server.getDataRequestExecutionResource(drerID);
        
        return listResources(drer, dataResourceID, collection);
    }

    private boolean listResources(
        DataRequestExecutionResource drer,
        ResourceID dataResourceID,
        String collection) throws Exception
    {
        XMLListResources listResources = new XMLListResources();
        listResources.setResourceID(dataResourceID);
        if(collection != null) {
            listResources.addParentCollection(collection);
        }
        DeliverToRequestStatus deliverToRequestStatus =
            new DeliverToRequestStatus();
        // The listing output is wired into the delivery activity, so the results return inside the
        // request status rather than through a separate data stream.
        deliverToRequestStatus.connectInput(listResources.getDataOutput());
        PipelineWorkflow pipeline = new PipelineWorkflow();
        pipeline.add(listResources);
        pipeline.add(deliverToRequestStatus);
        
        // Interaction with DRER
        RequestResource requestResource = null;
        try {
            // SYNCHRONOUS makes execute wait until the request has finished, so its status can be
            // read right afterwards.
            requestResource = 
                drer.execute(pipeline, RequestExecutionType.SYNCHRONOUS);
        } catch (Throwable e) {
            report.append("A problem has occured...listResources()");
            // Walks the whole cause chain, appending each message with no separator; a null
            // message adds the text "null".
            for (Throwable e1 = e; e1 != null; e1 = e1.getCause())
            {
                report.append(e1.getMessage());
            }
            return false;
        }
        RequestStatus status = requestResource.getRequestStatus();
        report.append(status.getExecutionStatus());
        // Set only on success, so a failed call leaves any earlier result in place.
        result = listResources;
        return true;
    }

    /**
     * Get Config method.
     * @return resource configuration information
     */
    public String getConfig() {
        return config.toString();
    }

    /**
     * Get Report method.
     * @return Report output
     */
    public String getReport() {
        return report.toString();
    }

    /**
     * Get Results method.
     * @return the list resources activity of the last successful request,
     * or null if none succeeded
     */
    public XMLListResources getResults() {
        return result;
    }

}
