/*
 * Error with code KOURIER_ERROR_BUFFER_SIZE, keeping the length it was built with.
 */
package kmsg;

public class KErrorBufferSize extends KourierError
{
    private final int mLen;

    public KErrorBufferSize(int len)
    {
        super(Code.KOURIER_ERROR_BUFFER_SIZE);
        mLen = len;
    }

    public int getLen()
    {
        return mLen;
    }
}
