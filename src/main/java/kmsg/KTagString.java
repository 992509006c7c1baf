package kmsg;

/*******************************************************************************
* Class: KTagString
* Strings used for tag data
*
*******************************************************************************/
public class KTagString extends KTag
{

    public KTagString(short iTagID, String str)
    {
/*******************************************************************************
* KTagString()
* Constructor
*
* Return value:
* none
*******************************************************************************/
        super(iTagID, KTagType.KT_STRING);

    if (str.length() >= 1024 )
    {
        char [] t = str.toCharArray();
        t[1023] = '\0';
        str = new String(t, 0, 1024);
    }

        // Every stored string ends with a null character, and getValue uses that terminator to
        // decide whether to strip nulls.
        if(!str.endsWith("\0"))
            str = str + "\0";

        this.setData(new Buffer(str));

    }


    public int getMaxDataLength()
    {
    /**************************************************************************
    * getMaxDataLength()
    * Return the maximum allowed length for this KTag type
    *
    * Return values:
    * Maximum length of the KTag data
    **************************************************************************/

        return KTAG_DATA_LIMIT;
    }

    public String getValue()
    {
    /**************************************************************************
    * getValue()
    * return the string wrapped by this object.
    * If the data ends with a null character, the string is trimmed and all
    * null characters are removed.
    *
    * Return value:
    * string
    **************************************************************************/

        String data;
        // Any failure, including a tag with no data, yields an empty string instead of an
        // exception.
        try
        {
            data = mData.getDataStr();


            if (data.endsWith("\0"))
            {
                // trim drops leading and trailing characters up to space, which includes null, and
                // then any remaining nulls are removed, e.g. " ab\0" becomes "ab".
                data = data.trim().replace("\0", "");
            }
        }
        catch(Exception e) { data = ""; } //If something went wrong converting
                                        //to a string then just return an empty string
        return data;
    }
}
