/*
 * Fetches the list of serial bus templates from the connected unit. getBusTemplates passes a
 * SerialBusTemplates request to CommunicationUtils.requestData, which uses request() to build the
 * outgoing query, isYourMessage to match replies, and handleTags to collect one template per tag
 * list. get then hands back a copy of what was collected.
 */
package com.elranix.rsm.config.rsmFragments.RsmBusses;

import com.elranix.rsm.config.Communication;
import com.elranix.rsm.config.CommunicationRequest;
import com.elranix.rsm.config.utilities.CommunicationUtils;

import java.util.ArrayList;

import kmsg.KMsg;
import kmsg.KTag;
import kmsg.rsm.RSM;

public class RsmSerialBusTemplate
{
    /**
     * Returns null when requestData reports failure; otherwise returns whatever get() yields,
     * which may itself be null if the request is not ready.
     */
    public ArrayList<RsmSerialBusTemplateClass> getBusTemplates()
    {
        SerialBusTemplates serialBusTemplateRequest = new SerialBusTemplates();
        boolean status = CommunicationUtils.requestData(serialBusTemplateRequest);
        return status ? serialBusTemplateRequest.get() : null;
    }

    /**
     * The request's list is shared between handleTags, which appends to it, and request and get,
     * which both clear it.
     */
    private class SerialBusTemplates extends CommunicationRequest
    {
        ArrayList<RsmSerialBusTemplateClass> serialBusTemplates = new ArrayList<>();

        /**
         * Each call builds exactly one template from the given tags. Tags outside the six bus
         * fields are skipped, and a field with no matching tag is left unset.
         */
        @Override
        public boolean handleTags(RSM.RSM_TagID mTag, ArrayList<KTag> vTags)
        {
            // new template
            RsmSerialBusTemplateClass template = new RsmSerialBusTemplateClass();

            // get each tag's information
            for( int j = 0; j < vTags.size(); j++ )
            {
                // tag
                KTag tag = vTags.get(j);

                RSM.RSM_TagID tagVal = Communication.toKTagID(tag.getTagID());
                switch (tagVal) {
                    case TAG_BUS_DEVICE: template.setDevice(Communication.codec.getString(tag)); break;
                    case TAG_BUS_MAKE: template.setMake(Communication.codec.getString(tag)); break;
                    case TAG_BUS_MODEL: template.setModel(Communication.codec.getString(tag)); break;
                    case TAG_BUS_TYPE: template.setType(Communication.codec.getString(tag)); break;
                    case TAG_BUS_VERSION: template.setVersion(Communication.codec.getString(tag)); break;
                    case TAG_BUS_TEMPLATE: template.setTemplate(Communication.codec.getString(tag)); break;
                }
            }
            // add template to list
            serialBusTemplates.add(template);

            return true;
        }

        @Override
        public KMsg request()
        {
            // Clearing before each new query keeps templates from an earlier exchange out of this
            // result.
            serialBusTemplates.clear();

            // The query is a MSG_REQ carrying a single TAG_BUS_TEMPLATES tag; isYourMessage
            // matches replies on that same tag.
            KMsg msg = new KMsg( RSM.RSM_MsgID.MSG_REQ.ordinal() );
            msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_BUS_TEMPLATES.ordinal()));

            return msg;
        }

        @Override
        public KMsg send()
        {
            // This request only reads, so no set message is produced.
            return null;
        }

        @Override
        public boolean isYourMessage(RSM.RSM_TagID mTag)
        {
            return RSM.RSM_TagID.TAG_BUS_TEMPLATES == mTag;
        }

        @Override
        public ArrayList<RsmSerialBusTemplateClass> get()
        {
            ArrayList<RsmSerialBusTemplateClass> list;
            // The list is copied and then emptied, so a second get after one ready exchange
            // returns an empty list.
            if( isReady())
            {
                list = new ArrayList<>(serialBusTemplates);
                serialBusTemplates.clear();
            }
            else
                list = null;

            return list;
        }
    }
}
