/*
 * Error with code KOURIER_ERROR_MISSING_TAG that keeps the tag and gives its id as an int through
 * getId.
 */
package kmsg;

import com.elranix.kmsg.kourier.ITag;

public class KErrorMissingTag extends KourierError
{
    private final ITag mTag;

    public KErrorMissingTag(ITag tag)
    {
        super(Code.KOURIER_ERROR_MISSING_TAG);
        mTag = tag;
    }

    public int getId()
    {
        return mTag.intValue();
    }
}
