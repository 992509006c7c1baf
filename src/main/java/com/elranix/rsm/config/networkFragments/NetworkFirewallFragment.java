/*
 * Shows the device's port-forward entries in a pull-to-refresh list and lets the user add, edit or
 * remove them through a dialog. When the fragment becomes visible or the list is swiped,
 * requestFirewalls runs a NetworkFirewallCommunicationRequest on a worker thread. Each handleTags
 * call turns one group of tags into a NetworkFirewallClass entry, and get hands the collected
 * entries back before updateList rebinds the ListView on the UI thread. Edits and removals change
 * mFirewalls in place, then updateData sends the whole list back in one MSG_SET message. The
 * fragment name recorded as on top decides whether this fragment answers options-menu selections.
 */
package com.elranix.rsm.config.networkFragments;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elranix.rsm.config.Communication;
import com.elranix.rsm.config.CommunicationRequest;
import com.elranix.rsm.config.R;
import com.elranix.rsm.config.utilities.CommunicationUtils;
import com.elranix.rsm.config.utilities.InputValidation;
import com.elranix.rsm.config.utilities.NetworkStatusUtils;
import com.elranix.rsm.config.utilities.Utils;

import java.util.ArrayList;
import java.util.List;

import kmsg.KMsg;
import kmsg.KTag;
import kmsg.KTagFactory;
import kmsg.rsm.RSM.RSM_MsgID;
import kmsg.rsm.RSM.RSM_TagID;

public class NetworkFirewallFragment extends Fragment {
	/**
	 * Key stored through Utils.setOnTopFragmentName and compared in onOptionsItemSelected to tell
	 * whether this fragment is the one on top.
	 */
	private static final String mFragmentName = NetworkFirewallFragment.class.getSimpleName();

	private Context mContext;
	private SwipeRefreshLayout swipeLayout;

	FragmentActivity mActivity = null;

	private ListView mFirewallListView = null;
	/**
	 * Entries shown by the list; list positions and dialog indices refer to this list. The worker
	 * thread in requestFirewalls replaces it with a new list, so every adapter built afterwards by
	 * updateList wraps whichever list this field held at that moment.
	 */
	private List<NetworkFirewallClass> mFirewalls = new ArrayList<>();

	public NetworkFirewallFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState); }

	@Override
	public View onCreateView(@NonNull final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);

		View mView = inflater.inflate(R.layout.fragment_network_firewall_fagment, container, false);

		mContext = mView.getContext();
		mActivity = getActivity();

		/* Swipe Refresh Layout */
		swipeLayout = mView.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(refreshListener);
		swipeLayout.setColorSchemeColors(
				getResources().getColor(R.color.swipeLayout_wheel_color1),
				getResources().getColor(R.color.swipeLayout_wheel_color2),
				getResources().getColor(R.color.swipeLayout_wheel_color3),
				getResources().getColor(R.color.swipeLayout_wheel_color4)
		);

		mFirewallListView = mView.findViewById(R.id.networkPortForward_listView_firewalls);
		// The first adapter wraps the initial empty list; later loads go through updateList, which
		// sets a new adapter rather than refilling this one.
		mFirewallListView.setAdapter(new FirewallAdapter(mView.getContext(), mFirewalls));
		mFirewallListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// The clicked position is used directly as the index into mFirewalls, so the
				// adapter's list and mFirewalls must be the same list for the right entry to open.
				editFirewall(inflater, mFirewalls.get(i), i);
			}
		});

		ImageButton buttonAddService = mView.findViewById(R.id.networkPortForward_button_addService);
		buttonAddService.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final NetworkFirewallClass addFirewall = new NetworkFirewallClass();
				// An index past the end (size + 1, for example 4 when three entries exist) is how
				// editFirewall recognises a new entry: it hides Remove and appends on submit
				// instead of replacing.
				editFirewall(inflater, addFirewall, mFirewalls.size()+1);
			}
		});

		return mView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		/*
		 *	Mark this fragment as on top
		 *	And refresh the firewall list
		*/
		if (isVisibleToUser) {
			// Recording the name here lets onOptionsItemSelected ignore menu events that arrive
			// while another fragment is on top.
			Utils.setOnTopFragmentName(mFragmentName);

			requestFirewalls();

			if (swipeLayout != null) {
				// The spinner shows while the request started above runs; the worker thread in
				// requestFirewalls turns it off when the request ends, whether it succeeded or
				// not.
				swipeLayout.setRefreshing(true);
			}
		}
	}

	/*		Swipe to Refresh Listener		*/
	final SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			requestFirewalls();
		}
	};

	void requestFirewalls() {
		final NetworkFirewallCommunicationRequest request = new NetworkFirewallCommunicationRequest();

		mFirewalls.clear();
		// Clearing first empties the list on screen while the new data loads. The cast needs the
		// list's adapter to be an ArrayAdapter, which FirewallAdapter is.
		if (mFirewallListView != null) ((ArrayAdapter) mFirewallListView.getAdapter()).notifyDataSetChanged();

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the UI thread; the spinner is reset and the menu invalidated after this
				// call returns, whatever its result.
				final boolean status = CommunicationUtils.requestData(request);

				// getActivity is null once the fragment is detached, so the UI update is skipped
				// then.
				if (NetworkFirewallFragment.this.getActivity() != null) {
					NetworkFirewallFragment.this.getActivity().runOnUiThread(new Runnable() {
						public void run() {
							if (swipeLayout != null) swipeLayout.setRefreshing(false);
						}
					});
				}

				if (mActivity != null) mActivity.invalidateOptionsMenu();

				if (status) {
					// Swaps in the entries collected by the request; get hands back a copy and
					// empties the request's own list.
					mFirewalls = request.get();
					updateList(mFirewalls);
				}
			}
		}).start();
	}

	void updateList(final List<NetworkFirewallClass> firewalls) {
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Setting a new adapter, rather than notifying the old one, is what makes the
					// list show the newly assigned list object.
					mFirewallListView.setAdapter(new FirewallAdapter(mContext, firewalls));
				}
			});
		}
	}

	/**
	 * Fills a dialog from the given entry and, on submit, validates the fields, writes them back
	 * into the entry and sends the whole list. An index greater than mFirewalls.size() means the
	 * entry is new; otherwise the index must be a valid position in mFirewalls.
	 */
	void editFirewall(@NonNull final LayoutInflater inflater, final NetworkFirewallClass firewall, final int index) {
		final AlertDialog alertDialog;

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		final View editPortForward = inflater.inflate(R.layout.dialog_network_firewall_port_forward, null);

		builder.setView(editPortForward);
		// Not cancelable, so the dialog only closes through its Cancel, Remove or Submit buttons.
		builder.setCancelable(false);
		alertDialog = builder.create();
		alertDialog.show();

		final EditText editTextName = editPortForward.findViewById(R.id.networkPortForward_dialog_editText_name);
		final Spinner spinnerProtocol = editPortForward.findViewById(R.id.networkPortForward_dialog_spinner_protocol);
		final ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.networkFirewall_stringArray_protocols));

		spinnerProtocol.setAdapter(spinnerAdapter);

		final EditText editTextIncomingPort = editPortForward.findViewById(R.id.networkPortForward_dialog_editText_incomingPort);
		final EditText editTextDestinationIp = editPortForward.findViewById(R.id.networkPortForward_dialog_editText_destinationIp);
		final EditText editTextDestinationPort = editPortForward.findViewById(R.id.networkPortForward_dialog_editText_destinationPort);

		/* Fill existing firewall data */
		editTextName.setText(firewall.getName());
		// Protocol values are 1-based while spinner positions are 0-based, so protocol 2 selects
		// the second spinner item.
		spinnerProtocol.setSelection(firewall.getProtocol()-1);
		editTextIncomingPort.setText(String.valueOf(firewall.getInPort()));
		editTextDestinationIp.setText(firewall.getOutIp());
		editTextDestinationPort.setText(String.valueOf(firewall.getOutPort()));

		editPortForward.findViewById(R.id.networkPortForward_dialog_button_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alertDialog.dismiss();
			}
		});

		final Button buttonRemoveEntry = editPortForward.findViewById(R.id.networkPortForward_dialog_button_remove);
		buttonRemoveEntry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Removes by position, then pushes the shortened list to the device and redraws
				// it; the device always receives the full list, never a single deletion.
				mFirewalls.remove(index);
				updateData(mFirewalls);
				updateList(mFirewalls);
				alertDialog.dismiss();
			}
		});

		/* If its a new port forward entry, do not enable remove functionality */
		if (index > mFirewalls.size()) {
			buttonRemoveEntry.setVisibility(View.GONE);
		}

		editPortForward.findViewById(R.id.networkPortForward_dialog_button_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				boolean status = true;

				String name = editTextName.getText().toString();
				// For an ArrayAdapter the item id equals the position, so choosing the third
				// protocol (position 2) stores protocol 3, matching the mapping used when the
				// dialog is filled.
				short protocol = (short)(spinnerProtocol.getSelectedItemId()+1);
				String inPort = editTextIncomingPort.getText().toString();

				// Every field is checked before deciding, so each invalid field shows its own
				// error at once instead of only the first one found.
				if (!InputValidation.isValidNumber(inPort)) {
					status = false;
					editTextIncomingPort.setError("Not a valid Port number");
				}

				String outIp = editTextDestinationIp.getText().toString();

				if (!InputValidation.isValidIP(outIp)) {
					status = false;
					editTextDestinationIp.setError("Not a valid IP address");
				}

				String outPort = editTextDestinationPort.getText().toString();
				if (!InputValidation.isValidNumber(outPort)) {
					status = false;
					editTextDestinationPort.setError("Not a valid Port number");
				}

				if (status) {
					firewall.setName(name);
					firewall.setProtocol(protocol);
					// Parsing happens only after validation has passed; Integer.valueOf still
					// throws NumberFormatException for text it cannot parse.
					firewall.setInPort(Integer.valueOf(inPort));
					firewall.setOutIp(outIp);
					firewall.setOutPort(Integer.valueOf(outPort));

					if (index > mFirewalls.size()) {
						// New entries go to the end; an existing index replaces the entry in
						// place.
						mFirewalls.add(firewall);
					} else {
						mFirewalls.set(index, firewall);
					}

					updateData(mFirewalls);
					updateList(mFirewalls);
					alertDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Builds one MSG_SET message holding the full configuration: a TAG_NET_PF_CFG tag followed,
	 * for each entry, by five tags in fixed order (label, protocol, incoming port, IP, outgoing
	 * port). An empty list sends only the TAG_NET_PF_CFG tag.
	 */
	void updateData(final List<NetworkFirewallClass> firewalls) {
		final KTagFactory factory = new KTagFactory();
		final KMsg msg = new KMsg(RSM_MsgID.MSG_SET.ordinal());

		msg.addTag(factory.createKTag(RSM_TagID.TAG_NET_PF_CFG.ordinal()));
		for (final NetworkFirewallClass firewallClass : firewalls) {
			msg.addTag(factory.createKTag(RSM_TagID.TAG_NET_LABEL.ordinal(), firewallClass.getName()));
			msg.addTag(factory.createKTag(RSM_TagID.TAG_NET_PROTOCOL.ordinal(), firewallClass.getProtocol()));
			msg.addTag(factory.createKTag(RSM_TagID.TAG_NET_INPORT.ordinal(), firewallClass.getInPort()));
			msg.addTag(factory.createKTag(RSM_TagID.TAG_NET_IP.ordinal(), firewallClass.getOutIp()));
			msg.addTag(factory.createKTag(RSM_TagID.TAG_NET_OUTPORT.ordinal(), firewallClass.getOutPort()));
		}
		Communication.getInstance().sendKMessage(msg);
	}

	/*		Create Actionbar options		*/
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clearing first stops menu items left by other fragments from piling up before the shared
		// network-status menu is added.
		menu.clear();

		NetworkStatusUtils.createOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		/* If this Fragment is not on top, then ignore the menu item selection */
		if (!mFragmentName.equals(Utils.getOnTopFragmentName())) {
			// Returning false leaves the selection to be handled elsewhere.
			return false;
		}

		/* Handle item selection */
		return super.onOptionsItemSelected(item);
	}

	/****************************************
	 |										|
	 |	Firewall class for network details	|
	 |										|
	 ****************************************/
	private class NetworkFirewallClass {
		/**
		 * Holds one port-forward entry. Ports are kept as long to hold the values returned by
		 * codec.getUInt16, and the protocol as short to hold codec.getUInt8.
		 */
		private String mName;
		private short mProtocol;
		private long mInPort;
		private long mOutPort;
		private String mOutIp;

		NetworkFirewallClass() { }

		public void setName(String name) { mName = name; }
		public String getName() { return mName; }
		void setProtocol(short protocol) { mProtocol = protocol; }
		short getProtocol() { return mProtocol; }
		void setInPort(long inPort) { mInPort = inPort; }
		long getInPort() { return mInPort; }
		void setOutPort(long outPort) { mOutPort = outPort; }
		void setOutIp(String outIp) { mOutIp = outIp; }
		String getOutIp() { return mOutIp; }
		long getOutPort() { return mOutPort; }

		/**
		 * Logs every field of the entry in one message under the tag "Network Firewall Class".
		 */
		void dbgPrint() {
			Log.i("Network Firewall Class", "\nname:\t" + mName +
					"\nProtocol:\t" + mProtocol +
					"\nIn Port:\t" + mInPort +
					"\nOut IP:\t" + mOutIp +
					"\nOut Port:\t" + mOutPort);
		}

	}

	/**************************************************
	 |												  |
	 |	Firewall class for Communication management	  |
	 |												  |
	 **************************************************/
	private class NetworkFirewallCommunicationRequest extends CommunicationRequest {
		/**
		 * Collects one entry per handleTags call until get copies it out and clears it.
		 */
		private List<NetworkFirewallClass> mFirewalls = new ArrayList<>();

		@Override
		public boolean handleTags(RSM_TagID mTag, ArrayList<KTag> vTags) {
			// Each call builds exactly one entry from the tags it receives. Tags that are absent
			// leave null names and IPs and zero numbers, and unrecognised tags are skipped.
			NetworkFirewallClass currEntry = new NetworkFirewallClass();

			for (int j = 0; j < vTags.size(); j++) {
				final KTag tag = vTags.get(j);
				final RSM_TagID tagVal = Communication.toKTagID(tag.getTagID());

				switch (tagVal) {
					case TAG_NET_LABEL:
						currEntry.setName(Communication.codec.getString(tag));
						break;
					case TAG_NET_PROTOCOL:
						currEntry.setProtocol(Communication.codec.getUInt8(tag));
						break;
					case TAG_NET_INPORT:
						currEntry.setInPort(Communication.codec.getUInt16(tag));
						break;
					case TAG_NET_IP:
						currEntry.setOutIp(Communication.codec.getString(tag));
						break;
					case TAG_NET_OUTPORT:
						currEntry.setOutPort(Communication.codec.getUInt16(tag));
						break;
					default:
						break;
				}
			}
			// Added even when none of the expected tags were present, so such a group still yields
			// a list row.
			mFirewalls.add(currEntry);

			return true;
		}

		@Override
		public KMsg send() {
			/* No data to be sent, return null */
			return null;
		}

		@Override
		public KMsg request() {
			final KMsg msg = new KMsg(RSM_MsgID.MSG_REQ.ordinal());

			// Uses the factory inherited from CommunicationRequest; the request carries only the
			// TAG_NET_PF_CFG tag, the same tag isYourMessage matches on the reply.
			msg.addTag(factory.createKTag(RSM_TagID.TAG_NET_PF_CFG.ordinal()));
			return msg;
		}

		@Override
		public void onReady() {
			// notify may only be called while holding the object's monitor, otherwise Java throws
			// IllegalMonitorStateException.
			synchronized (getSignalObject()) {
				getSignalObject().notify();
			}
		}

		@Override
		public boolean isYourMessage(RSM_TagID mTag) {
			return RSM_TagID.TAG_NET_PF_CFG == mTag;
		}

		@Override
		public List<NetworkFirewallClass> get() {
			if (isReady()) {
				// Copying before clearing means the caller keeps its entries while the next
				// request starts from an empty list.
				List<NetworkFirewallClass> firewalls = new ArrayList<>(mFirewalls);
				/* Clear list for next data request from hardware */
				mFirewalls.clear();

				return firewalls;
			}
			/* Data not received. Return null */
			return null;
		}
	}

	private class FirewallAdapter extends ArrayAdapter<NetworkFirewallClass> {
		FirewallAdapter(Context context, List<NetworkFirewallClass> data) {
			// Resource id 0 is passed because getView inflates its own row layout.
			super(context, 0, data);
		}

		@Override
		public @NonNull View getView(int position, View convertView, @NonNull final ViewGroup parent) {
			// Get the data item for this position
			NetworkFirewallClass firewall = getItem(position);

			if (firewall == null) {
				// A missing item is drawn as an empty entry instead of failing on the field reads
				// below.
				firewall = new NetworkFirewallClass();
			}

			// Check if an existing view is being reused, otherwise inflate the view
			if (convertView == null) {
				// Reuses a recycled row when ListView offers one and inflates a new row only
				// otherwise; all fields are then rewritten, so no data from the previous row is
				// left behind.
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_network_firewalls, parent, false);
			}

			// Lookup view for data population
			TextView name = (TextView) convertView.findViewById(R.id.networkFirewall_listItem_name);
			TextView protocol = (TextView) convertView.findViewById(R.id.networkFirewall_listItem_protocol);
			TextView incomingPort = (TextView) convertView.findViewById(R.id.networkFirewall_listItem_inPort);
			TextView destinationIp = (TextView) convertView.findViewById(R.id.networkFirewall_listItem_outIp);
			TextView destinationPort = (TextView) convertView.findViewById(R.id.networkFirewall_listItem_outPort);

			// Populate the data into the template view using the data object
			name.setText(firewall.getName());
			final String[] protocolEntries = getResources().getStringArray(R.array.networkFirewall_stringArray_protocols);
			// Same 1-based mapping as the edit dialog: protocol 2 shows the second protocol
			// string. A protocol with no string (0 when the tag is missing) shows blank.
			final String protocolEntry = firewall.getProtocol() > 0 && firewall.getProtocol() <= protocolEntries.length ? protocolEntries[firewall.getProtocol()-1] : "";
			protocol.setText(protocolEntry);
			incomingPort.setText(String.valueOf(firewall.getInPort()));
			destinationIp.setText(firewall.getOutIp());
			destinationPort.setText(String.valueOf(firewall.getOutPort()));

			// Return the completed view to render on screen
			return convertView;
		}
	}
}
