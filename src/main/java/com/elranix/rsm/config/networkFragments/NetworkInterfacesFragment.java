/*
 * Shows a remote unit's network interfaces in a swipe-to-refresh list and lets the user edit one
 * through a dialog that sends a set message. requestData clears the shared interfacesList and
 * starts a worker thread that runs a NetworkInterfacesRequest through
 * CommunicationUtils.requestData; on success it replaces the list with the request's result and
 * rebinds the list view on the UI thread through updateListView. The request's handleTags builds
 * one NetworkInterfacesClass for each TAG_NET_IF_CFG block it is handed, and get returns a copy
 * and empties the buffer. Tapping a row opens editInterface with that row's object, and submitting
 * sends MSG_SET and then calls requestData again. The options menu is shared, so item handling
 * goes on only while this fragment's name is the one recorded as on top.
 */
package com.elranix.rsm.config.networkFragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elranix.rsm.config.Communication;
import com.elranix.rsm.config.CommunicationRequest;
import com.elranix.rsm.config.R;
import com.elranix.rsm.config.utilities.CommunicationUtils;
import com.elranix.rsm.config.utilities.NetworkStatusUtils;
import com.elranix.rsm.config.utilities.Utils;

import java.util.ArrayList;
import java.util.List;

import kmsg.KMsg;
import kmsg.KTag;
import kmsg.KTagFactory;
import kmsg.rsm.RSM;

public class NetworkInterfacesFragment extends Fragment {

	/**
	 * Simple class name, stored through Utils.setOnTopFragmentName when the page becomes visible
	 * and compared in onOptionsItemSelected.
	 */
	private static final String mFragmentName = NetworkInterfacesFragment.class.getSimpleName();
	private Context                 mContext;
	private Activity                mActivity;
	private SwipeRefreshLayout      swipeLayout;
	private ListView           listViewInterfacesList;
	/**
	 * Backing list for the rows. requestData clears it, and its worker thread later reassigns it
	 * to the list from request.get(), which is the same list handed to the adapter, so a row
	 * position always indexes the list being shown.
	 */
	private ArrayList<NetworkInterfacesClass> interfacesList    = new ArrayList<>();

	

	/**
	 * Public no-argument constructor, which the framework needs to re-create the fragment.
	 */
	public NetworkInterfacesFragment() {}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(@NonNull final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Without this call the framework would not call onCreateOptionsMenu for this fragment.
		setHasOptionsMenu(true);

		View mView = inflater.inflate(R.layout.fragment_network_interfaces, container, false);

		mActivity = getActivity();
		// Context taken from the inflated view; it is later used for the adapter, the edit dialog
		// builder and the toast.
		mContext = mView.getContext();

		swipeLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(refreshListener);
		swipeLayout.setColorSchemeColors(
				getResources().getColor(R.color.swipeLayout_wheel_color1),
				getResources().getColor(R.color.swipeLayout_wheel_color2),
				getResources().getColor(R.color.swipeLayout_wheel_color3),
				getResources().getColor(R.color.swipeLayout_wheel_color4));

		listViewInterfacesList = (ListView) mView.findViewById(R.id.listView_NetworkInterfaces_interfacesList);
		listViewInterfacesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// position comes from the adapter built on interfacesList, so it is a valid index
				// into that list.
				editInterface(inflater,interfacesList.get(position));
			}
		});

		// requestData clears again and shows an empty adapter before its worker thread starts, so
		// the old rows disappear while loading.
		interfacesList.clear();
		requestData();

		// The spinner stays on until requestData's worker thread turns it off, which happens
		// whether or not the load succeeds.
		if (swipeLayout != null) {
			swipeLayout.setRefreshing(true);
		}

		return mView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		super.setUserVisibleHint(isVisibleToUser);

		// This can run before onCreateView; swipeLayout is then still null, and updateListView
		// does nothing because mActivity is not set yet.
		if (isVisibleToUser) {
			Utils.setOnTopFragmentName(mFragmentName);
			requestData();

			if (swipeLayout != null) {
				swipeLayout.setRefreshing(true);
			}
		}
	}

	/**
	 * Only reloads; the swipe gesture itself shows the spinner, and requestData's thread hides it.
	 */
	final SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			requestData();
		}
	};

	/**
	 * requestData calls this from its worker thread, so the adapter is swapped on the UI thread. A
	 * new adapter is built each time instead of notifying the old one, and nothing happens before
	 * onCreateView has set mActivity.
	 */
	void updateListView(final ArrayList<NetworkInterfacesClass> interfaces) {

		if (mActivity != null) {

			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listViewInterfacesList.setAdapter(new interfaceAdapter(mContext, interfaces));
				}
			});
		}
	}


	/**
	 * The dialog is shown before its views are looked up, which works because editInterfaceView
	 * already exists from inflate. Both checkbox listeners are attached before the method box is
	 * set from the interface, so setChecked(true) for DHCP fires the method listener and hides the
	 * address, netmask and gateway rows. For static, the box was already unchecked, so no event
	 * fires and the rows keep the state set by the enabled check.
	 */
	void editInterface(LayoutInflater inflate, final NetworkInterfacesClass selectedInterface){

		AlertDialog.Builder interfaceBuilder = new AlertDialog.Builder(mContext);
		interfaceBuilder.setTitle("Edit interface: "+selectedInterface.getName());

		final View editInterfaceView = inflate.inflate(R.layout.custom_row_network_interfaces_configure, null);

		interfaceBuilder.setView(editInterfaceView);
		final AlertDialog alertDialog = interfaceBuilder.create();
		alertDialog.show();

		final CheckBox checkBox_Method 	= (CheckBox) editInterfaceView.findViewById(R.id.checkBox_NetworkInterfacesConfigure_Method);
		final EditText editText_Address = (EditText) editInterfaceView.findViewById(R.id.editText_NetworkInterfacesCustomRowConfig_Address);
		final EditText editText_Netmask = (EditText) editInterfaceView.findViewById(R.id.editText_NetworkInterfacesCustomRowConfig_Netmask);
		final EditText editText_Gateway = (EditText) editInterfaceView.findViewById(R.id.editText_NetworkInterfacesCustomRowConfig_Gateway);
		final CheckBox checkBox_Enabled = (CheckBox) editInterfaceView.findViewById(R.id.checkBox_NetworkInterfacesConfigure_Enabled);

		// Set before any listener is attached, so it fires nothing; the block below hides the rows
		// directly instead.
		checkBox_Enabled.setChecked(selectedInterface.isEnabled());

		if(!selectedInterface.isEnabled()){
			editInterfaceView.findViewById(R.id.linearLayout_NetworkInterfacesCustomRowConfigure_dchpSelect).setVisibility(View.GONE);
			editInterfaceView.findViewById(R.id.linearLayout_NetworkInterfacesCustomRowConfigure_Address).setVisibility(View.GONE);
			editInterfaceView.findViewById(R.id.linearLayout_NetworkInterfacesCustomRowConfigure_Netmask).setVisibility(View.GONE);
			editInterfaceView.findViewById(R.id.linearLayout_NetworkInterfacesCustomRowConfigure_Gateway).setVisibility(View.GONE);
		}

		// Enabled shows or hides all four rows together, including the DHCP selector row.
		checkBox_Enabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					editInterfaceView.findViewById(R.id.linearLayout_NetworkInterfacesCustomRowConfigure_dchpSelect).setVisibility(View.VISIBLE);
					editInterfaceView.findViewById(R.id.linearLayout_NetworkInterfacesCustomRowConfigure_Address).setVisibility(View.VISIBLE);
					editInterfaceView.findViewById(R.id.linearLayout_NetworkInterfacesCustomRowConfigure_Netmask).setVisibility(View.VISIBLE);
					editInterfaceView.findViewById(R.id.linearLayout_NetworkInterfacesCustomRowConfigure_Gateway).setVisibility(View.VISIBLE);
				}
				else {
					editInterfaceView.findViewById(R.id.linearLayout_NetworkInterfacesCustomRowConfigure_dchpSelect).setVisibility(View.GONE);
					editInterfaceView.findViewById(R.id.linearLayout_NetworkInterfacesCustomRowConfigure_Address).setVisibility(View.GONE);
					editInterfaceView.findViewById(R.id.linearLayout_NetworkInterfacesCustomRowConfigure_Netmask).setVisibility(View.GONE);
					editInterfaceView.findViewById(R.id.linearLayout_NetworkInterfacesCustomRowConfigure_Gateway).setVisibility(View.GONE);
				}
			}
		});


		// Checked means DHCP: the three address rows are hidden; the selector row itself is not
		// touched here.
		checkBox_Method.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					editInterfaceView.findViewById(R.id.linearLayout_NetworkInterfacesCustomRowConfigure_Address).setVisibility(View.GONE);
					editInterfaceView.findViewById(R.id.linearLayout_NetworkInterfacesCustomRowConfigure_Netmask).setVisibility(View.GONE);
					editInterfaceView.findViewById(R.id.linearLayout_NetworkInterfacesCustomRowConfigure_Gateway).setVisibility(View.GONE);
				}
				else{
					editInterfaceView.findViewById(R.id.linearLayout_NetworkInterfacesCustomRowConfigure_Address).setVisibility(View.VISIBLE);
					editInterfaceView.findViewById(R.id.linearLayout_NetworkInterfacesCustomRowConfigure_Netmask).setVisibility(View.VISIBLE);
					editInterfaceView.findViewById(R.id.linearLayout_NetworkInterfacesCustomRowConfigure_Gateway).setVisibility(View.VISIBLE);
				}
			}
		});

		// The stored method is the int from TAG_NET_IF_ADDR_METHOD, compared with enum ordinals. A
		// value matching none of the three leaves the box unchecked.
		if(selectedInterface.getAddressMethod() == RSM.TAG_NET_IF_ADDR_METHOD_Types.TAG_NET_IF_ADDR_METHOD_DHCP.ordinal()){
			checkBox_Method.setChecked(true);
		}
		else if(selectedInterface.getAddressMethod() == RSM.TAG_NET_IF_ADDR_METHOD_Types.TAG_NET_IF_ADDR_METHOD_STATIC.ordinal()){
			checkBox_Method.setChecked(false);
		}
		else if(selectedInterface.getAddressMethod() == RSM.TAG_NET_IF_ADDR_METHOD_Types.TAG_NET_IF_ADDR_METHOD_PPP.ordinal()){
			// PPP cannot be edited: a toast appears and the dialog closes, while the rest of this
			// method still fills the closed dialog's fields and listeners.
			Toast.makeText(mContext, "PPP configuration not supported yet \uD83D\uDE14",Toast.LENGTH_SHORT).show();
			alertDialog.dismiss();
		}

		// Filled even when the rows are hidden, so unchecking DHCP shows the interface's current
		// values.
		editText_Address.setText(selectedInterface.getAddress());
		editText_Netmask.setText(selectedInterface.getNetmask());
		editText_Gateway.setText(selectedInterface.getGateway());

		View cancelButton = editInterfaceView.findViewById(R.id.button_NetworkInterfacesCustomRowConfig_Cancel);

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});


		View submitButton = editInterfaceView.findViewById(R.id.button_NetworkInterfacesCustomRowConfig_Submit);

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The message starts with an empty TAG_NET_IF_CFG tag and the interface name,
				// followed by the tags for the chosen method, as in the message layout described
				// before NetworkInterfacesRequest.
				KMsg Msg = new KMsg(RSM.RSM_MsgID.MSG_SET.ordinal());
				KTagFactory factory = new KTagFactory();
				Msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_NET_IF_CFG.ordinal()));
				Msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_NET_IF_NAME.ordinal(), selectedInterface.getName()));
				// Unchecked means static, method 2. Address and netmask are sent only in this
				// branch, and the gateway only when it is not empty.
				if (!checkBox_Method.isChecked()) {
					Msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_NET_IF_ADDR_METHOD.ordinal(), RSM.TAG_NET_IF_ADDR_METHOD_Types.TAG_NET_IF_ADDR_METHOD_STATIC.ordinal()));
					Msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_NET_IF_ADDRESS.ordinal(), editText_Address.getText().toString()));
					Msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_NET_IF_NETMASK.ordinal(), editText_Netmask.getText().toString()));
					if (checkBox_Enabled.isChecked()) {
						// The enabled state travels in TAG_NET_PRIORITY as the strings "enabled"
						// or "disabled", the same strings handleTags parses on the way back.
						Msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_NET_PRIORITY.ordinal(), "enabled"));
					} else {
						Msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_NET_PRIORITY.ordinal(), "disabled"));
					}

					// Address and netmask are sent even when their fields are empty; only an empty
					// gateway is left out.
					String gateway = editText_Gateway.getText().toString();
					if (!gateway.isEmpty()) {
						Msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_NET_IF_GATEWAY.ordinal(), gateway));
					}

				} else {
					// Checked means DHCP, method 1. The method tag and the enabled state are sent,
					// with no address fields.
					Msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_NET_IF_ADDR_METHOD.ordinal(),RSM.TAG_NET_IF_ADDR_METHOD_Types.TAG_NET_IF_ADDR_METHOD_DHCP.ordinal()));
					Msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_NET_PRIORITY.ordinal(), checkBox_Enabled.isChecked() ? "enabled" : "disabled"));
				}
				// No reply is awaited: the dialog closes and requestData reloads right away.
				Communication.getInstance().sendKMessage(Msg);



				alertDialog.dismiss();
				requestData();

			}
		});
	}
	/**
	 * Non-blocking: the caller returns at once, and all results reach the UI through runOnUiThread
	 * calls from the worker thread.
	 */
	void requestData() {

		// If the request fails, the list stays empty and the user sees no rows until the next
		// refresh.
		interfacesList.clear();
		updateListView(interfacesList);

		final NetworkInterfacesRequest request = new NetworkInterfacesRequest();

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {

				// Blocks the worker thread; this boolean alone decides whether the request's data
				// is taken.
				boolean status = CommunicationUtils.requestData(request);

				// getActivity is null once the fragment is detached; then the spinner is left
				// alone.
				if (getActivity() != null) {

					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							swipeLayout.setRefreshing(false);
						}
					});
				}

				if (status) {

					// get() returns a copy of the buffer, so the list owned by the fragment and
					// the adapter is not changed by later handleTags calls.
					interfacesList = request.get();
					updateListView(interfacesList);
				}
			}
		});

		thread.start();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){

		super.onCreateOptionsMenu(menu, inflater);

		// Entries left by other fragments are removed before the shared builder adds its own.
		menu.clear();

		NetworkStatusUtils.createOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		String onTopFragment = Utils.getOnTopFragmentName();

		// Returning false lets other handlers process the item whenever another fragment is
		// recorded as on top.
		if (!mFragmentName.equals(onTopFragment)) {
			return false;
		}

		return super.onOptionsItemSelected(item);
	}


	/**
	 * Holder for one interface. Fields whose tag never arrived keep Java defaults: null strings,
	 * method 0 and enabled false.
	 */
	private class NetworkInterfacesClass {

		private String Name;
		private String Address;
		private int AddressMethod;
		private String Gateway;
		private boolean enabled;
		private String Netmask;


		public void setName(String name) {
			this.Name = name;
		}
		public String getName() {
			return Name;
		}


		public void setAddress(String address) {
			this.Address = address;
		}
		public String getAddress() {
			return Address;
		}

		void setNetmask(String netmask){
			this.Netmask = netmask;
		}
		String getNetmask(){
			return Netmask;
		}


		void setGateway(String gateway){
			this.Gateway = gateway;
		}
		String getGateway(){
			return Gateway;
		}

		void setAddressMethod(int addressMethod) {
			this.AddressMethod = addressMethod;
		}
		int getAddressMethod() {
			return AddressMethod;
		}

		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}
		public boolean isEnabled() {
			return enabled;
		}

		/**
		 * The address method is appended after the format, since the format string ends with its
		 * label.
		 */
		public void dbgPrint() {

			final String dbgMessage = String.format( /*test Purpose*/
					"Name: %s \n" + " Address: %s \n" + " Netmask: %s \n" + " Gateway: %s\n" + " Address Method: " ,
					Name, Address, Netmask, Gateway);

			Log.d("NetworkIF",dbgMessage + String.valueOf(AddressMethod));
		}
	}
	/**
	 * Resource id 0 is passed to the superclass because getView always inflates its own row
	 * layout.
	 */
	private class interfaceAdapter extends ArrayAdapter<NetworkInterfacesClass> {

		interfaceAdapter(Context context, List<NetworkInterfacesClass> data) {
			super(context, 0, data);
		}

		@NonNull
		@Override
		public View getView(int position, View convertView, @NonNull ViewGroup parent) {

			NetworkInterfacesClass interfaceClass = getItem(position);
			//check if the view is existing or else inflate
			if (convertView == null) {
				// Rows are recycled, so every branch below sets the netmask and gateway rows'
				// visibility explicitly; a reused row would otherwise keep another interface's
				// state.
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.custom_row_network_interfaces, parent, false);
			}


			TextView textView_Name 		= (TextView) 	convertView.findViewById(R.id.textView_NetworkInterfacesCustomRow_Name);
			TextView textView_Method 	= (TextView) 	convertView.findViewById(R.id.textView_NetworkInterfacesCustomRow_Method);
			TextView textView_Enabled	= (TextView) 	convertView.findViewById(R.id.textView_NetworkInterfacesCustomRow_Enabled);
			TextView textView_Address 	= (TextView) 	convertView.findViewById(R.id.textView_NetworkInterfacesCustomRow_Address);
			TextView textView_Netmask 	= (TextView) 	convertView.findViewById(R.id.textView_NetworkInterfacesCustomRow_Netmask);
			TextView textView_Gateway 	= (TextView) 	convertView.findViewById(R.id.textView_NetworkInterfacesCustomRow_Gateway);



			if(interfaceClass != null){

				textView_Name.setText(interfaceClass.getName());

				int methodNumber = interfaceClass.getAddressMethod();
				String[] methodArray = parent.getResources().getStringArray(R.array.spinner_NetworkInterfacesCustomRow_MethodEntries);
				// The method int is used directly as an index into the string array, so the
				// array's order must match the enum ordinals for the label to be correct.
				textView_Method.setText(methodArray [methodNumber]);


				if(methodNumber == RSM.TAG_NET_IF_ADDR_METHOD_Types.TAG_NET_IF_ADDR_METHOD_DHCP.ordinal()){
					textView_Address.setText(convertView.getResources().getString(R.string.networkInterfaces_string_obtainDHCP));
					convertView.findViewById(R.id.linearLayout_NetworkInterfacesCustomRow_Netmask).setVisibility(View.GONE);
					convertView.findViewById(R.id.linearLayout_NetworkInterfacesCustomRow_Gateway).setVisibility(View.GONE);
				}
				else if(methodNumber == RSM.TAG_NET_IF_ADDR_METHOD_Types.TAG_NET_IF_ADDR_METHOD_PPP.ordinal()){
					textView_Address.setText(convertView.getResources().getString(R.string.networkInterfaces_string_obtainPPP));
					convertView.findViewById(R.id.linearLayout_NetworkInterfacesCustomRow_Netmask).setVisibility(View.GONE);
					convertView.findViewById(R.id.linearLayout_NetworkInterfacesCustomRow_Gateway).setVisibility(View.GONE);
				}
				else { // static address
					textView_Address.setText(interfaceClass.getAddress());

					textView_Netmask.setText(interfaceClass.getNetmask());
					convertView.findViewById(R.id.linearLayout_NetworkInterfacesCustomRow_Netmask).setVisibility(View.VISIBLE);


					String gatewayString = interfaceClass.getGateway();
					// Only null becomes "none"; an empty gateway string is shown as empty.
					if(gatewayString == null){
						gatewayString = "none";
					}
					textView_Gateway.setText(gatewayString);
					convertView.findViewById(R.id.linearLayout_NetworkInterfacesCustomRow_Gateway).setVisibility(View.VISIBLE);

				}

				// Enabled only reveals the method and address rows; netmask and gateway keep what
				// the method branch set. Disabled hides all four.
				if (interfaceClass.isEnabled()) {
					textView_Enabled.setText("YES");
					convertView.findViewById(R.id.linearLayout_NetworkInterfacesCustomRow_Method).setVisibility(View.VISIBLE);
					convertView.findViewById(R.id.linearLayout_NetworkInterfacesCustomRow_Address).setVisibility(View.VISIBLE);
				}
				else{
					textView_Enabled.setText("NO");
					convertView.findViewById(R.id.linearLayout_NetworkInterfacesCustomRow_Method).setVisibility(View.GONE);
					convertView.findViewById(R.id.linearLayout_NetworkInterfacesCustomRow_Address).setVisibility(View.GONE);
					convertView.findViewById(R.id.linearLayout_NetworkInterfacesCustomRow_Netmask).setVisibility(View.GONE);
					convertView.findViewById(R.id.linearLayout_NetworkInterfacesCustomRow_Gateway).setVisibility(View.GONE);
				}

			}
			return convertView;
		}
	}

	/**
	 * MESSAGE ARCHITECTURE
	 * --------------------
	 *
	 * 	WRITE (Set new value for variable)
	 * TAG_NET_IF_CFG []
	 *   	[TAG_NET_IF_NAME]
	 *   	[TAG_NET_IF_ADDRESS]
	 *   	[TAG_NET_IF_NETMASK] 	only if TAG_NET_IF_ADDR_METHOD = manual
	 *   	[TAG_NET_IF_GATEWAY] 	only if TAG_NET_IF_ADDR_METHOD = manual
	 *   	[TAG_NET_PRIORITY] 		Here, it is used to indicate if this interface is enabled or disabled
	 *   	TAG_NET_IF_ADDR_METHOD 	REQUIRED
	 */
	private class NetworkInterfacesRequest extends CommunicationRequest {

		/**
		 * Gathers one entry for each handleTags call until get copies and clears it.
		 */
		private ArrayList<NetworkInterfacesClass> mNetworkInterfacesList   = new ArrayList<>();

		@Override
		public boolean handleTags(RSM.RSM_TagID mTag, ArrayList<KTag> vTags) {

			NetworkInterfacesClass networkInterfacesClass = new NetworkInterfacesClass();

			for (int j = 0; j < vTags.size(); j++) {

				KTag tag = vTags.get(j);

				RSM.RSM_TagID tagVal = Communication.toKTagID(tag.getTagID());

				switch (tagVal) {

					case TAG_NET_IF_NAME: //get
						networkInterfacesClass.setName(Communication.codec.getString(tag));
						break;
					case TAG_NET_IF_ADDRESS: // get
						networkInterfacesClass.setAddress(Communication.codec.getString(tag));
						break;
						case TAG_NET_IF_NETMASK: // get
						networkInterfacesClass.setNetmask(Communication.codec.getString(tag));
						break;
					case TAG_NET_IF_GATEWAY: //get
						networkInterfacesClass.setGateway(Communication.codec.getString(tag));
						break;
					case TAG_NET_IF_ADDR_METHOD: //get
						// The unsigned 32-bit value is cast to int so it can be compared with enum
						// ordinals.
						networkInterfacesClass.setAddressMethod((int) Communication.codec.getUInt32(tag));
						break;
					case TAG_NET_PRIORITY: //get
						// Only the exact string "enabled" counts as enabled; any other value means
						// disabled.
						if(Communication.codec.getString(tag).equals("enabled")){
							networkInterfacesClass.setEnabled(true);
						}
						else{
							networkInterfacesClass.setEnabled(false);
						}
						break;
				}
			}
			// Added even when no known tag was present, which yields an entry with only default
			// fields.
			mNetworkInterfacesList.add(networkInterfacesClass);
			return true;
		}

		@Override
		public void onReady() {

			// Wakes the thread waiting on the signal object; notify must be called while its
			// monitor is held, or Java throws IllegalMonitorStateException.
			synchronized (getSignalObject()) {
				getSignalObject().notify();
			}
		}

		@Override
		public KMsg request() {
			// A read request is a MSG_REQ holding just an empty TAG_NET_IF_CFG tag.
			KMsg Msg = new KMsg(RSM.RSM_MsgID.MSG_REQ.ordinal());
			Msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_NET_IF_CFG.ordinal()));
			return Msg;
		}

		@Override
		public KMsg send() {
			// This request only reads; the set message is built in editInterface.
			return null;
		}

		@Override
		public boolean isYourMessage(RSM.RSM_TagID mTag) {
			// Only TAG_NET_IF_CFG blocks are routed to handleTags.
			return (RSM.RSM_TagID.TAG_NET_IF_CFG == mTag);
		}

		@Override
		public ArrayList<NetworkInterfacesClass> get() {

			// Returns null until the request is ready. A second call after a ready result returns
			// an empty list, because the buffer is cleared below.
			ArrayList<NetworkInterfacesClass> objList = null;

			if (isReady()) {

				objList = new ArrayList<>(mNetworkInterfacesList);

				// -- clear this to prevent next REQ to return same data:
				mNetworkInterfacesList.clear();
			}

			return objList;
		}
	}
}
