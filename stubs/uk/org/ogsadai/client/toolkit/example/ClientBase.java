package uk.org.ogsadai.client.toolkit.example;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the OGSA-DAI client toolkit: the base of command-line clients, which reads
 * arguments written as "-flag value...".
 */
public class ClientBase
{
    /**
     * Puts each flag, without its "-", with the list of the values that follow it.
     */
    protected void parseArguments(String[] args, Map<String, List<String>> parameters)
    {
        List<String> values = null;
        for (String arg : args)
        {
            if (arg.startsWith("-"))
            {
                values = new ArrayList<String>();
                parameters.put(arg.substring(1), values);
            }
            else if (values == null)
            {
                throw new IllegalArgumentException("value " + arg + " is not given to a flag");
            }
            else
            {
                values.add(arg);
            }
        }
    }

    protected String getSingleValue(Map<String, List<String>> parameters, String flag)
    {
        List<String> values = parameters.get(flag);
        if (values == null || values.size() != 1)
        {
            throw new IllegalArgumentException("flag -" + flag + " needs exactly one value");
        }
        return values.get(0);
    }

    protected String getSingleValueOptionalFlag(Map<String, List<String>> parameters, String flag)
    {
        return parameters.containsKey(flag) ? getSingleValue(parameters, flag) : null;
    }

    protected List<String> getValuesOptionalFlag(Map<String, List<String>> parameters, String flag)
    {
        return parameters.get(flag);
    }
}
