/*
 * Error with code KOURIER_ERROR_UNKNOWN_MSGID, keeping the message id it was built with.
 */
package kmsg;

public class KErrorMsgID extends KourierError
{
    private final short mId;

    public KErrorMsgID(short id)
    {
        super(Code.KOURIER_ERROR_UNKNOWN_MSGID);
        mId = id;
    }

    public short getId()
    {
        return mId;
    }
}
