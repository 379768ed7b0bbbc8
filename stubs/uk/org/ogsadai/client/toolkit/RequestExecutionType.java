package uk.org.ogsadai.client.toolkit;

/**
 * Stand-in for the OGSA-DAI client toolkit: how a request is run. Only synchronous requests, which
 * have finished when execute returns, are known here.
 */
public enum RequestExecutionType
{
    SYNCHRONOUS
}
