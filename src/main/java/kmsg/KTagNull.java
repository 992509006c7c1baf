package kmsg;

/*******************************************************************************
* Class: KTagNull
* A tag with no data: on the wire only its 4-byte header. Meta tags that open
* an object are of this type.
*
*******************************************************************************/
public class KTagNull extends KTag
{
    public KTagNull(short iTagID)
    {
        super(iTagID, KTagType.KT_NULL);
    }
}
