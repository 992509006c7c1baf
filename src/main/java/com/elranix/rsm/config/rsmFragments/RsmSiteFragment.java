/*
 * Shows and edits a remote unit's site configuration inside a swipe-to-refresh page. When the page
 * becomes visible or is pulled down, a background thread passes the inner request object to
 * CommunicationUtils.requestData. The request recognises TAG_SITE_CFG replies, parses their tags
 * into an RsmSiteClass in handleTags, and hands that object over once through get(); the views are
 * then filled on the UI thread. The Save button copies the edited fields into the last received
 * config and sends them back as a MSG_SET message. The fetch thread and the UI thread share that
 * config object.
 */
package com.elranix.rsm.config.rsmFragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elranix.rsm.config.Communication;
import com.elranix.rsm.config.CommunicationRequest;
import com.elranix.rsm.config.R;
import com.elranix.rsm.config.utilities.CommunicationUtils;
import com.elranix.rsm.config.utilities.NetworkStatusUtils;
import com.elranix.rsm.config.utilities.RsmDictContainer;
import com.elranix.rsm.config.utilities.Utils;

import java.util.ArrayList;

import kmsg.KMsg;
import kmsg.KTag;
import kmsg.RSM_Mock;
import kmsg.rsm.RSM;

public class RsmSiteFragment extends Fragment
{
	/**
	 * Gates the Log.e traces and the dbgPrint dump; while it is false those branches never run.
	 */
	private final static boolean debugEnabled = false;

	/**
	 * One request object lives as long as the fragment, and both the fetch in requestSiteConfig
	 * and the Save button's MSG_SET go through it.
	 */
	final RsmSiteCommunicationRequest request = new RsmSiteCommunicationRequest();
    /**
     * Holds the simple name of RsmSiteClass rather than of this fragment. It serves as the log tag
     * and as the key stored in and compared against Utils' top-fragment name, so
     * setUserVisibleHint and onOptionsItemSelected must use the same value.
     */
    private final static String mFragmentName = RsmSiteClass.class.getSimpleName();

    private SwipeRefreshLayout swipeLayout;

    private Context mContext;
    private TextView mTextViewSiteID;
    private Spinner mSpinnerSiteState;
    private TextView mTextViewCurrEvtSeq;
    private TextView mTextViewLastEvtSeq;
    private TextView mTextViewSiteVersion;
    private EditText mEditTextSiteLabel;
    private EditText mEditTextNmsAddress;

    /**
     * Last config received from the device. The fetch thread writes it and the Save button reads
     * it; it is null until the first successful fetch.
     */
    private RsmSiteClass mSiteClass = null;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Without this call, onCreateOptionsMenu and onOptionsItemSelected are not called for this
		// fragment.
		setHasOptionsMenu(true);

		if( debugEnabled )
		{
			Log.e(mFragmentName, "onCreateView()");
		}

		View view = inflater.inflate(R.layout.fragment_rsm_site, container, false);
		
		mContext = view.getContext();
		
		mTextViewSiteID = (TextView) view.findViewById(R.id.rsmSite_textView_siteID);

		mSpinnerSiteState = (Spinner) view.findViewById(R.id.rsmSite_spinner_siteState);
		// Spinner positions map one to one onto RsmDictContainer.getDeviceStates(). updateData
		// selects a position by the raw state value, and Save sends the selected position back.
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, RsmDictContainer.getDeviceStates());
		mSpinnerSiteState.setAdapter(spinnerArrayAdapter);
		
		mTextViewCurrEvtSeq = (TextView) view.findViewById(R.id.rsmSite_textView_currEventSeq);
		mTextViewLastEvtSeq = (TextView) view.findViewById(R.id.rsmSite_textView_lastEventSeq);
		mTextViewSiteVersion = (TextView) view.findViewById(R.id.rsmSite_textView_siteVersion);
		mEditTextSiteLabel = (EditText) view.findViewById(R.id.rsmSite_editText_siteLabel);
		mEditTextNmsAddress = (EditText) view.findViewById(R.id.rsmSite_editText_nmsAddress);
		
		swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		
		// refreshListener is a field initialised when the fragment is constructed, so it is
		// already set by the time the view is built.
		swipeLayout.setOnRefreshListener(refreshListener);
		
		swipeLayout.setColorSchemeColors(
			getResources().getColor(R.color.swipeLayout_wheel_color1),
			getResources().getColor(R.color.swipeLayout_wheel_color2),
			getResources().getColor(R.color.swipeLayout_wheel_color3),
			getResources().getColor(R.color.swipeLayout_wheel_color4));

		Button buttonSaveApply = (Button) view.findViewById(R.id.rsmSite_button_saveApply);
		buttonSaveApply.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view)
			{
				// Nothing is sent until a config has been received, since mSiteClass stays null
				// until the first successful fetch. The spinner position is sent as the state code,
				// so the order of getDeviceStates() must match the device's state values.
				if( mSiteClass == null ) return;
				mSiteClass.setSiteState((short) mSpinnerSiteState.getSelectedItemPosition());
				mSiteClass.setSiteLabel(mEditTextSiteLabel.getText().toString());
				mSiteClass.setNmsAddress(mEditTextNmsAddress.getText().toString());

				request.updateData(mSiteClass);
		    }
		});

		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) 
	{
		super.setUserVisibleHint(isVisibleToUser);
		
		if (isVisibleToUser) 
		{
			if( debugEnabled )
			{
				Log.e(mFragmentName, "setUserVisibleHint(): VISIBLE");
			}
		    // This is recorded first so that onOptionsItemSelected treats this fragment as the one
		    // on top.
		    Utils.setOnTopFragmentName(mFragmentName);
		    
		    requestSiteConfig();

			// The hint can arrive before onCreateView has run, while swipeLayout is still null;
			// the fetch is started in that case too.
			if( swipeLayout != null )
			{
			    swipeLayout.setRefreshing(true);
			}

		}
		else
		{
			if( debugEnabled )
			{
				Log.e(mFragmentName, "setUserVisibleHint(): INVISIBLE");
			}
		}
	}

	/**
	 * Runs the blocking fetch off the UI thread. The outcome then reaches the UI thread in two
	 * steps: the refresh wheel is stopped, and then the page either fails or fills its views.
	 */
	private void requestSiteConfig()
	{
		Thread th = new Thread(new Runnable()
		{
			public void run()
			{
				final boolean status = CommunicationUtils.requestData(request);
				// getActivity() returns null once the fragment is detached, and each UI step is
				// skipped in that case.
				if( RsmSiteFragment.this.getActivity() != null )
				{
					RsmSiteFragment.this.getActivity().runOnUiThread(new Runnable()
					{
						public void run()
						{
							swipeLayout.setRefreshing(false);
						}
					});
				}
            	// A failed fetch ends the whole host activity, not just this page.
            	if( !status && RsmSiteFragment.this.getActivity() != null )
            	{
					RsmSiteFragment.this.getActivity().runOnUiThread(new Runnable()
					{
						public void run() 
						{
							Toast.makeText(mContext, "Could not find site config.", Toast.LENGTH_SHORT).show();
			                getActivity().finish();
						}
					});
            	}
            	else
            	{
            		// get() hands the result over and clears it, so a second call returns null
            		// until the next reply is handled. Then the config received before is kept.
            		RsmSiteClass siteClass = request.get();
            		if( siteClass != null )
            		{
            			mSiteClass = siteClass;
	    				updateData(mSiteClass);
            		}
            	}
			}
		});

		th.start();
	}
	
	/**
	 * Can be called from any thread, because every view change is posted with runOnUiThread.
	 * Numbers are shown as eight hex digits; for example, a current event sequence of 255 reads
	 * 000000FF.
	 */
	void updateData(final RsmSiteClass siteClass)
	{
		if( debugEnabled )
		{
			siteClass.dbgPrint();
		}
		
		if( RsmSiteFragment.this.getActivity() != null )
		{
			RsmSiteFragment.this.getActivity().runOnUiThread(new Runnable()
			{
				public void run() 
				{
					mTextViewSiteID.setText(siteClass.getSiteId());
					// The raw state value is used as the spinner position, so state 2 selects the
					// third entry of getDeviceStates().
					mSpinnerSiteState.setSelection(siteClass.getSiteState());
					mTextViewCurrEvtSeq.setText(String.format("%08X", siteClass.getCurrentEvtSeq()));
					mTextViewLastEvtSeq.setText(String.format("%08X", siteClass.getLastEvtSeq()));
					mTextViewSiteVersion.setText(String.format("%08X", siteClass.getTagVersion()));
					mEditTextSiteLabel.setText(siteClass.getSiteLabel());
					mEditTextNmsAddress.setText(siteClass.getNmsAddress());
				}
			});
		}
	}
	
    final SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener()
    {
        @Override
        public void onRefresh()
        {
        	requestSiteConfig();
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
    	super.onCreateOptionsMenu(menu, inflater);
    	// Clearing first drops any items added earlier, so the menu holds only the network status
    	// entries.
    	menu.clear();
    	NetworkStatusUtils.createOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	// Pages kept alive beside the visible one also receive menu clicks. Returning false leaves
    	// the item unhandled here unless this page was the last one to become visible.
    	if( !mFragmentName.equals(Utils.getOnTopFragmentName()))
    	{
    		return false;
    	}

    	return super.onOptionsItemSelected(item);
    }

    /**
     * The request side of the exchange: request() builds the query, isYourMessage filters replies,
     * handleTags parses a reply, onReady wakes the waiter, and get() returns the parsed result.
     */
    private class RsmSiteCommunicationRequest extends CommunicationRequest
    {
        /**
         * Parsed reply waiting to be collected. Each handleTags call replaces it and get() clears
         * it; it is separate from the fragment's field of the same name.
         */
        private RsmSiteClass mSiteClass = null;

    	RsmSiteCommunicationRequest()
    	{
    	}
    	
		@Override
		public boolean isYourMessage(RSM.RSM_TagID mTag)
		{
			return RSM.RSM_TagID.TAG_SITE_CFG == mTag;
		}

		@Override
		public void onReady()
		{
			// notify must be called while holding the signal object's monitor, or it throws
			// IllegalMonitorStateException. It wakes one thread waiting on that object.
			synchronized (getSignalObject()) 
			{
            	getSignalObject().notify();
			}
		}
		
		@Override
		public KMsg request()
		{
			// A MSG_REQ carrying only the bare TAG_SITE_CFG tag, with no value, asks for the site
			// configuration group.
			KMsg msg = new KMsg(RSM.RSM_MsgID.MSG_REQ.ordinal());
			msg.addTag( factory.createKTag(RSM.RSM_TagID.TAG_SITE_CFG.ordinal())  );		
			return msg;
		}

        @Override
        public KMsg send()
        {
            // Returns null; changes are sent by updateData instead.
            return null;
        }


        @Override
		public RsmSiteClass get()
		{
			RsmSiteClass siteClass = null;
			
			// Until isReady() reports true, nothing is handed over and the stored config stays in
			// place.
			if( isReady() )
			{
				siteClass = mSiteClass;
				mSiteClass = null;
			}
			return siteClass;
		}
		
		/**
		 * Builds a MSG_SET with the TAG_SITE_CFG tag followed by the state, label and NMS address
		 * values. It sends the message straight through the Communication singleton without
		 * waiting for a reply, so the shown values change only on the next fetch.
		 */
		void updateData(RsmSiteClass siteClass)
		{
    		KMsg msg = new KMsg(RSM.RSM_MsgID.MSG_SET.ordinal());

    		// get site class object
    		msg.addTag( factory.createKTag(RSM.RSM_TagID.TAG_SITE_CFG.ordinal()) );

    		// set site state
    		msg.addTag( factory.createKTag(RSM_Mock.RSM_TagID.TAG_SITE_STATE.ordinal(), siteClass.getSiteState()) );

    		// set site label
    		msg.addTag( factory.createKTag(RSM_Mock.RSM_TagID.TAG_SITE_LABEL.ordinal(), siteClass.getSiteLabel()) );
    		
    		// set NMS address
    		msg.addTag( factory.createKTag(RSM_Mock.RSM_TagID.TAG_SITE_NMS_ADDRESS.ordinal(), siteClass.getNmsAddress()) );
    		
			Communication.getInstance().sendKMessage(msg);
		}

		@Override
		public boolean handleTags(RSM.RSM_TagID mTag, ArrayList<KTag> vTags)
		{
			// Starts from a fresh object each time, so fields whose tags are missing from the
			// reply stay null for strings and 0 for numbers instead of keeping earlier values.
			RsmSiteClass siteClass = new RsmSiteClass();
			
			for( int j = 0; j < vTags.size(); j++ )
			{
				KTag tag = vTags.get(j);
				
				RSM.RSM_TagID tagVal = Communication.toKTagID(tag.getTagID());

				switch( tagVal )
				{
				case TAG_SITE_ID:
				{
		        	String siteId = Communication.codec.getString(tag);
		        	siteClass.setSiteId(siteId);
		        	break;
				}
				case TAG_SITE_LABEL:
				{
		        	String siteLabel = Communication.codec.getString(tag); 
		        	siteClass.setSiteLabel(siteLabel);
		        	break;
				}
				case TAG_SITE_NMS_ADDRESS:
				{
		        	String nmsAddress = Communication.codec.getString(tag); 
		        	siteClass.setNmsAddress(nmsAddress);
		        	break;
				}
				case TAG_SITE_CURR_EVT_SEQ:
				{
					// Unsigned 32-bit values are kept in a long so that values above 0x7FFFFFFF
					// stay positive.
					long currentEvtSeq = Communication.codec.getUInt32(tag);
		        	siteClass.setCurrentEvtSeq(currentEvtSeq);
		        	break;
				}
				case TAG_SITE_LAST_EVT_SEQ:
				{
					long lastEvtSeq = Communication.codec.getUInt32(tag);
		        	siteClass.setLastEvtSeq(lastEvtSeq);
		        	break;
				}
				case TAG_SITE_CURR_TREND_SEQ:
				{
					long currTrendSeq = Communication.codec.getUInt32(tag);
		        	siteClass.setCurrentTrendSeq(currTrendSeq);
		        	break;
				}
				case TAG_SITE_LAST_TREND_SEQ:
				{
					long lastTrendSeq = Communication.codec.getUInt32(tag);
		        	siteClass.setLastTrendSeq(lastTrendSeq);
		        	break;
				}
				case TAG_SITE_STATE:
				{
					// An unsigned byte (0 to 255) is held in a short for the same reason.
					short siteState = Communication.codec.getUInt8(tag);
		        	siteClass.setSiteState(siteState);
		        	break;
				}
				case TAG_VERSION:
				{
					long tagVersion = Communication.codec.getUInt32(tag);
					siteClass.setTagVersion(tagVersion);
		        	break;
				}
				// Tags not listed above are skipped.
				default:
					break;
				}
			}
			
			// Always reports success; the result waits here until get() collects it.
			mSiteClass = siteClass;

			return true;
		}
	}

	/**
	 * Plain holder for one site configuration. The trend sequences are parsed and logged, but they
	 * are not displayed or sent.
	 */
	private class RsmSiteClass
	{
		private String  mSiteId;
		private String  mSiteLabel;
		private String  mNmsAddress;
		private long    mCurrentEvtSeq;
		private long    mLastEvtSeq;
		private long    mCurrentTrendSeq;
		private long    mLastTrendSeq;
		private short   mSiteState;
		private long    mTagVersion;

		RsmSiteClass(){}

		void setSiteId(String siteId)
		{
			mSiteId = siteId;
		}
		String getSiteId()
		{
			return mSiteId;
		}
		
		void setSiteLabel(String siteLabel)
		{
			mSiteLabel = siteLabel;
		}
		String getSiteLabel()
		{
			return mSiteLabel;
		}
		
		void setNmsAddress(String nmsAddress)
		{
			mNmsAddress = nmsAddress;
		}
		String getNmsAddress()
		{
			return mNmsAddress;
		}
		
		void setCurrentEvtSeq(long currentEvtSeq)
		{
			mCurrentEvtSeq = currentEvtSeq;
		}
		long getCurrentEvtSeq()
		{
			return mCurrentEvtSeq;
		}
		
		void setLastEvtSeq(long lastEvtSeq)
		{
			mLastEvtSeq = lastEvtSeq;
		}
		long getLastEvtSeq()
		{
			return mLastEvtSeq;
		}
		
		void setCurrentTrendSeq(long currentTrendSeq)
		{
			mCurrentTrendSeq = currentTrendSeq;
		}
		public long getCurrentTrendSeq()
		{
			return mCurrentTrendSeq;
		}
		
		void setLastTrendSeq(long lastTrendSeq)
		{
			mLastTrendSeq = lastTrendSeq;
		}
		public long getLastTrendSeq()
		{
			return mLastTrendSeq;
		}
		
		void setSiteState(short siteState)
		{
			mSiteState = siteState;
		}
		short getSiteState()
		{
			return mSiteState;
		}
		
		void setTagVersion(long tagVersion)
		{
			mTagVersion = tagVersion;
		}
		long getTagVersion()
		{
			return mTagVersion;
		}
		
		void dbgPrint()
		{
			// Logged at info level, with every number, the state included, padded to eight hex
			// digits.
			Log.i("RsmSiteClass", "SiteID\t: " + mSiteId + "\nSiteLabel\t: " + mSiteLabel +
					"\nNMSAddress\t: " + mNmsAddress +
					String.format("\nCurrEvtSeq\t: 0x%08X\nLastEvtSeq\t: 0x%08X", mCurrentEvtSeq, mLastEvtSeq) +
					String.format("\nCurrTrendSeq\t: 0x%08X\nLastTrendSeq\t: 0x%08X", mCurrentTrendSeq, mLastTrendSeq) +
					String.format("\nSiteState\t: 0x%08X\nTagVersion\t: 0x%08X", mSiteState, mTagVersion));
		}
	}
}
