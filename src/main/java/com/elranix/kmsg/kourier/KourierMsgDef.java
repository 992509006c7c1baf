package com.elranix.kmsg.kourier;

import java.util.ArrayList;
import java.util.List;

/**
 * One message of a dictionary: its id and the tags it requires. The list may be null when none
 * are required.
 */
public class KourierMsgDef {
	int mMsgId;
	int mRequiredCount;
	List<ITag> mTags;

	public KourierMsgDef(int msgId, int requiredCount, ArrayList<ITag> tags) {
		mMsgId         = msgId;
		mRequiredCount = requiredCount;
		mTags          = tags;
	}

	public int getMessageId() {
		return mMsgId;
	}

	public int getRequiredCount() {
		return mRequiredCount;
	}

	public List<ITag> getMessageTags() {
		return mTags;
	}
}
