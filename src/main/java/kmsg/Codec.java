package kmsg;

import com.elranix.kmsg.kourier.KourierDictDef;
import com.elranix.kmsg.kourier.KourierTagDef;

/*******************************************************************************
* Class: Codec
* Builds tags with the type a dictionary gives their id, and reads any tag's
* value whatever its actual type, as an unsigned number or as text.
*
*******************************************************************************/
public class Codec
{
    private final KourierDictDef mDictDef;
    private final KTagFactory mFactory = new KTagFactory();

    public Codec(KourierDictDef dictDef)
    {
        mDictDef = dictDef;
    }

    /** The dictionary's type for this id, or null when the id is unknown. */
    private KTag.KTagType typeOf(int id)
    {
        for (KourierTagDef def : mDictDef.getTagDefinitions())
        {
            if (def.getTagId() == id)
            {
                return def.getTagType();
            }
        }
        return null;
    }

    public KTag getTag(int id)
    {
        return mFactory.createKTag(id);
    }

    public KTag getTag(int id, String value)
    {
        return build(id, KTag.KTagType.KT_STRING, value);
    }

    public KTag getTag(int id, short value)
    {
        return build(id, KTag.KTagType.KT_UINT8, String.valueOf(value));
    }

    public KTag getTag(int id, long value)
    {
        return build(id, KTag.KTagType.KT_UINT32, String.valueOf(value));
    }

    /**
     * Builds the tag with the dictionary's type, falling back on the value's own type for an
     * unknown id. Returns null when the value is no number and the type wants one.
     */
    private KTag build(int id, KTag.KTagType valueType, String value)
    {
        KTag.KTagType type = typeOf(id);
        if (type == null)
        {
            type = valueType;
        }

        try
        {
            switch (type)
            {
                case KT_NULL:
                    return mFactory.createKTag(id);
                case KT_UINT32:
                    return mFactory.createKTag(id, Long.parseLong(value));
                case KT_UINT16:
                    return mFactory.createKTag(id, Integer.parseInt(value));
                case KT_UINT8:
                    return mFactory.createKTag(id, Short.parseShort(value));
                case KT_FLOAT:
                    return mFactory.createKTag(id, Float.parseFloat(value));
                case KT_BYTES:
                    return mFactory.createKTag(id, value.getBytes());
                default:
                    return mFactory.createKTag(id, value);
            }
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }

    /** The tag's value as a number whatever its type; 0 for a null, text or bytes tag. */
    private Number getNumber(KTag tag)
    {
        if (tag instanceof KTagUInt8)
        {
            return ((KTagUInt8) tag).getValue();
        }
        if (tag instanceof KTagUInt16)
        {
            return ((KTagUInt16) tag).getValue();
        }
        if (tag instanceof KTagUInt32)
        {
            return ((KTagUInt32) tag).getValue();
        }
        if (tag instanceof KTagFloat)
        {
            return ((KTagFloat) tag).getValue();
        }
        return 0;
    }

    /** Never null: numbers give their decimal text, a null tag or no tag gives "". */
    public String getString(KTag tag)
    {
        if (tag instanceof KTagString)
        {
            return ((KTagString) tag).getValue();
        }
        if (tag instanceof KTagBytes)
        {
            return new String(((KTagBytes) tag).getValue());
        }
        if (tag instanceof KTagFloat)
        {
            return String.valueOf(((KTagFloat) tag).getValue());
        }
        if (tag == null || tag.getTagType() == KTag.KTagType.KT_NULL)
        {
            return "";
        }
        return String.valueOf(getNumber(tag).longValue());
    }

    /** 0..255 */
    public short getUInt8(KTag tag)
    {
        return (short) (getNumber(tag).longValue() & 0xFF);
    }

    /** 0..65535 */
    public int getUInt16(KTag tag)
    {
        return (int) (getNumber(tag).longValue() & 0xFFFF);
    }

    /** 0..4294967295 */
    public long getUInt32(KTag tag)
    {
        return getNumber(tag).longValue() & 0xFFFFFFFFL;
    }

    public float getFloat(KTag tag)
    {
        return getNumber(tag).floatValue();
    }
}
