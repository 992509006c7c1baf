/*
 * Tag of type KT_BYTES whose data Buffer is stored through setData at construction; getValue
 * copies the stored values out into a new byte array on each call.
 */
package kmsg;

/*******************************************************************************
* Class: KTagBytes
* Raw bytes used for tag data
*
*******************************************************************************/
public class KTagBytes extends KTag
{
    public KTagBytes(short iTagID, Buffer data)
    {
        super(iTagID, KTagType.KT_BYTES);

        this.setData(data);
    }

    public int getMaxDataLength()
    {
        return KTAG_DATA_LIMIT;
    }

    public Buffer getbufValue()
    {
        // Hands back the stored Buffer reference, not a copy.
        return mData;
    }

    public byte[] getValue()
    {
        byte[] bytes = new byte[mData.Length()];
        for (int i = 0; i < bytes.length; i++)
        {
            // The cast keeps the low eight bits, so a stored 200 comes back as the byte -56.
            bytes[i] = (byte) mData.Get(i);
        }
        return bytes;
    }
}
