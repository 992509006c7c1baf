package kmsg;

import java.util.ArrayList;

/*******************************************************************************
* Class: Buffer
* A growable list of byte values (0-255, held as short) with a cursor that
* parsing moves along. Add always appends at the end, whatever current_pos is.
*
*******************************************************************************/
public class Buffer
{
    public int current_pos = 0;

    private final ArrayList<Short> mBytes = new ArrayList<Short>();

    public Buffer()
    {
    }

    /** One byte. */
    public Buffer(short val)
    {
        Add(val);
    }

    /** Two bytes, big-endian. */
    public Buffer(int val)
    {
        Add(val >> 8);
        Add(val);
    }

    /** Four bytes, big-endian, the low 32 bits. */
    public Buffer(long val)
    {
        for (int shift = 24; shift >= 0; shift -= 8)
        {
            Add((int) (val >> shift));
        }
    }

    /** The four bytes of the IEEE 754 bits, big-endian. */
    public Buffer(float val)
    {
        this((long) Float.floatToIntBits(val));
    }

    /** The string's bytes in the platform default charset, as parseTag decodes them. */
    public Buffer(String str)
    {
        this(str.getBytes());
    }

    public Buffer(byte[] bytes)
    {
        for (byte b : bytes)
        {
            Add(b);
        }
    }

    public void Add(short val)
    {
        mBytes.add((short) (val & 0xFF));
    }

    public void Add(int val)
    {
        Add((short) val);
    }

    public void Add(Buffer buf)
    {
        mBytes.addAll(buf.mBytes);
    }

    public short Get(int i)
    {
        return mBytes.get(i);
    }

    public int Length()
    {
        return mBytes.size();
    }

    private long getBigEndian(int count)
    {
        long val = 0;
        for (int i = 0; i < count; i++)
        {
            val = (val << 8) | Get(i);
        }
        return val;
    }

    /** Every byte, a trailing null character included. */
    public String getDataStr()
    {
        byte[] bytes = new byte[Length()];
        for (int i = 0; i < bytes.length; i++)
        {
            bytes[i] = (byte) Get(i);
        }
        return new String(bytes);
    }

    public short getDataUint8()
    {
        return Get(0);
    }

    public int getDataUint16()
    {
        return (int) getBigEndian(2);
    }

    public Long getDataUint32()
    {
        return getBigEndian(4);
    }

    public float getDataFloat()
    {
        return Float.intBitsToFloat((int) getBigEndian(4));
    }
}
