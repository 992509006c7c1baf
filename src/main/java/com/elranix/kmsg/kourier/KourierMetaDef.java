package com.elranix.kmsg.kourier;

import java.util.ArrayList;

/**
 * One meta tag of a dictionary: a tag that opens an object. The tags the object requires are
 * given too (the list may be null), but nothing checks them yet.
 */
public class KourierMetaDef {
	int mTagId;

	public KourierMetaDef(int tagId, int requiredCount, ArrayList<ITag> tags) {
		mTagId = tagId;
	}

	public int getTagId() {
		return mTagId;
	}
}
