package uk.org.ogsadai.client.toolkit;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the OGSA-DAI client toolkit: the activities of one request, in the order added.
 */
public class PipelineWorkflow
{
    final List<Activity> activities = new ArrayList<Activity>();

    public void add(Activity activity)
    {
        activities.add(activity);
    }
}
