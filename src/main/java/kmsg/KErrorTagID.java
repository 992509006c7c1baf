/*
 * Error with code KOURIER_ERROR_UNKNOWN_TAGID, keeping the tag id it was built with.
 */
package kmsg;

public class KErrorTagID extends KourierError
{
    private final short mId;

    public KErrorTagID(short id)
    {
        super(Code.KOURIER_ERROR_UNKNOWN_TAGID);
        mId = id;
    }

    public short getId()
    {
        return mId;
    }
}
