package uk.org.ogsadai.client.toolkit.activities.delivery;

import uk.org.ogsadai.client.toolkit.Activity;

/**
 * Stand-in for the OGSA-DAI client toolkit: delivers the output connected to it with the request
 * status, so the results come back to the activity that produced them.
 */
public class DeliverToRequestStatus extends Activity
{
    public DeliverToRequestStatus()
    {
        super("deliverToRequestStatus");
    }

    public void connectInput(Activity output)
    {
        input = output;
    }
}
