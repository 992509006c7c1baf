package com.elranix.kmsg.kourier;

import java.util.ArrayList;
import java.util.List;

/**
 * One meta tag of a dictionary: a tag that opens an object, and the tags the object requires.
 * The list may be null when none are required.
 */
public class KourierMetaDef {
	int mTagId;
	int mRequiredCount;
	List<ITag> mTags;

	public KourierMetaDef(int tagId, int requiredCount, ArrayList<ITag> tags) {
		mTagId         = tagId;
		mRequiredCount = requiredCount;
		mTags          = tags;
	}

	public int getTagId() {
		return mTagId;
	}
}
