/*
 * Builds KTags, either by copying an existing tag or from an ID and a value. createKTag(KTag)
 * switches on the tag type and rebuilds the tag from its ID and value. The other overloads pick
 * the tag kind from the Java type of the value: none gives Null, String gives String, long gives
 * UInt32, float gives Float, int gives UInt16, short gives UInt8, and Buffer or byte[] gives
 * Bytes. Each int-ID overload narrows the ID to short and delegates to the short-ID version.
 */
package kmsg;

/*******************************************************************************
* Class: KTagFactory
* create KTags
*
*******************************************************************************/
public class KTagFactory {

public KTagFactory()
{
/*******************************************************************************
* KTagFactory()
* Constructor
*
* Return values:
* none
*******************************************************************************/
}



/*******************************************************************************
* createKTag()
* Return a copy of the KTag passed, built according to its type.
*
* Arguments:
* KTag type variable
*
* Return values:
* KTag, or null if the KTag is null or of an unknown type
*******************************************************************************/

public KTag createKTag(KTag Ktag )
{
	// Stays null when Ktag is null or its type falls to the default branch, so callers must check
	// for null.
	KTag result = null;
	Buffer buf = new Buffer();
	
	if(Ktag != null)
	{
		switch(Ktag.getTagType())
		{
		
			case KT_NULL:
				result = new KTagNull(Ktag.getTagID());
				break;
		
			case KT_STRING:
				// The cast assumes the reported tag type matches the subclass; a mismatch throws
				// ClassCastException.
				KTagString tagString = (KTagString) Ktag;
			
				// Get the value of the tag.
				String temp = tagString.getValue();
			
				// The copy is rebuilt from getValue, which trims and strips NUL characters; the
				// KTagString constructor then appends one terminator again.
				result = new KTagString(Ktag.getTagID(), temp);
				break;
				
			case KT_UINT32:
				KTagUInt32 tagU32 = (KTagUInt32) Ktag;
				result = new KTagUInt32(Ktag.getTagID(), tagU32.getValue());
				break;
				
			case KT_FLOAT:
				KTagFloat tagFloat = (KTagFloat) Ktag;
				result = new KTagFloat(Ktag.getTagID(), tagFloat.getValue());
				break;

			case KT_UINT16:
				KTagUInt16 tagU16 = (KTagUInt16) Ktag;
				result = new KTagUInt16(Ktag.getTagID(), tagU16.getValue());
				break;

			case KT_UINT8:
				KTagUInt8 tagU8 = (KTagUInt8) Ktag;
				result = new KTagUInt8(Ktag.getTagID(), tagU8.getValue());
				break;

			case KT_BYTES:
                KTagBytes tagBytes = (KTagBytes)Ktag;
				
                // Get the value of the tag.
                buf = tagBytes.getbufValue();
			
                result = new KTagBytes(Ktag.getTagID(), buf);
				break;
				
			default:
				break;
		
		}
		
		
	
	}
		
	
	
	return result;
}


public KTag createKTag( short  iTagID)
{
	return new KTagNull(iTagID);
}

/**
 * Narrowing keeps only the low 16 bits, so an ID of 70000 becomes 4464.
 */
public KTag createKTag( int  iTagID) { return createKTag((short) iTagID); }

public KTag createKTag( short  iTagID, String value)
{
    return new KTagString(iTagID, value);
}

public KTag createKTag( int  iTagID, String value) { return createKTag((short) iTagID, value); }

public KTag createKTag( short iTagID, long value)
{
	return new KTagUInt32(iTagID, value);
}

public KTag createKTag( int iTagID, long val) { return createKTag((short)iTagID, val); }

public KTag createKTag( short iTagID, float val)
{
	return new KTagFloat(iTagID, val);
}

public KTag createKTag( int iTagID, float val) { return createKTag((short) iTagID, val); }

/**
 * An int value selects UInt16, so a caller wanting UInt32 must pass a long, for example 5L.
 */
public KTag createKTag( short iTagID, int val)
{
    return new KTagUInt16(iTagID, val);
}

 public KTag createKTag( int iTagID, int val) { return createKTag((short) iTagID, val); }

public KTag createKTag( short iTagID, short val)
{
    return new KTagUInt8(iTagID, val);
}
 public KTag createKTag( int iTagID, short val) { return createKTag((short) iTagID, val); }

public KTag createKTag( short iTagID, Buffer bytes, int len)
{
	Buffer buf = new Buffer();
	// Copies only the first len entries, one at a time.
	for (int i = 0; i < len; i++)
		buf.Add(bytes.Get(i));
	return new KTagBytes(iTagID, buf);
}

public KTag createKTag( int iTagID, Buffer bytes, int len) 
{
	return createKTag((short) iTagID, bytes, len);
}

public KTag createKTag( short iTagID, byte[] bytes, int len)
{
	// Arrays.copyOf truncates to len or pads with zeros, so 3 bytes with len 5 gives those 3 bytes
	// and two zeros. A negative len throws NegativeArraySizeException.
	return new KTagBytes(iTagID, new Buffer(java.util.Arrays.copyOf(bytes, len)));
}

public KTag createKTag( int iTagID, byte[] bytes, int len) 
{ 
	return createKTag((short) iTagID, bytes, len); 
}

public KTag createKTag(int iTagID, byte[] bytes) 
{ 
	// A null array throws NullPointerException when its length is read.
	return createKTag((short) iTagID, bytes, bytes.length); 
}


} //class KTagFactory
