/*
 * Link of a singly linked list: a data reference fixed at construction, and a next link that
 * starts null, marking the end, until setNext changes it.
 */
package kmsg;

/*******************************************************************************
* Class: KListNode
* One link of a KList
*
*******************************************************************************/
class KListNode
{
    private final Object mData;
    private KListNode mNext = null;

    KListNode(Object data)
    {
        mData = data;
    }

    void setNext(KListNode next)
    {
        mNext = next;
    }

    KListNode getNext()
    {
        return mNext;
    }

    Object getData()
    {
        return mData;
    }
}
