package kmsg;

/*******************************************************************************
* Class: KTagUInt32
* UInt32 used for Tag data
*
*******************************************************************************/
public class KTagUInt32 extends KTag
{
    /**
     * A long is used because a Java int tops out at 2147483647, below the unsigned 32-bit maximum
     * of 4294967295.
     */
    public KTagUInt32(short iTagID, long val)

{
/*******************************************************************************
* KTagUInt32()
* Constructor
*
* Return value:
* none
*******************************************************************************/

        super(iTagID, KTagType.KT_UINT32);

        this.setData(new Buffer(val));

    }

    public int getMaxDataLength()
    {
    /**************************************************************************
    * getMaxDataLength()
    * Return the maximum allowed length for this KTag type
    *
    * Return value:
    * maximum allowed length of the KTag data
    **************************************************************************/

        return 4;
    }

    public long getValue()
    {
    /**************************************************************************
    * getValue()
    * Return the unsigned 32 bit value wrapped by this object.
    *
    * Return value:
    * value as a long, 0 if there is no data
    **************************************************************************/

        long val = 0;

        // getDataUint32 returns an object, and longValue keeps the full unsigned range without
        // going negative.
        if (mData != null) val = mData.getDataUint32().longValue();

        return val;
    }

}
// No getLength() for this KTag type
