/*
 * Holds one message: a short ID, a sequence byte and a singly linked chain of KTag objects with
 * one cursor, plus running counts of tags and tag bytes. In the sequence byte the low seven bits
 * are the number and bit 0x80 means more segments follow. getMsg writes the ID at byte 0, the
 * sequence at byte 1 and then each tag. parseMsg reverses this. segmentMessage moves the tags into
 * a chain of KMsg segments linked by mNext for getNextSegment to hand out. On the receiving side
 * addSegment moves each received segment's tags onto one message.
 */
package kmsg;

import static kmsg.KTag.KMSG_DATA_LIMIT;
import static kmsg.KTag.KMSG_META_LEN;

public class KMsg
{
    private short mMsgID;
    private short mTagCount;
    /**
     * Sum of getLength over the added tags, 4-byte tag headers included but not the 2-byte message
     * header.
     */
    private int mTagBytes;

    private KTag mFirstTag;
    private KTag mCurrentTag;

    private int mMsgSeq;

    private KMsg mSegments;
    private KMsg mCurrentSegment;
    private KMsg mNext;

    public KMsg(short iMsgID)
    {
        mMsgID = (short)(0xFFFF & iMsgID);
        mTagCount = 0;
        mTagBytes = 0;
        mFirstTag = null;

        mCurrentTag = null;

        mMsgSeq = 0;

        mSegments = null;
        mCurrentSegment = null;
        mNext = null;
    }

    public void setMsgSeq(int seq)
    {
        // The mask also clears the 0x80 flag, so 0x85 is stored as 5. That is why segmentMessage
        // sets the flag only after calling this.
        mMsgSeq = (seq & 0x7F);
    }

    public int getMsgSeq()
    {
        return mMsgSeq & 0x7F;
    }

    public void segmentMessage(int seg_size)
    {
        // moves the tags into a chain of segments, each smaller than seg_size bytes
        int seg_byte_cnt = KMSG_META_LEN;
        // Each segment copies the parent's ID and sequence number. The parent's own tag chain is
        // emptied as tags move out.
        KMsg curr_seg= new KMsg(mMsgID);
        mSegments = curr_seg;
        curr_seg.setMsgSeq(mMsgSeq);

        while (mFirstTag != null) {
            KTag tag = mFirstTag;
            mFirstTag = mFirstTag.getNextTag();

            // The test is strictly less than. With seg_size 10 and header 2, a 6-byte tag fits (8
            // < 10), but a second one (14) opens a new segment that starts at 8. A tag larger than
            // seg_size still gets a segment to itself, the first one too.
            if(curr_seg.getTagCount() == 0 || tag.getLength() + seg_byte_cnt < seg_size)
            {
                seg_byte_cnt += tag.getLength();
                curr_seg.addTag(tag);
            }
            else
            {
                // The flag is set on the full segment before the next one is opened, so every
                // segment but the last carries 0x80.
                curr_seg.setLastSegment(false);
                curr_seg.mNext = new KMsg(mMsgID);
                curr_seg = curr_seg.mNext; 
                curr_seg.setMsgSeq(mMsgSeq);
                // The new segment's count starts over with its header plus the tag that did not
                // fit.
                seg_byte_cnt = tag.getLength() + KMSG_META_LEN;
                curr_seg.addTag(tag);
            }
        }
        // The cursor is set back to the first segment so getNextSegment starts there.
        curr_seg.setLastSegment(true);
        mCurrentSegment = mSegments;
    }

    public void addSegment(KMsg seg)
    {
        // gotoLast moves the cursor to the true end so addTag appends there. The tags leave seg's
        // chain, which ends up empty.
        gotoLast();
        while (seg.mFirstTag != null)
        {
            KTag tag = seg.mFirstTag;
            seg.mFirstTag = seg.mFirstTag.getNextTag();
            this.addTag(tag);
        }        
    }
    
    public void resetSegment()
    {
        mCurrentSegment = mSegments;
    }

    public KMsg getNextSegment()
    {
        KMsg rmsg = mCurrentSegment;

        if (mCurrentSegment != null)
        {
            mCurrentSegment = mCurrentSegment.mNext;
        }
        return rmsg;
    }

    public boolean isLastSegment()
    {
        // True when bit 0x80 is clear. For example, 0x05 gives true and 0x85 gives false.
        return (short)(mMsgSeq & 0xFF) < 0x80;
    }

    public void setLastSegment(Boolean s)
    {
        if (s)
            mMsgSeq = (mMsgSeq & ~0x80);
        else
            mMsgSeq = (mMsgSeq | 0x80);
    }

    /**
     * Only the low 16 bits of the ID are kept. The sequence and segment fields are not set here,
     * so they keep Java's defaults of 0 and null.
     */
    public KMsg(int iMsgID)
    {
        mMsgID = (short)(0xFFFF & iMsgID);
        mTagCount = 0;
        mTagBytes = 0 ;
        mFirstTag = null;
        mCurrentTag = null;
    }

    /**
     * Appends after the cursor, not after the true end, then moves the cursor to the new tag. When
     * the cursor is null, as after a full getTag walk, the tag goes after the last one. A null
     * tag is ignored and the count comes back unchanged.
     */
    public short addTag(KTag tag)
    {
        if (tag == null) {
            return mTagCount;
        }

        // gotoLast runs only when the cursor is null. If it also finds no tags, the new tag starts
        // the chain.
        if (mCurrentTag == null && gotoLast() == null) {
            mFirstTag = tag;
        } else {
            mCurrentTag.setNextTag(tag);
        }
        mCurrentTag = tag;
        // Cutting the link matters when the tag came from another chain, as in segmentMessage and
        // addSegment. Otherwise the tags that followed it would come along too.
        mCurrentTag.setNextTag(null);

        mTagBytes += tag.getLength();
        mTagCount++;

        return mTagCount;
    }

    /**
     * Returns the cursor tag and advances, so repeated calls walk the chain and give null at its
     * end.
     */
    public KTag getTag()
    {
        KTag ptag = mCurrentTag;

        if (ptag != null) {
            mCurrentTag = ptag.getNextTag();
        }

        return ptag;
    }

    public KTag getCurrentTag()
    {
        return mCurrentTag;
    }

    public KTag gotoFirst()
    {
        mCurrentTag = mFirstTag;
        return mCurrentTag;
    }

    public KTag gotoLast()
    {
        if (mFirstTag == null)
            return null;

        mCurrentTag = mFirstTag;
            while(mCurrentTag.getNextTag() != null)
        {
            mCurrentTag = mCurrentTag.getNextTag();
        }

        return mCurrentTag;
    }

    public short getTagCount()
    {
        return mTagCount;
    }

    public int getTagBytes()
    {
        return mTagBytes;
    }

    public int getMsgBytes()
    {
        return mTagBytes + KMSG_META_LEN;
    }

    /**
     * Returns 0 if header plus tags exceed KMSG_DATA_LIMIT or there are no tags. Otherwise it
     * returns the bytes written: tags of 8 and 6 bytes give 2 + 8 + 6 = 16. The walk leaves the
     * cursor null.
     */
    public int getMsg(Buffer buf)
    {
        KTag tag;
        int byte_count = KMSG_META_LEN;

        if((mTagBytes + KMSG_META_LEN) > KMSG_DATA_LIMIT) {
            return 0;
        }

        if(mTagBytes + KMSG_META_LEN > KMSG_DATA_LIMIT)
        {
            return 0;
        }

        buf.current_pos = 0;
        buf.Add(mMsgID);

        buf.current_pos = 1;
        // The sequence goes out with its 0x80 flag, so the receiver can tell the last segment.
        buf.Add(mMsgSeq); 

        buf.current_pos = KMSG_META_LEN;    
        
        if (gotoFirst() != null)
        {
            do
            {
                tag = getTag();
                int tag_len;

                if (tag != null)
                {
                    tag_len = tag.getLength();
                    // The room passed shrinks by what has been written, so each tag is checked
                    // against what is left of the 1024 bytes.
                    tag.getTag(buf, KMSG_DATA_LIMIT - byte_count);
                    byte_count += tag_len;
                }
            } while (tag != null);

            return byte_count;
        }

        return 0;
    }

    public short getMsgID()
    {
        return mMsgID;
    }

    /**
     * Reads the ID from byte 0 and the sequence from byte 1, then parses tags from offset 2. It
     * stops at the first tag parseTag rejects or that needs more than the remaining length.
     */
    public static KMsg parseMsg(Buffer buf)
    {
        KTag tag;
        int len = buf.Length();
        short temp;
        int msg_seq;
        KMsg msg;

        temp = buf.Get(0);
        msg = new KMsg(temp);
        msg_seq = buf.Get(1);
        buf.current_pos = KMSG_META_LEN;

        do
        {
            tag = KTag.parseTag(buf, len);

            if(tag != null)
            {
                len = len - tag.getLength();
                msg.addTag(tag);
            }
        }while(tag != null);

        if (msg != null)
        {
            // Assigned directly rather than through setMsgSeq, which would clear the 0x80 flag
            // that isLastSegment reads.
            msg.mMsgSeq = msg_seq;
        }

        return msg;
    }
}
