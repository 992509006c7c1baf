package kmsg;

/*******************************************************************************
* Class: KTagUInt16
* UInt16s used for Tag data.
*
*******************************************************************************/


public class KTagUInt16 extends KTag
{
    /**
     * The value is passed as an int because a Java short cannot hold the unsigned range 0 to
     * 65535.
     */
    public KTagUInt16(short iTagID, int val)
    {
/*******************************************************************************
* KTagUint16()
* Constructor
*
* Return value:
* none
*******************************************************************************/
        super(iTagID, KTagType.KT_UINT16);

        this.setData(new Buffer(val));
    }


    public int getMaxDataLength()
    {
    /**************************************************************************
    * getMaxDataLength()
    * Return the maximum allowed length for the data buffer for this KTag type.
    *
    * Return value:
    * Maximum length of the KTag data
    **************************************************************************/

        return 2;  // == 16 bits
    }


    public int getValue()
    {
    /**************************************************************************
    * getValue()
    * return the int wrapped by this object.
    *
    * Return value:
    * int wrapped by this object, 0 if there is no data
    **************************************************************************/
        int val = 0;

        // A tag with no data reads as 0, and getDataUint16 is only called when a Buffer is set.
        if (mData != null) val = mData.getDataUint16();

        return val;
    }

} // class KTagUINT16
