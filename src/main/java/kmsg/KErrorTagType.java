/*
 * Error with code KOURIER_ERROR_TAG_TYPE, keeping the short id it was built with.
 */
package kmsg;

public class KErrorTagType extends KourierError
{
    private final short mId;

    public KErrorTagType(short id)
    {
        super(Code.KOURIER_ERROR_TAG_TYPE);
        mId = id;
    }

    public short getId()
    {
        return mId;
    }
}
