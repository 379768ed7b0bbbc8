package uk.org.ogsadai.client.toolkit;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Stand-in for the OGSA-DAI client toolkit: an activity of a pipeline. It gathers the parameters
 * of the request that is sent for it, and receives the results that the request delivers from its
 * output.
 */
public abstract class Activity
{
    /** The parameters as name and value pairs, the activity's name first. */
    final List<String[]> parameters = new ArrayList<String[]>();

    /** The activity whose output this one takes, if any. */
    protected Activity input;

    /** The results delivered from this activity's output, in the server's order. */
    protected final LinkedList<String> results = new LinkedList<String>();

    protected Activity(String name)
    {
        addParameter("activity", name);
    }

    protected void addParameter(String name, Object value)
    {
        parameters.add(new String[] {name, value.toString()});
    }
}
