/*
 * Holds one dictionary definition: its id, version, three counts and lists of message, tag and
 * meta definitions, all set in the public constructor and then exposed through getters.
 */
package com.elranix.kmsg.kourier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KourierDictDef {
	short mDictVer;
	short mDictID;
	int mMsgsCount;
	int mTagsCount;
	int mMetasCount;
	List<KourierMsgDef> mMsgs;
	List<KourierTagDef> mTags;
	List<KourierMetaDef> mMetas;

	/**
	 * Takes the id before the version; the counts are stored as given and are never checked
	 * against the array lengths.
	 */
	public KourierDictDef(short dictID, short dictVer, int msgCount, int tagCount, int metaCount,
	                      KourierMsgDef[] msgList, KourierTagDef[] tagList, KourierMetaDef[] metaList) {

		mDictID     = dictID;
		mDictVer    = dictVer;
		mMsgsCount  = msgCount;
		mTagsCount  = tagCount;
		mMetasCount = metaCount;

		// Each array is copied into a new ArrayList, so later writes to the caller's array don't
		// reach it; a null array throws NullPointerException.
		mMsgs  = new ArrayList<>(Arrays.asList(msgList));
		mTags  = new ArrayList<>(Arrays.asList(tagList));
		mMetas = new ArrayList<>(Arrays.asList(metaList));
	}

    KourierDictDef(int dictID, int dictVer, int msgCount, int tagCount, int metaCount,
                   KourierMsgDef[] msgList, KourierTagDef[] tagList, KourierMetaDef[] metaList) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	public short getDictionaryId() {
		return mDictID;
	}

	public short getDictionaryVersion() {
		return mDictVer;
	}

	public int getMessageCount() {
		return mMsgsCount;
	}

	public int getTagCount() {
		return mTagsCount;
	}

	public int getMetaCount() {
		return mMetasCount;
	}

	/**
	 * Returns the internal list itself, so a caller's changes alter this definition.
	 */
	public List<KourierMsgDef> getMessageDefinitions() {
		return mMsgs;
	}

	public List<KourierTagDef> getTagDefinitions() {
		return mTags;
	}

	public List<KourierMetaDef> getMetaDefinitions() {
		return mMetas;
	}
}
