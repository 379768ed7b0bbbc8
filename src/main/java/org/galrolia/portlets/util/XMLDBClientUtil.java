package org.galrolia.portlets.util;

import java.io.BufferedReader;
import java.io.Reader;
import java.net.URL;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import uk.org.ogsadai.client.toolkit.DataIterator;
import uk.org.ogsadai.client.toolkit.DataRequestExecutionResource;
import uk.org.ogsadai.client.toolkit.PipelineWorkflow;
import uk.org.ogsadai.client.toolkit.RequestExecutionType;
import uk.org.ogsadai.client.toolkit.RequestResource;
import uk.org.ogsadai.client.toolkit.ServerProxy;
import uk.org.ogsadai.client.toolkit.activities.delivery.DeliverToRequestStatus;
import uk.org.ogsadai.client.toolkit.activities.xmldb.XMLListCollections;
import uk.org.ogsadai.client.toolkit.activities.xmldb.XMLListResources;
import uk.org.ogsadai.client.toolkit.activities.xmldb.XPathQuery;
import uk.org.ogsadai.client.toolkit.example.ClientBase;
import uk.org.ogsadai.resource.ResourceID;
import uk.org.ogsadai.resource.request.RequestStatus;

/**
 * A client for OGSA-DAI Web Services.  This client connects
 * to a container and submits one synchronous request that constructs a
 * pipeline of XMLDB activities to list or query the contents of an XML database.
 * The output is collected as HTML lines.
 * <p>
 * Run it with the command:
 *     <pre>
      java org.galrolia.portlets.util.XMLDBClientUtil   -u http://daihost.example:8080/dai/services -d ExistDataResource -c listCollections
 *     </pre>
 */
public class XMLDBClientUtil extends ClientBase
{
  private static final String COPYRIGHT_NOTICE =
  "Copyright (c) Example Institute, 2007";
    
  private static final String LIST_COLLECTIONS = "listCollections";
  private static final String LIST_RESOURCES   = "listResources";
  private static final String XPATH_QUERY      = "xpath";
   
  
  /**
   * Command line arguments.
   * <p>
   * The single character strings are the command line switches.
   */
  private static final String URL =          "u";
  private static final String DRER =         "e";
  private static final String DATA_RESOURCE ="d";
  private static final String COMMAND ="c";
  private static final String COLLECTION ="coll";
  private static final String RESOURCE ="r";
  private static final String XPATH ="x";
  private static final String NAMESPACE ="n";


  /**
   * Each instance and its helpers write to its own buffer, which the constructor creates.
   */
  StringBuffer result;
         

  /**   
   * Creates the client and its result buffer.
   */
  public XMLDBClientUtil()
  {
      result = new StringBuffer();
  }

  /**
   * Splits only on spaces and newlines, with no quoting. For example, "-u U -c listCollections"
   * becomes four tokens, and a value containing a space, such as an XPath, is split into separate
   * tokens.
   */
  public String execute(String args_string) throws Exception  {
      //parse the args_string, and call execute with a String[] of args
      //create a vector to store the substrings found by the tokenizer
      Vector args_vec = new Vector();      
      //create the tokenizer
      StringTokenizer strtoken = new StringTokenizer(args_string," \n",false);      
      //iterate through the stringtokenize and store the string in the vector 
      while(strtoken.hasMoreElements())
      {
        args_vec.addElement(strtoken.nextToken());
      }      
      //create a new args_string array
      String []args = new String[args_vec.size()];     
      //transfer the elements of the vector to the array
      for(int i=0;i< args_vec.size();i++)
      {
        args[i] = (String) args_vec.elementAt(i);
      }
      return execute(args);
  }


  /**
   * Flags: -u services URL, -e DRER ID, -d data resource ID, -c command, -coll collection, -r
   * resource, -n namespaces, -x XPath. -c and -x are read with getSingleValue, the rest as
   * optional flags. Returns the HTML lines in this client's buffer.
   */
  public String execute(String []args) throws Exception  {
          String url        = null;
          String drerIDStr  = null;
          String dataResourceIDStr = null;
          ResourceID drerID = null;
          ResourceID dataResourceID = null;
          String command    = null;
          String collection = null;
          String resource   = null;
          String xpath      = null;
          List   namespaces = null;

          Map parameters = new Hashtable();

          super.parseArguments(args, parameters);

          url = getSingleValueOptionalFlag(parameters, URL);          
          if (url==null){
              // Without -u, a local services URL is used. The DRER and data resource IDs below
              // default the same way.
              url = "http://localhost:8080/dai/services/";
          }          

         /**
          * ResourceID of the DRER.
          */
          drerIDStr = getSingleValueOptionalFlag(parameters, DRER);          
          if (drerIDStr== null){
              drerIDStr = "DataRequestExecutionResource";
          }          
          drerID = new ResourceID(drerIDStr);

         /**
          * ResourceID of the data resource.
          */
          dataResourceIDStr = getSingleValueOptionalFlag(parameters, DATA_RESOURCE);          
          if (dataResourceIDStr== null){
              dataResourceIDStr = "XMLDBResource";
          }          
          dataResourceID = new ResourceID(dataResourceIDStr);

        /**
         * the command to run
         */
          command = getSingleValue(parameters, COMMAND);
          // All three commands read an optional collection. xpath also takes a resource,
          // namespaces and the expression. Any other command throws here, before any connection is
          // made.
          if (command.equals(LIST_COLLECTIONS)) {
              collection = getSingleValueOptionalFlag(parameters, COLLECTION);
          }
          else if (command.equals(LIST_RESOURCES)) {
              collection = getSingleValueOptionalFlag(parameters, COLLECTION);
          }
          else if (command.equals(XPATH_QUERY)) {
              collection = getSingleValueOptionalFlag(parameters, COLLECTION);
              resource   = getSingleValueOptionalFlag(parameters, RESOURCE);
              namespaces = getValuesOptionalFlag(parameters, NAMESPACE);
              xpath      = getSingleValue(parameters, XPATH);
          }
          else {
              throw new IllegalArgumentException("value for flag -" + COMMAND +
                      " must be one of: " + LIST_COLLECTIONS + ", " + LIST_RESOURCES + " or " + XPATH_QUERY);
          }
          
          
          append_nl("DRER ID: "+drerID);
          append_nl("Data Resource ID: "+dataResourceID);
          append_nl("Base Services URL: "+url);
          append_nl("Command: "+command);
          if (collection != null)
          {
              append_nl("Collection: " + collection);
          }
          if (resource != null)
          {
              append_nl("Resource: " + resource);
          }
          if (xpath != null)
          {
              append_nl("XPath: " + xpath);
          }
        //
        // Get the DRER
        //
          ServerProxy server = new ServerProxy();
          // The base URL must be set before the proxy can look up the DRER by ID.
          server.setDefaultBaseServicesURL(new URL(url));
          DataRequestExecutionResource drer = server.getDataRequestExecutionResource(drerID);

          // The command was validated above, so exactly one of these branches runs.
          if (command.equals(LIST_COLLECTIONS)) {
            listCollections(drer, 
	                        dataResourceID,
	                        collection);
          }
          else if (command.equals(LIST_RESOURCES)) {
            listResources(drer, 
                        dataResourceID,
	                        collection);
          }
          else if (command.equals(XPATH_QUERY)) {
            xpathQuery(drer, 
                        dataResourceID,
                        collection,
                        resource,
                        namespaces,
                        xpath);
          }

        // Holds everything this client has appended since it was created.
        return result.toString();
  }

  //
  // Private Methods
  //
   
  /**
   * Performs the necessary steps to list the collections contained
   * in a collection of an XML database.
   */
  private void listCollections(
      DataRequestExecutionResource drer,
      ResourceID dataResourceID,
      String collection) throws Exception {
        
      // The listing activity's output is connected to DeliverToRequestStatus, so the names come
      // back with the request. After the synchronous execute they are read from the activity
      // itself.
      XMLListCollections listCollections = new XMLListCollections();
      listCollections.setResourceID(dataResourceID);
      if (collection != null)
	   {
	         listCollections.addParentCollection(collection);
	   }

      DeliverToRequestStatus deliverToRequestStatus =
                                       new DeliverToRequestStatus();
      // The input must be connected before both activities are added to the pipeline that is
      // executed below.
      deliverToRequestStatus.connectInput(listCollections.getDataOutput());

      PipelineWorkflow pipeline = new PipelineWorkflow();
      pipeline.add(listCollections);
      pipeline.add(deliverToRequestStatus);

      RequestResource requestResource = null;
      try 
      {
            // SYNCHRONOUS makes execute return after the request has finished, so the data can be
            // read right after it.
            requestResource = drer.execute(
  	         pipeline,
  	         RequestExecutionType.SYNCHRONOUS);
      }
      catch (Throwable e) 
      {
         // Any Throwable, including Errors, is written to the output instead of thrown, one line
         // per cause in the chain. The method then returns with no listing.
         append_nl("A problem has occured...listCollections()");
         while(e != null)
         {
             append_nl(e.getMessage());
             e = e.getCause();
         }
         return;
      }
      RequestStatus status = 
                                  requestResource.getRequestStatus();
      // The execution status comes first, then one name per line.
      append_nl(status.getExecutionStatus());
      while(listCollections.hasNextData()) 
	   {
         DataIterator iterator = listCollections.nextData();
         while(iterator.hasNext())
         {
            //
            // List the next collection name
            //
            append_nl(iterator.next());
         }
      }
  }

  /**
   * Performs the necessary steps to list the resources contained
   * in a collection of an XML database.
   */
  private void listResources(
      DataRequestExecutionResource drer,
      ResourceID dataResourceID,
      String collection) throws Exception {
        
      // Same pipeline shape as listCollections, using XMLListResources and yielding resource
      // names.
      XMLListResources listResources = new XMLListResources();
      listResources.setResourceID(dataResourceID);
      if (collection != null)
	   {
	         listResources.addParentCollection(collection);
	   }

      DeliverToRequestStatus deliverToRequestStatus =
                                       new DeliverToRequestStatus();
      deliverToRequestStatus.connectInput(listResources.getDataOutput());

      PipelineWorkflow pipeline = new PipelineWorkflow();
      pipeline.add(listResources);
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
         append_nl("A problem has occured...listResources()");
         while(e != null)
         {
             append_nl(e.getMessage());
             e = e.getCause();
         }
         return;
      }
      RequestStatus status = 
                                  requestResource.getRequestStatus();
      append_nl(status.getExecutionStatus());
      while(listResources.hasNextData()) 
	   {
         DataIterator iterator = listResources.nextData();
         while(iterator.hasNext())
         {
            //
            // List the next resource name
            //
            append_nl(iterator.next());
         }
      }
  }

  /**
   * Performs an XPath query on an XML resource.
   */
  private void xpathQuery(
      DataRequestExecutionResource drer,
      ResourceID dataResourceID,
      String collection,
      String resource,
      List namespaces,
      String xpath) throws Exception {
                
      XPathQuery xpathStatement = new XPathQuery();
      xpathStatement.setResourceID(dataResourceID);
      if (collection != null)
	   {
	         xpathStatement.addCollection(collection);
	   }
	   if (resource != null)
	   {
	         xpathStatement.addResourceID(resource);
	   }
	   // The expression is always added. Collection, resource and namespaces are added only when
	   // given.
	   xpathStatement.addExpression(xpath);
	   if (namespaces != null)
	   {
	       // Namespaces are handed over as an iterator over the -n values.
	       xpathStatement.addNamespace(namespaces.iterator());
	   }
      
      DeliverToRequestStatus deliverToRequestStatus =
                                       new DeliverToRequestStatus();
      deliverToRequestStatus.connectInput(xpathStatement.getDataOutput());

      PipelineWorkflow pipeline = new PipelineWorkflow();
      pipeline.add(xpathStatement);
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
         append_nl("A problem has occured...");
         while(e != null)
         {
             append_nl(e.getMessage());
             e = e.getCause();
         }
         return;
      }
      RequestStatus status = 
                                  requestResource.getRequestStatus();
      append_nl(status.getExecutionStatus());
      // Each result arrives as a Reader and is copied line by line, each line followed by an HTML
      // break.
      while(xpathStatement.hasNextResult()) 
	   {
         Reader reader = xpathStatement.getNextResult();
            
         //
         // Print out the result
         //
         BufferedReader buffReader = new BufferedReader(reader);
         String line = null;
         
         while((line = buffReader.readLine()) != null)
         {
             append_nl(line);
         }
      }
  }

  /**
   * Appends the message to the result buffer, followed by an HTML line break.
   */
  public void append_nl(Object o) {
      // For example, "Command: xpath" becomes "Command: xpath<br>\n", and null becomes "null<br>\n".
      result.append(o+"<br>\n");
  }

  public static void main(String []args) {
      // With no arguments, prints usage and runs a fixed listCollections request. On an exception
      // only a fixed message is printed, and the result stays "".
      if(args.length == 0) {
              System.out.println("Usage: set classpath correctly, ensure tomcat is running, and OGSA-DAI and eXist are deployed \n" +
                             "run at command line: java org.galrolia.portlets.util.XMLDBClientUtil   -u http://daihost.example:8080/dai/services -d ExistDataResource -c listCollections");
              XMLDBClientUtil client = new XMLDBClientUtil();
              String result = ""; 
              try {
                   result = client.execute("-u http://daihost.example:8080/dai/services -d ExistDataResource -c listCollections");
              }
              catch(Exception e) {
                   System.out.println("error: exception calling execute");  
              }
              System.out.println(result);
      }
      else {
              XMLDBClientUtil client = new XMLDBClientUtil();
              String result = ""; 
              try {
                   result = client.execute(args);
              }
              catch(Exception e) {
                   System.out.println("error: exception calling execute");  
              }
              System.out.println(result);
      }
  }

}
