package kmsg;

import java.util.ArrayList;

public class KourierObject
{
/*******************************************************************************
* Class: KourierObject
* Group of KTags headed by a meta tag
*
*
*******************************************************************************/

   short mObjectID; // ID of this Kourier Object (meta-tag ID)
   ArrayList<KTag> mTags = new ArrayList<>();
   KTag mIDTag;


   /**
    * With a null meta tag the object ID keeps Java's default of 0, and there is no ID tag.
    */
   public KourierObject( KTag meta )
   {

      // Initialize members
      if( meta == null )
      {
         mIDTag = null;
      }
      else
      {
         mObjectID = meta.getTagID();
         mIDTag = meta;
      }

      mTags.clear();

   }




   public short getID()
   {
      return mObjectID;
   }

   public short getTagCount()
   {
      return (short)mTags.size();
   }

   public ArrayList<KTag> getTags()
   {
      return mTags;
   }

   /**
    * Package-private, so only kmsg code such as KourierMessage.parseKMsg adds tags.
    */
   void addTag( KTag tag )
   {

      mTags.add(tag);
   }




} // class KourierObject
