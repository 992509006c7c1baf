package kmsg;

import java.util.LinkedList;

/*******************************************************************************
* Class: KourierErrors
* The errors one Kourier call found, pulled first in, first out
*
*******************************************************************************/
public class KourierErrors
{
    private final LinkedList<KourierError> mErrors = new LinkedList<KourierError>();

    public void addError(KourierError error)
    {
        mErrors.add(error);
    }

    /** The next error, or null once every error has been pulled. */
    public KourierError pullError()
    {
        return mErrors.poll();
    }

    public int size()
    {
        return mErrors.size();
    }
}
