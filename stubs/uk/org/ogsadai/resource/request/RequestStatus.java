package uk.org.ogsadai.resource.request;

/**
 * Stand-in for the OGSA-DAI client toolkit: the status of a request, as the server reported it.
 */
public class RequestStatus
{
    private final String executionStatus;

    public RequestStatus(String executionStatus)
    {
        this.executionStatus = executionStatus;
    }

    public String getExecutionStatus()
    {
        return executionStatus;
    }
}
