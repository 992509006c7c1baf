package com.elranix.rsm.config;

import java.util.ArrayList;

import kmsg.KMsg;
import kmsg.KTag;
import kmsg.KTagFactory;
import kmsg.rsm.RSM;

/**
 * Base for one request and reply exchange. Subclasses build the message and claim the reply
 * objects. Callers wait on getSignalObject until the request is ready.
 */
public abstract class CommunicationRequest {

	private Object signalObject = new Object();
	protected KTagFactory factory = new KTagFactory();

	private boolean ready = false;
	private boolean handled = false;

	/**
	 * Get the result after communication
	 * @return it may be casted to the need of the actual request
	 */
	abstract public Object get();

	abstract public KMsg request();

	public void setHandled(boolean handled) {
		this.handled = handled;
	}

	/**
	 * The tag ID is ignored here, so any successfully handled object finishes the request.
	 */
	public void communicationHandled(RSM.RSM_TagID  tagId, boolean handled) {
		setHandled(handled);
	}

	public boolean isHandled() {
		return handled;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
		if(ready)
			onReady();
	}

	public boolean isReady() {
		return ready;
	}

	public Object getSignalObject() {
		return signalObject;
	}

	/**
	 * notify wakes a single waiter and is not remembered, so a waiter should check isReady before
	 * waiting.
	 */
	public void onReady() {
		synchronized (getSignalObject()) {
			getSignalObject().notify();
		}
	}

	/**
	 * Hook for the communication class to check if this object is responsible for the received tag
	 * @param mTag the received object's tag ID
	 * @return true if this object is responsible
	 */
	abstract public boolean isYourMessage(RSM.RSM_TagID  mTag);

	/**
	 * Hook for communication class to transfer the personal part of the received message to this object
	 * Only called if the previous call of isYourMessage was true
	 * @param mTag the received object's tag ID
	 * @param tags the tags of the received object
	 * @return true if tags are correctly processed
	 */
	abstract public boolean handleTags(RSM.RSM_TagID  mTag, ArrayList<KTag> tags);

    /**
     * Get send-message
     */
    abstract public KMsg send();
}
