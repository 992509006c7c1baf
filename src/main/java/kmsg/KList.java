/*
 * Keeps a singly linked queue of Objects with start and end pointers, a node count and one read
 * cursor. add appends at the end and pull removes from the front. reset, step and get walk the
 * list through the cursor without removing anything.
 */
package kmsg;

public class KList
{
    KListNode mStart = null;
    KListNode mCurrent = null;
    KListNode mEnd = null;

    int mNodeCount = 0;

    public void add(Object content)
    {
        KListNode node = new KListNode(content);

        // Only the first add into an empty list sets the cursor. Later adds leave it where it is.
        if (mEnd == null) {
            mStart = node;
            mCurrent = node;
        } else {
            mEnd.setNext(node);
        }
        mEnd = node;
        mNodeCount++;
    }

    public boolean step()
    {
        if (mCurrent != null) {
            mCurrent = mCurrent.getNext();
            if (mCurrent != null) {
                return true;
            }
        }

        return false;
    }

    public Object get()
    {
        return (mCurrent != null) ? mCurrent.getData() : null;
    }

    public Object getfirst()
    {
        return (mStart != null) ? mStart.getData() : null;
    }

    public Object pull()
    {
        Object o = null;

        if (mStart != null)
        {
            o = mStart.getData();

            // Once the only node is pulled mEnd is cleared, so the next add treats the list as
            // empty again.
            if (mEnd == mStart) {
                mEnd = null;
            }

            // Pulling moves the cursor to the new front, so any walk in progress starts over.
            mCurrent = mStart.getNext();
            mStart = mCurrent;
            mNodeCount--;
        }
        return o;
    }

    public void reset()
    {
        mCurrent = mStart;
    }

    public boolean empty()
    {
        return (mStart == null);
    }

    int size()
    {
        return mNodeCount;
    }
}
