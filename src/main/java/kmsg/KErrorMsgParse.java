/*
 * Error with code KOURIER_ERROR_MSG_PARSE; it carries no detail beyond its code.
 */
package kmsg;

public class KErrorMsgParse extends KourierError
{
    public KErrorMsgParse()
    {
        super(Code.KOURIER_ERROR_MSG_PARSE);
    }
}
