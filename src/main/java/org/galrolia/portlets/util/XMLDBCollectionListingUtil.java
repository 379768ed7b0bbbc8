package org.galrolia.portlets.util;

import java.net.URL;

import uk.org.ogsadai.client.toolkit.DataRequestExecutionResource;
import uk.org.ogsadai.client.toolkit.PipelineWorkflow;
import uk.org.ogsadai.client.toolkit.RequestExecutionType;
import uk.org.ogsadai.client.toolkit.RequestResource;
import uk.org.ogsadai.client.toolkit.ServerProxy;
import uk.org.ogsadai.client.toolkit.activities.delivery.DeliverToRequestStatus;
import uk.org.ogsadai.client.toolkit.activities.xmldb.XMLListCollections;
import uk.org.ogsadai.client.toolkit.example.ClientBase;
import uk.org.ogsadai.resource.ResourceID;
import uk.org.ogsadai.resource.request.RequestStatus;

/**
 * An utility for OGSA-DAI Web Services.  
 * 1. This client connects to a container with a fixed 
 *    DataRequestExecutionResource ID: DataRequestExecutionResource
 * 2. This client submits one synchronous request that constructs 
 *    a pipeline of XMLDB activities to list the collections of 
 *    an XML database.
 * <p>
 * The configuration is coded in here, modify as appropriate.
 */
public class XMLDBCollectionListingUtil extends ClientBase
{
  private static final String DATA_RESOURCE ="d";    
  private static final String LIST_COLLECTIONS = "listCollections";
  private static final String LIST_RESOURCES   = "listResources";
  /**
   * Each instance keeps its own configuration, report and result.
   */
  private StringBuffer config;
  private StringBuffer report;
  private XMLListCollections result;
         

  /**   
   * Creates this instance's configuration, report and result.
   */
  public XMLDBCollectionListingUtil()
  {
      config = new StringBuffer();
      report = new StringBuffer();
      result = null;
  }

  /**
   * Obtain a listing of all collections in the database at the given
   * collection path.
   */
  public boolean execute(String url, String collection) throws Exception  {
          // The DRER and data resource IDs are fixed, and only the URL and collection vary.
          // Returns false if the request throws. Errors from building the URL or the proxy
          // propagate to the caller.
          String drerIDStr  = null;
          String dataResourceIDStr = null;
          ResourceID drerID = null;
          ResourceID dataResourceID = null;
          String command    = null;
          System.out.println("XMLDBCollList:" + url + " " + collection);
          if (url==null){
              url = "http://localhost:8080/dai/services/";
          }          

         /**
          * ResourceID of the DRER. 
          * Don't make this a configuration option in this utility.
          */
          drerIDStr = "DataRequestExecutionResource";          
          drerID = new ResourceID(drerIDStr);

         /**
          * ResourceID of the data resource.
          */
          dataResourceIDStr = "ExistDataResource";          
          dataResourceID = new ResourceID(dataResourceIDStr);

        /**
         * the command to run
         * Just use the one preconfigured in this utility.
         */
          command = LIST_COLLECTIONS;
          
          
          // Config is plain text separated by newlines. It keeps growing if execute runs again
          // without a new instance.
          config.append("DRER ID: "+drerID);
          config.append("\nData Resource ID: "+dataResourceID);
          config.append("\nBase Services URL: "+url);
          config.append("\nCommand: "+command);
          if (collection != null)
          {
              config.append("\nCollection: " + collection);
          }

        //
        // Get the DRER 
        // 
          ServerProxy server = new ServerProxy();
          server.setDefaultBaseServicesURL(new URL(url));
          DataRequestExecutionResource drer = server.getDataRequestExecutionResource(drerID);

          //
          // Execute the actual command
          //
          return listCollections(drer, dataResourceID, collection);
  }

  /**
   * Performs the necessary steps to list the collections contained
   * in a collection of an XML database.
   * <p>
   * Results are stored in the private member variable "result".
   * Errors are stored in the private member variable "report".
   *
   * @param drer usually a proxy; could be a client object
   * @param dataResourceID usually the name of a container managed resource; could be a client object
   * @param collection for example, "people"
   * @return true if successful, false if errors occur
   */
  private boolean listCollections(
      DataRequestExecutionResource drer,
      ResourceID dataResourceID,
      String collection) throws Exception {
        
      XMLListCollections listCollections = new XMLListCollections();
      listCollections.setResourceID(dataResourceID);
      if (collection != null)
	   {
	         listCollections.addParentCollection(collection);
	   }

      DeliverToRequestStatus deliverToRequestStatus =
                                       new DeliverToRequestStatus();
      // The listing is delivered with the request status and read back from the activity once the
      // request has finished.
      deliverToRequestStatus.connectInput(listCollections.getDataOutput());

      PipelineWorkflow pipeline = new PipelineWorkflow();
      pipeline.add(listCollections);
      pipeline.add(deliverToRequestStatus);

      RequestResource requestResource = null;
      try 
      {
            requestResource = drer.execute(
  	         pipeline,
  	         RequestExecutionType.SYNCHRONOUS);
      }
      catch (Throwable e) 
      {
         // Messages from the cause chain are appended with no separator between them.
         report.append("A problem has occured...listCollections()");
         while(e != null)
         {
             report.append(e.getMessage());
             e = e.getCause();
         }
         return false;
      }
      RequestStatus status = 
                                  requestResource.getRequestStatus();
      // The execution status goes into the report even on success.
      report.append(status.getExecutionStatus());
      // The activity itself is kept, and callers read its data with hasNextData and nextData.
      result = listCollections;
      return true;
  }

  /**
   * These three getters return what this instance gathered.
   */
  public String getConfig() {
      return config.toString();
  }
  public String getReport() {
      return report.toString();
  }
  public XMLListCollections getResults() {
      return result;
  }
}
