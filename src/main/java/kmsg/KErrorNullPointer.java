/*
 * Error with code KOURIER_ERROR_NULL_POINTER; it carries no detail beyond its code.
 */
package kmsg;

public class KErrorNullPointer extends KourierError
{
    public KErrorNullPointer()
    {
        super(Code.KOURIER_ERROR_NULL_POINTER);
    }
}
