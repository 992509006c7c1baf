package com.elranix.kmsg.kourier;

import kmsg.KTag;

/**
 * One tag of a dictionary: its id and the type of its value.
 */
public class KourierTagDef {
	ITag mTag;
	KTag.KTagType mType;

	public KourierTagDef(ITag tag, KTag.KTagType type) {
		mTag  = tag;
		mType = type;
	}

	public int getTagId() {
		return mTag.intValue();
	}

	public KTag.KTagType getTagType() {
		return mType;
	}
}
