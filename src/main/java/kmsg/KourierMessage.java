package kmsg;

import com.elranix.kmsg.kourier.KourierDictDef;

import java.util.ArrayList;

public class KourierMessage
{
/*******************************************************************************
* Class: KourierMessage
* Holds the tags of a KMsg, grouped into KourierObjects by their meta tags
*
*******************************************************************************/


   short mMessageID;  // message ID

    ArrayList<KTag> mTags = new ArrayList<>();
    ArrayList<KourierObject> mObjects = new ArrayList<>();
    KourierErrors mLastErrors;


    public KourierMessage()
    {
        /**
        * Default
        */
        mMessageID = 0;

        // Initialize all other members
        mTags.clear();
        mObjects.clear();
    }

    public KourierMessage(short iMessageID)
    {
        /**

        * Constructor
        */
        mMessageID = iMessageID;

        // Initialize all other members
        mTags.clear();
        mObjects.clear();
    }


    public short getID()
    {
        return mMessageID;
    }

    public short getTagCount()
    {
     return (short) mTags.size();
    }

    public short getObjectCount()
    {
        return (short) mObjects.size();
    }

    public ArrayList<KTag> getTags()
    {
        return mTags;
    }

    public ArrayList<KourierObject> getObjects()
    {
        return mObjects;
    }


    /**
     * Leaves this object's tags and objects untouched: the parsed form is a new KourierMessage,
     * and only mLastErrors changes here. Tags before the first meta tag go to the message, and
     * each meta tag opens a new object that takes the tags after it. E.g. tags A, M1, B, C, M2, D,
     * with M1 and M2 meta, give message tag A, object M1 with B and C, and object M2 with D.
     */
    public KourierMessage parseKMsg( KourierDictDef dict, KMsg msg )
    {
/*---------------------------------------------------------------------------
 * This method parses a KMsg and converts it into a KourierMessage with
 * KourierObjects and integrated Tag values.
 *
 * Copies of the KMsg's KTags are added to tagvect and then passed via
 * KourierObjects or the KourierMessage to the client.
 *
 * @param dict the Dict to dictate what the Meta tags are
 * @param msg the KMsg to parse
 * @return result  null if an argument was null (see getLastErrors())
---------------------------------------------------------------------------*/

        KourierMessage result = null;
        ArrayList<KTag> tagvect = new ArrayList<>();

        // Errors from an earlier call are dropped, so after a successful parse getLastErrors
        // returns null.
        if ((mLastErrors != null))
        {
            mLastErrors = null;
        }

        if ((dict == null) || (msg == null))
        {   // a required argument was null
            mLastErrors = new KourierErrors();
            mLastErrors.addError(new KErrorNullPointer());
            return result;
        }




        result = new KourierMessage(msg.getMsgID());

        short tagcount = msg.getTagCount();

        // Clear the current tagvect
        tagvect.clear();


        // The KMsg's cursor may have been left at the end by an earlier walk such as checkMessage.
        msg.gotoFirst();                //reset the KMsg to the first tag

        KTag ktag = msg.getTag(); // has to be here in order to not infinitely loop
        while (ktag != null)
        {
            KTagFactory factory = null;
            factory = new KTagFactory();
            KTag tagcopy = null;
            // Tags of a type the factory does not handle come back null and are left out of the
            // result.
            tagcopy = factory.createKTag(ktag);

            if (tagcopy != null)
            {
                tagvect.add(tagcopy);
            }

            ktag = msg.getTag();
        }

        // OK, all the KTags that were in the KMsg have now been copied
        // and put into tagvect.
        // Now cycle through them and populate the KourierObjects and the
        // KourierMessage

        KourierObject object = null;

        for (int i = 0; i < tagvect.size(); i++)
        {

            KTag tag = tagvect.get(i);

            Kourier k = new Kourier(dict);
            // The meta tag itself is not in the object's tag list; the object keeps it as its ID
            // tag.
            if (k.isMeta(dict, tag.getTagID()))
            { // This tag is Meta and will begin a new KourierObject
                object = new KourierObject(tag);
                result.addObject(object);
            }
            else //OK, tag is not a Meta value so it should be added
            {   //to the current KourierObject if possible. If there
                //isn't a current object, add it to the KourierMessage

                if (object == null)
                {
                    result.addTag(tag);
                }
                else
                {
                    object.addTag(tag);
                }
            }
        }

        return result;
    }

    public KourierErrors getLastErrors() { return  mLastErrors; }
    public void addTag(KTag tag)
    {
        mTags.add(tag);
    }
    public void addObject(KourierObject object)
    {
        mObjects.add(object);
    }



    /**
     * A null list is ignored.
     */
    public void clearKTagVect(ArrayList<KTag> vect)
    {
        if (vect != null)
        {
            vect.clear();
        }
    }


} // class KourierMessage
