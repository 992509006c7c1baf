/*
 * Base of Kourier's errors: each holds one Code, which the subclass passes to the protected
 * constructor, so only subclasses and kmsg classes can create one. Subclasses add any detail
 * fields, such as an id or a length.
 */
package kmsg;

/*******************************************************************************
* Class: KourierError
* One error found by Kourier; subclasses carry the details of each code
*
*******************************************************************************/
public class KourierError
{
    public enum Code
    {
        KOURIER_ERROR_NONE,
        KOURIER_ERROR_UNKNOWN_MSGID,
        KOURIER_ERROR_UNKNOWN_TAGID,
        KOURIER_ERROR_MISSING_TAG,
        KOURIER_ERROR_TAG_TYPE,
        KOURIER_ERROR_BUFFER_SIZE,
        KOURIER_ERROR_MSG_PROCESS,
        KOURIER_ERROR_MSG_PARSE,
        KOURIER_ERROR_TAG_PROCESS,
        KOURIER_ERROR_TAG_PARSE,
        KOURIER_ERROR_NULL_POINTER
    }

    /**
     * Set once at construction; getCode returns it unchanged.
     */
    private final Code mCode;

    protected KourierError(Code code)
    {
        mCode = code;
    }

    public Code getCode()
    {
        return mCode;
    }
}
