package uk.org.ogsadai.client.toolkit;

import uk.org.ogsadai.resource.request.RequestStatus;

/**
 * Stand-in for the OGSA-DAI client toolkit: a request that a data request execution resource has
 * run.
 */
public class RequestResource
{
    private final RequestStatus status;

    RequestResource(RequestStatus status)
    {
        this.status = status;
    }

    public RequestStatus getRequestStatus()
    {
        return status;
    }
}
