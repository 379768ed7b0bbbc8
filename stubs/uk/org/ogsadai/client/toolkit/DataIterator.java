package uk.org.ogsadai.client.toolkit;

import java.util.LinkedList;

/**
 * Stand-in for the OGSA-DAI client toolkit: walks the names that a request delivered to an
 * activity, taking each from the activity as it goes.
 */
public class DataIterator
{
    private final LinkedList<String> data;

    public DataIterator(LinkedList<String> data)
    {
        this.data = data;
    }

    public boolean hasNext()
    {
        return !data.isEmpty();
    }

    public String next()
    {
        return data.removeFirst();
    }
}
