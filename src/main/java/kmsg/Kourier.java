package kmsg;

import com.elranix.kmsg.kourier.ITag;
import com.elranix.kmsg.kourier.KourierDictDef;
import com.elranix.kmsg.kourier.KourierMetaDef;
import com.elranix.kmsg.kourier.KourierMsgDef;
import com.elranix.kmsg.kourier.KourierTagDef;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages move through two queues. sendMessage fills the outbound list and bytesOut drains it;
 * bytesIn fills the inbound list and getMessage drains it. Only messages that pass checkMessage
 * enter either list.
 */
public class Kourier
{
/*******************************************************************************
* Class: Kourier
* Class to handle inbound and outbound message processing
*
*******************************************************************************/





    KList mInList;
    KList mOutList;
    KourierDictDef mDictDef;

    public Kourier(KourierDictDef iDictDef)
    {
/*******************************************************************************
* Kourier()
* Constructor.
*
* Arguments:
* iDictDef 	Kourier dictionary definition.
*
* Return values:
* none
*******************************************************************************/
        mInList = new KList();
        mOutList = new KList();
        mDictDef = iDictDef;
    }

  public KourierErrors sendMessage(KMsg msg)
  {
/*******************************************************************************
* KourierErrors
* Add msg to the outgoing list.
*
* Arguments:
* msg   KMsg to add to the outgoing list
*
* Return values:
* KourierErrors  null on no error - list of errors otherwise
*******************************************************************************/
      KourierErrors errors = null;


      // A rejected message is not queued; the caller gets the errors and still holds the message.
      errors = checkMessage(msg);

      if(errors == null)
      {
         mOutList.add(msg);
      }

      return errors;

  }


  public KMsg getMessage()
  {
/*******************************************************************************
* KMsg* getMessage()
* Retrieve a message from the inbound list
*
* Arguments:
* none
*
* Return values:
* KMsg* null if none are in list.
*******************************************************************************/

       return (KMsg) mInList.pull();	// Gets first KMsg in list and removes it
  }




public KourierErrors bytesIn(Buffer bytes, int len)
    {
        // Parse the bytes into a KMsg and add it to the inbound list if it is valid

        KourierErrors result;
    KMsg msg;

    msg = KMsg.parseMsg(bytes);

    // Bytes that do not parse give a single KErrorMsgParse error, and nothing is queued.
    if (msg == null)
    {
        KourierErrors errors = new KourierErrors();
        errors.addError(new KErrorMsgParse());
        result = errors;
    }
    else
    {
        result = checkMessage(msg);

        if (result == null)
        {
            mInList.add(msg);
        }
    }

        return result;
    }



public KourierErrors bytesIn(byte[] bytes, int len)
    {
        // Each byte is added to the Buffer as its unsigned value (0-255)
        Buffer buf = new Buffer();

        // The whole array is converted and len is passed on unchanged. Masking with 0xff turns a
        // byte of -128 into 128.
        for(int i = 0; i<bytes.length; i++)
        {
            buf.Add(bytes[i] & 0xff);
        }

        return bytesIn(buf,len);
    }



public KourierErrors bytesOut(Buffer bytes, int len)
{
/*******************************************************************************
* bytesOut()
* Copy the bytes of the first outbound list element to the bytes buffer.
*
* Arguments:
* bytes pointer to a Buffer
* len length of the Buffer
*
* Return values:
* KourierErrors null if no error
*******************************************************************************/


    // get the first msg in the list and put it's bytes into the Buffer
    KMsg msg = (KMsg) mOutList.getfirst();


    // getfirst leaves the message queued. A buffer that is too small returns KErrorBufferSize with
    // the needed length, and the same message can be fetched again with a larger one.
    if (msg != null)
    {
        KourierErrors errors;
        int msglen = msg.getMsgBytes();
        if ((len < msglen) || (bytes == null))
        {
            errors = new KourierErrors();
            errors.addError(new KErrorBufferSize(msglen));
            return errors;
        }

        int res = msg.getMsg(bytes);

        // The message is removed once getMsg has run, even when the written count differs from
        // msglen, so a failed write is not retried.
        mOutList.pull();        // removes the msg from the outbound list

        if (res != msglen)
        {
            errors = new KourierErrors();
            errors.addError(new KErrorMsgProcess());
            return errors;
        }
    }

    // An empty outbound list also returns null; bytesOutReady tells that case apart from a sent
    // message.
    return null;
}




/**
 * The target array must hold at least buf.Length() entries, or the copy throws
 * ArrayIndexOutOfBoundsException.
 */
public KourierErrors bytesOut(byte[] bytes, int len)
    {
        // Write the next outbound message into a Buffer, then copy it into the byte array

        Buffer buf = new Buffer();
        KourierErrors temp = bytesOut(buf,len);

        for(int i = 0; i < buf.Length(); i++)
        {
            // The cast keeps the low 8 bits, so a value of 200 is stored as -56.
            bytes[i] = (byte)(buf.Get(i));
        }

        return temp;
    }



public boolean bytesOutReady()
    {
        // true if there are messages waiting in the outbound list

    return (mOutList.size() > 0);
    }



/**
 * Returns null when msg is non-null and its ID has a message definition, and otherwise the errors
 * found. The tag walk moves msg's tag cursor, so callers that read tags afterwards must call
 * gotoFirst first.
 */
public KourierErrors checkMessage(KMsg msg)
{

    KourierErrors result = new KourierErrors();

    KourierMsgDef msgDef;

    if (msg == null)
    {
        result.addError(new KErrorNullPointer());
        return result;
    }

    msgDef = findMsgDef(msg.getMsgID());

    if (msgDef == null)
    {
        result.addError(new KErrorMsgID(msg.getMsgID()));
        return result;
    }

    short msgTagCount = msg.getTagCount();

    msg.gotoFirst();

    for (int i = 0; i < msgTagCount; i++)
    {
        KTag ktag = msg.getTag();

        if (ktag == null)
        {
            break;
        }
    }

        // An empty error list becomes null so that every caller can test for null.
        if(result.size() == 0)
        {
            result = null;
        }

    return result;
}



/**
 * Reads getMetaCount entries from getMetaDefinitions, so that count must not exceed the list size.
 * A null dictionary gives false.
 */
public boolean isMeta(KourierDictDef dict, short id)
    {
        // true if id is the tag ID of one of the dictionary's meta definitions

        List<KourierMetaDef> metadef = new ArrayList<KourierMetaDef>();

        if (dict != null)
        {
            metadef = dict.getMetaDefinitions();

            short metacount = (short) dict.getMetaCount();

            for (int i = 0; i < metacount; i++)
            {
                if (metadef.get(i).getTagId() == id)
                {
                    return true;
                }
            }
        }


        return false;

    }




/**
 * Each of the first getRequiredCount message tags of msgdef must match, by ordinal, one of the
 * first tagcount entries of msgtags. Each tag not found adds a KErrorMissingTag, and the result is
 * null when none are missing.
 */
private KourierErrors checkMessageTags(KourierMsgDef msgdef, ArrayList<ITag> msgtags, short tagcount)
{
/*******************************************************************************
* checkMessageTags()
* Protected definition of checkMessageTags
*
* Arguments:
* msgdef 	MessageDefinition for the KMsg in possible error
* msgtags 	Vector of TagIds contained by the KMsg
* tagcount 	Number of tags in the msgtags array
*
* Return values:
* KourierErrors pointer null if no errors, KourierErrors pointer otherwise
*
*******************************************************************************/


    KourierErrors result = new KourierErrors();
    boolean found;

    for (int i = 0; i < msgdef.getRequiredCount(); i++)
    { // cycle through the required tags

        found = false;

        for (int j = 0; j < tagcount; j++)
        { // cycle the tags present in the message looking for this one

            if (msgtags.get(j).ordinal() == msgdef.getMessageTags().get(i).intValue() )
            {
                found = true;

                break;

            }

        }


        if (!found)
        {
            result.addError(new KErrorMissingTag(msgdef.getMessageTags().get(i)));

        }

    }



    if (result.size()==0)
    {
        result = null;
    }
    return result;


    }


/**
 * Linear search; when two definitions share an ID, the first one wins.
 */
private KourierMsgDef findMsgDef(short id)
    {
        // Return the message definition with the given ID, or null if there is none

        KourierMsgDef result = null;

        for (int i=0; i < mDictDef.getMessageCount(); i++)
        {
            if (id == mDictDef.getMessageDefinitions().get(i).getMessageId())
            {
                result = mDictDef.getMessageDefinitions().get(i);
                return result;
            }
        }

        return result;
    }



private KourierTagDef findTagDef(short id)
{
/******************************************************************************
* KourierTagDef *findTagDef
* Return the Tag's definition in the dictionary
*
* Arguments:
* id 	Tag ID to be searched for
*
* Return values:
* tag definition, or null if not found
*
******************************************************************************/


    KourierTagDef result = null;

    for(int i=0; i < mDictDef.getTagCount(); i++)
    {
        if (id == mDictDef.getTagDefinitions().get(i).getTagId())
        {
            result = mDictDef.getTagDefinitions().get(i);
            return result;
        }
    }
    return result;
}

} //class Kourier closing bracket
