package uk.org.ogsadai.client.toolkit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

import uk.org.ogsadai.client.toolkit.activities.delivery.DeliverToRequestStatus;
import uk.org.ogsadai.resource.request.RequestStatus;

/**
 * Stand-in for the OGSA-DAI client toolkit: the data request execution resource (DRER) of a DAI
 * server, which runs requests.
 * <p>
 * For each activity whose output goes to a DeliverToRequestStatus, its parameters are posted to
 * the DRER's URL as "name=value" lines, values URL-encoded. The server answers with the execution
 * status on the first line and one URL-encoded result per line after it, which are handed to that
 * activity. Any other answer is an error, and its text becomes the message of the IOException
 * thrown.
 */
public class DataRequestExecutionResource
{
    private final URL url;

    DataRequestExecutionResource(URL url)
    {
        this.url = url;
    }

    public RequestResource execute(PipelineWorkflow pipeline, RequestExecutionType type)
        throws IOException
    {
        String status = null;
        for (Activity activity : pipeline.activities)
        {
            if (!(activity instanceof DeliverToRequestStatus)) continue;
            Activity source = activity.input;
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoOutput(true);
            Writer writer = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
            for (String[] parameter : source.parameters)
            {
                writer.write(parameter[0] + "=" + URLEncoder.encode(parameter[1], "UTF-8") + "\n");
            }
            writer.close();
            boolean ok = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                ok ? connection.getInputStream() : connection.getErrorStream(), "UTF-8"));
            if (!ok)
            {
                StringBuilder message = new StringBuilder();
                for (String line; (line = reader.readLine()) != null; ) message.append(line);
                reader.close();
                throw new IOException(message.toString());
            }
            status = reader.readLine();
            for (String line; (line = reader.readLine()) != null; )
            {
                source.results.add(URLDecoder.decode(line, "UTF-8"));
            }
            reader.close();
        }
        return new RequestResource(new RequestStatus(status));
    }
}
