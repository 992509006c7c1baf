/*
 * Error with code KOURIER_ERROR_MSG_PROCESS; it carries no detail beyond its code.
 */
package kmsg;

public class KErrorMsgProcess extends KourierError
{
    public KErrorMsgProcess()
    {
        super(Code.KOURIER_ERROR_MSG_PROCESS);
    }
}
