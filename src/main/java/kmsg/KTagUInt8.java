package kmsg;

/*******************************************************************************
* Class: KTagUInt8
* UINT8s used for Tag data
*
*******************************************************************************/
public class KTagUInt8 extends KTag
{

    /**
     * A short is used because a Java byte is signed and cannot hold 128 to 255.
     */
    public KTagUInt8(short iTagID, short val)
{
/*******************************************************************************
* KTagUINT8()
* Constructor
*
* Return value:
* none
*******************************************************************************/
        super(iTagID, KTagType.KT_UINT8);

        //Create a buffer to hold the data
        this.setData(new Buffer(val));
    }


    public int getMaxDataLength()
    {
/*******************************************************************************
* getMaxDataLength()
* Return the maximum allowed length for this KTag type
*
* Return value:
* maximum allowed length for the data buffer
*******************************************************************************/

        return 1;
    }


    public short getValue()
    {
/*******************************************************************************
* getValue()
* Return the value wrapped by this object.
*
* Return value:
* value as a short, 0 if there is no data
*******************************************************************************/
        short val = 0;

        // A tag with no data reads as 0 rather than throwing.
        if (mData != null) val = mData.getDataUint8();

        return val;
    }

    
    
} //class KTagUInt8
