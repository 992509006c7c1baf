/*
 * Represents one typed field of a message. On the wire it is a 4-byte header (ID, type code,
 * length high byte, length low byte) followed by the data bytes. getTag writes that form into a
 * Buffer, and the static parseTag reads it back and builds the tag through KTagFactory according
 * to the type code. mNextTag links tags into the chain that KMsg walks. The class also holds the
 * size limits KMsg checks.
 */
package kmsg;

public class KTag
{

    protected short mTagID;
    protected int mDataLength;
    /**
     * The KTagType order matches the KTAG_TYPE_* codes 0 to 6, but getTag maps each type by a
     * switch, so the wire code does not depend on the enum order.
     */
    public KTagType mType;

    public enum KTagType
    {
        KT_NULL,
        KT_STRING,
        KT_UINT32,
        KT_UINT16,
        KT_UINT8,
        KT_BYTES,
        KT_FLOAT
    }

    protected Buffer mData;
    protected KTag mNextTag;

    public static final int KTAG_TYPE_NULL = 0;
    public static final int KTAG_TYPE_STRING = 1;
    public static final int KTAG_TYPE_UINT32 = 2;
    public static final int KTAG_TYPE_UINT16 = 3;
    public static final int KTAG_TYPE_UINT8 = 4;
    public static final int KTAG_TYPE_BYTES = 5;
    public static final int KTAG_TYPE_FLOAT = 6;
    /**
     * The four header bytes are the ID, the type and two length bytes.
     */
    public static final int KTAG_META_LEN = 4;
    public static final int KTAG_DATA_LIMIT = 1024;

    /**
     * The message header is 2 bytes (ID and sequence), and KMsg.getMsg refuses messages whose
     * total exceeds 1024.
     */
    public static final int KMSG_META_LEN = 2;
    public static final int KMSG_DATA_LIMIT = 1024;

    protected KTag(short iTagID, KTagType iType)
    {
        mTagID = iTagID;
        mDataLength = 0;

        mType = iType;

        mData = null;

        mNextTag = null;

    }

    /**
     * The recorded length is capped while the whole buffer is kept. A 1500-byte buffer records
     * 1024, so getLength reports 1028.
     */
    protected void setData(Buffer data)
    {
        if (data.Length() > KTAG_DATA_LIMIT)
        {
            mDataLength = KTAG_DATA_LIMIT;
        }
        else
        {
            mDataLength = data.Length();
        }
        mData = data;

    }

    public int getLength()
    {
        return mDataLength + KTAG_META_LEN;
    }

    public int getDataLength()
    {
        return mDataLength;
    }

    public KTagType getTagType()
    {
        return mType;
    }

    public short getTagID()
    {
        return mTagID;
    }

    /**
     * The caller's array must hold the whole encoded tag, since every byte written to the
     * temporary Buffer is copied. The return value is the tag length, or 0 when nothing was
     * written.
     */
    public int getTag(byte[] bytes, int len)
    {
        Buffer buf = new Buffer();
        int temp = getTag(buf, len);


        for (int i = 0; i < buf.Length(); i++)
        {
             bytes[i] = (byte)buf.Get(i);
        }

        return temp;
    }

   public int getTag(Buffer buf, int len)
    {
        // Writes nothing and returns 0 if the whole tag, header included, exceeds len. For
        // example, a 3-byte string makes a 7-byte tag and needs len of at least 7.
        if (buf == null || len <= 0 || getLength() > len)
        {
            return 0;
        }

        buf.Add(mTagID);
        buf.current_pos++;

        switch (mType)
        {
            case KT_STRING:
                buf.Add((short)KTAG_TYPE_STRING);
                break;
            case KT_UINT32:
                buf.Add((short)KTAG_TYPE_UINT32);
                break;
            case KT_UINT16:
                buf.Add((short)KTAG_TYPE_UINT16);
                break;
            case KT_UINT8:
                buf.Add((short)KTAG_TYPE_UINT8);
                break;
            case KT_BYTES:
                buf.Add((short)KTAG_TYPE_BYTES);
                break;
            case KT_FLOAT:
                buf.Add((short)KTAG_TYPE_FLOAT);
                break;
            case KT_NULL:
                buf.Add((short)KTAG_TYPE_NULL);
                break;
        }

        buf.current_pos++;

        // The length goes out big-endian. For example, 300 is sent as 1 and then 44.
        buf.Add((short)(mDataLength / 0x100)); //upper byte
        buf.current_pos++;
        buf.Add((short)(mDataLength - (mDataLength / 0x100) * 0x100)); //lower byte
        buf.current_pos++;

        if (mDataLength > 0)
        {
            // Only the recorded length goes out, so data past KTAG_DATA_LIMIT is not written.
            for (int i = 0; i < mDataLength; i++)
                buf.Add(mData.Get(i));
        }

        return getLength();
    }

    /**
     * len is the number of bytes still available from current_pos. The method returns null if that
     * cannot hold the header or the declared data. It also returns null if a numeric type has the
     * wrong size or the type code is unknown. In those cases current_pos has already moved past
     * the 4 header bytes.
     */
    public static KTag parseTag(Buffer buf, int len)
    {
        KTag tag;
        short id;
        int type;
        long temp;
        int i;
        int size = 0;

        if (len < KTAG_META_LEN)
        {
            return null;
        }

        id = buf.Get(buf.current_pos);
        buf.current_pos++;
        type = buf.Get(buf.current_pos);
        buf.current_pos++;

        //get size
        size = size + buf.Get(buf.current_pos) * 0x100;
        buf.current_pos++;
        size = size + buf.Get(buf.current_pos);
        buf.current_pos++;

        if (len < KTAG_META_LEN + size)
        {
            return null;
        }

         KTagFactory factory = new KTagFactory();

        switch (type)
        {
            case KTAG_TYPE_STRING:
                byte[] sbytes = new byte[size];
                short temps;
                for (i = 0; i < size; i++)
                {
                    temps = buf.Get(buf.current_pos);
                    buf.current_pos += 1;
                    sbytes[i] = (byte) temps;
                }
                tag = factory.createKTag(id, new String(sbytes));
                break;

            case KTAG_TYPE_UINT32:
                if (size != 4)
                {
                    return null;
                }
                // Built in a long so values with the top bit set stay positive. For example, 0xFF,
                // 0, 0, 0 gives 4278190080.
                temp = (long) (buf.Get(buf.current_pos) & 0xFF) << 24;
                buf.current_pos += 1;
                temp += (long) (buf.Get(buf.current_pos) & 0xFF) << 16;
                buf.current_pos += 1;
                temp += (long) (buf.Get(buf.current_pos) & 0xFF) << 8;
                buf.current_pos += 1;
                temp += (long) (buf.Get(buf.current_pos) & 0xFF);
                buf.current_pos += 1;
                tag = factory.createKTag(id, temp);
                break;

            case KTAG_TYPE_UINT16:
                if (size != 2)
                {
                    return null;
                }
                // Two bytes, high first. For example, 0x12 and 0x34 give 4660.
                int inti = (buf.Get(buf.current_pos) & 0xFF) << 8;
                buf.current_pos += 1;
                inti += buf.Get(buf.current_pos) & 0xFF;
                buf.current_pos += 1;
                tag = factory.createKTag(id, inti);
                break;

            case KTAG_TYPE_UINT8:
                if (size != 1)
                {
                    return null;
                }
                short ints = (short) ((buf.Get(buf.current_pos)) & 0xFF);
                buf.current_pos += 1;
                tag = factory.createKTag(id, ints);
                break;

            // Any size is accepted here, including 0, which gives an empty buffer.
            case KTAG_TYPE_BYTES:
                Buffer bdata = new Buffer();
                for(i=0; i < size; i++)
                {
                    bdata.Add(buf.Get(buf.current_pos));
                    buf.current_pos += 1;
                }
                tag = factory.createKTag(id, bdata, size);
                break;

            case KTAG_TYPE_FLOAT:
                if (size != 4)
                {
                    return null;
                }
                temp = (buf.Get(buf.current_pos) << 24) & 0xFF000000;
                buf.current_pos += 1;
                temp |= (buf.Get(buf.current_pos) << 16) & 0xFF0000;
                buf.current_pos += 1;
                temp |= (buf.Get(buf.current_pos) << 8) & 0xFF00;
                buf.current_pos += 1;
                temp |= (buf.Get(buf.current_pos));
                buf.current_pos += 1;
                // The assembled 32 bits are reinterpreted as an IEEE float, not converted as a
                // number.
                tag = factory.createKTag(id, Float.intBitsToFloat((int) temp));
                break;

            case KTAG_TYPE_NULL:
                // No data bytes are read for this type.
                tag = factory.createKTag(id); 
                break;

            default:
                return null;
        }
        return tag;
    }

     /**
      * The base class reports 0.
      */
     public int getMaxDataLength()
    {
        return 0;
    }

    public KTag getNextTag()
    {
        return mNextTag;
    }

    public void setNextTag(KTag tag)
    {
        mNextTag = tag;
    }
}
