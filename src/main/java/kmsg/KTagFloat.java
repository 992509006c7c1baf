package kmsg;

/*******************************************************************************
* Class: KTagFloat
* Float used for Tag data.
*
*******************************************************************************/

public class KTagFloat extends KTag{
/**
 * The float is kept in a Buffer whose data may be up to 4 bytes, the size of a Java float.
 */
public KTagFloat(short iTagID, float val)
{

/*******************************************************************************
* KTagFloat()
* Constructor
*
* Return value:
* none
*******************************************************************************/

super(iTagID, KTagType.KT_FLOAT);

this.setData(new Buffer(val));



}


public int getMaxDataLength()
{
/*******************************************************************************
* getMaxDataLength()
* Return the maximum allowed length for this KTag type
*
* Return value:
* Maximum length of the KTag data
*******************************************************************************/

return 4;
}


public float getValue()
{
/*******************************************************************************
* getValue()
* return the float wrapped by this KTagFloat
*
* Return value:
* float
*******************************************************************************/
float val = 0;

// A tag with no data reads as 0.0 rather than throwing.
if (mData != null) val = mData.getDataFloat();

return val;

}


} // class KTAgFLoat
