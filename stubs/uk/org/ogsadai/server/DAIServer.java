/*
 * Serves one HTTP context: each posted body is split into name and value lists, execute looks up
 * the data resource folder and then the collection sub-folder and runs a listing or an XPath query
 * there, and the handler answers COMPLETED with one URL-encoded result per line. Any exception
 * turns the answer into status 500 carrying only the exception's message. Listings are sorted by
 * name.
 */
package uk.org.ogsadai.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the OGSA-DAI server with its XML data resources, computing every answer from a
 * folder at each request. Each sub-folder of the folder is a data resource named by its ID; inside
 * one, sub-folders are collections and files are resources (XML documents).
 * <p>
 * Its data request execution resource answers at /dai/services/DataRequestExecutionResource the
 * requests that the stand-in client toolkit posts: "name=value" lines, values URL-encoded. The
 * answer is "COMPLETED" and one URL-encoded result per line, or an error status with the message.
 * <p>
 * Run it with: java uk.org.ogsadai.server.DAIServer PORT FOLDER
 */
public class DAIServer
{
    public static void main(String[] args) throws IOException
    {
        start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("DAI server on port " + args[0] + " over " + args[1]);
    }

    /**
     * Starts the server on the port, 0 for any free one, and returns it running.
     */
    public static HttpServer start(int port, final File folder) throws IOException
    {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/dai/services/DataRequestExecutionResource", new HttpHandler()
        {
            public void handle(HttpExchange exchange) throws IOException
            {
                int code = 200;
                StringBuilder answer = new StringBuilder("COMPLETED\n");
                try
                {
                    for (String result : execute(folder, readRequest(exchange.getRequestBody())))
                    {
                        answer.append(URLEncoder.encode(result, "UTF-8")).append('\n');
                    }
                }
                catch (Exception e)
                {
                    code = 500;
                    answer = new StringBuilder(String.valueOf(e.getMessage()));
                }
                byte[] body = answer.toString().getBytes("UTF-8");
                exchange.sendResponseHeaders(code, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return server;
    }

    private static Map<String, List<String>> readRequest(InputStream in) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        Map<String, List<String>> request = new HashMap<String, List<String>>();
        for (String line : bytes.toString("UTF-8").split("\n"))
        {
            int eq = line.indexOf('=');
            if (eq < 0) continue;
            String name = line.substring(0, eq);
            if (!request.containsKey(name)) request.put(name, new ArrayList<String>());
            request.get(name).add(URLDecoder.decode(line.substring(eq + 1), "UTF-8"));
        }
        return request;
    }

    private static String value(Map<String, List<String>> request, String name)
    {
        List<String> values = request.get(name);
        return values == null ? null : values.get(0);
    }

    /**
     * Runs one activity: listCollections, listResources or xpath.
     */
    static List<String> execute(File folder, Map<String, List<String>> request) throws Exception
    {
        String resourceID = value(request, "resource");
        File resource = new File(folder, String.valueOf(resourceID));
        if (!resource.isDirectory()) throw new IllegalArgumentException("Unknown data resource: " + resourceID);
        String collectionName = value(request, "collection");
        File collection = collectionName == null ? resource : new File(resource, collectionName);
        if (!collection.isDirectory()) throw new IllegalArgumentException("Unknown collection: " + collectionName);

        String activity = value(request, "activity");
        if (activity.equals("listCollections")) return list(collection, true);
        if (activity.equals("listResources")) return list(collection, false);
        if (!activity.equals("xpath")) throw new IllegalArgumentException("Unknown activity: " + activity);

        String documentName = value(request, "document");
        List<File> documents = new ArrayList<File>();
        if (documentName == null)
        {
            for (String name : list(collection, false)) documents.add(new File(collection, name));
        }
        else
        {
            documents.add(new File(collection, documentName));
            if (!documents.get(0).isFile()) throw new IllegalArgumentException("Unknown resource: " + documentName);
        }
        return xpath(documents, value(request, "expression"), request.get("namespace"));
    }

    /**
     * The sorted names of the sub-folders, or of the files, of a folder.
     */
    private static List<String> list(File folder, boolean folders)
    {
        List<String> names = new ArrayList<String>();
        for (File file : folder.listFiles())
        {
            if (file.isDirectory() == folders) names.add(file.getName());
        }
        Collections.sort(names);
        return names;
    }

    /**
     * Evaluates the expression over each document, binding each namespace written "prefix=uri".
     * Every node matched is one result: an element or document as its XML text, any other node
     * as its value.
     */
    private static List<String> xpath(List<File> documents, String expression, List<String> namespaces)
        throws Exception
    {
        final Map<String, String> uris = new HashMap<String, String>();
        for (String namespace : namespaces == null ? Collections.<String>emptyList() : namespaces)
        {
            int eq = namespace.indexOf('=');
            uris.put(namespace.substring(0, eq), namespace.substring(eq + 1));
        }
        XPath xpath = XPathFactory.newInstance().newXPath();
        xpath.setNamespaceContext(new NamespaceContext()
        {
            public String getNamespaceURI(String prefix)
            {
                return uris.containsKey(prefix) ? uris.get(prefix) : XMLConstants.NULL_NS_URI;
            }

            public String getPrefix(String uri)
            {
                return null;
            }

            public Iterator<String> getPrefixes(String uri)
            {
                return null;
            }
        });
        XPathExpression compiled = xpath.compile(expression);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        List<String> results = new ArrayList<String>();
        for (File document : documents)
        {
            NodeList nodes = (NodeList) compiled.evaluate(
                factory.newDocumentBuilder().parse(document), XPathConstants.NODESET);
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Node node = nodes.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE || node.getNodeType() == Node.DOCUMENT_NODE)
                {
                    StringWriter text = new StringWriter();
                    transformer.transform(new DOMSource(node), new StreamResult(text));
                    results.add(text.toString());
                }
                else
                {
                    results.add(node.getNodeValue());
                }
            }
        }
        return results;
    }
}
