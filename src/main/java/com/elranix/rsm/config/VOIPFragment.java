/*
 * Shows and edits one device's VOIP settings (label, serial, account username, password and
 * domain, a volume level) and a list of contacts, kept in sync with the device through a
 * MetaListRequest on "bdd". Reads run on a background thread: requestData fetches key/value pairs,
 * parseValuePairs folds them into a voipClass, and updateUI copies that onto the widgets and into
 * mContacts on the UI thread. Contacts are edited locally through editContact and the
 * ContactAdapter rows, and nothing reaches the device until Save validates the form. submitData
 * then sends every field and contact by list index, sends removals for ids that are now past the
 * end, and reads back. mContacts and mBoardContactIds are the shared state between reads and
 * saves.
 */
package com.elranix.rsm.config;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elranix.rsm.config.utilities.InputValidation;
import com.elranix.rsm.config.utilities.MetaListKeyValueClass;
import com.elranix.rsm.config.utilities.MetaListRequest;
import com.elranix.rsm.config.utilities.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The deprecation suppression covers the single-argument Resources.getColor calls used for the
 * swipe colours in onCreateView.
 */
@SuppressWarnings("deprecation")
public class VOIPFragment extends Fragment {

    static final boolean debugEnable = false;
    /**
     * The simple class name is what Utils is told when this fragment becomes the visible one.
     */
    static final String mFragmentName = VOIPFragment.class.getSimpleName();

    //region Java members
    private Context mContext;
    /**
     * Local working list of contacts, edited in place by the dialog and remove buttons. Each
     * successful read replaces it with a fresh list, discarding unsaved edits. Its order is the
     * index order used when saving.
     */
    private ArrayList<voipContactClass> mContacts = new ArrayList<>();
    /**
     * Owns its own internal list, separate from mContacts, so it must be refilled through
     * updateContactList after every change to mContacts.
     */
    private ArrayAdapter<voipContactClass> mContactsAdapter;
    /**
     * Contact ids the device held at the last read.
     */
    private ArrayList<Long> mBoardContactIds = new ArrayList<>();
    //endregion

    //region GUI vars
    private SwipeRefreshLayout swipeLayout;

    private EditText editTextLabel;
    private TextView textViewSerial;
    private EditText editTextUserName;
    private EditText editTextPassword;
    private EditText editTextDomain;
    private Spinner spinnerVolume;
    /**
     * Kept as a list so updateUI can map the volume string read from the device back to a spinner
     * position with indexOf.
     */
    private ArrayList<String> volumeLevels;
    //endregion

    //region connection vars
    private final MetaListRequest bddMetaRequest = new MetaListRequest("bdd");
    //endregion

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_voip, container, false);
        // Context of the inflated view, reused for the dialogs, toasts and adapters created later.
        mContext = view.getContext();

        //region GUI Objects references
        editTextLabel = (EditText) view.findViewById(R.id.fragment_bdd_editText_label);
        textViewSerial = (TextView) view.findViewById(R.id.fragment_bdd_textView_serial);
        editTextUserName = (EditText) view.findViewById(R.id.fragment_bdd_editText_accUsername);
        editTextPassword = (EditText) view.findViewById(R.id.fragment_bdd_editText_accPassword);
        editTextDomain = (EditText) view.findViewById(R.id.fragment_bdd_editText_accDomain);
        spinnerVolume = (Spinner) view.findViewById(R.id.fragment_bdd_spinner_volume);
        // Copied into a modifiable ArrayList from the fixed-size list returned by Arrays.asList.
        volumeLevels = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.bareSip_stringArray_volumeLevels)));
        spinnerVolume.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, volumeLevels));

        ListView listViewContacts = (ListView) view.findViewById(R.id.fragment_bdd_listView_contacts);
        // Starts from a new empty list rather than mContacts, so clear() in updateContactList
        // never empties mContacts itself.
        mContactsAdapter = new ContactAdapter(mContext, new ArrayList<voipContactClass>());
        listViewContacts.setAdapter(mContactsAdapter);

        //endregion

        // Swipe to refresh
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        // A pull gesture re-reads the device through the same path used when the page becomes
        // visible.
        swipeLayout.setOnRefreshListener(refreshListener);
        swipeLayout.setColorSchemeColors(
                getResources().getColor(R.color.swipeLayout_wheel_color1)
                , getResources().getColor(R.color.swipeLayout_wheel_color2)
                , getResources().getColor(R.color.swipeLayout_wheel_color3)
                , getResources().getColor(R.color.swipeLayout_wheel_color4)
        );

        //region Occurred Events
        view.findViewById(R.id.fragment_bdd_button_addContact).setOnClickListener(new OnClickListener() {
                                                                                      @Override
                                                                                      public void onClick(View view) {
                                                                                          // Passing size + 1 makes editContact treat the call
                                                                                          // as an addition. With 2 contacts, number is 3, and
                                                                                          // 3 > 2 selects the "Add" path.
                                                                                          editContact(inflater, new voipContactClass(), mContacts.size() + 1);
                                                                                      }
                                                                                  }
        );

        view.findViewById(R.id.fragment_bdd_button_saveApply).setOnClickListener(new OnClickListener() {
                                                                                     @Override
                                                                                     public void onClick(View view) {
                                                                                         // Every check runs even after one fails, so all
                                                                                         // invalid fields show their errors at once instead
                                                                                         // of only the first.
                                                                                         boolean status = true;

                                                                                         //region Fields control
                                                                                         if (editTextLabel.getText().toString().equals("")) {
                                                                                             status = false;
                                                                                             editTextLabel.setError("Label empty");
                                                                                         }
                                                                                         if (editTextUserName.getText().toString().equals("")) {
                                                                                             status = false;
                                                                                             editTextUserName.setError("Username empty");
                                                                                         }
                                                                                         if (editTextPassword.getText().toString().equals("")) {
                                                                                             status = false;
                                                                                             editTextPassword.setError("Password empty");
                                                                                         }
                                                                                         // The domain must pass InputValidation.isValidIP; an
                                                                                         // empty domain is left to that check.
                                                                                         if (!InputValidation.isValidIP(editTextDomain.getText().toString())) {
                                                                                             status = false;
                                                                                             editTextDomain.setError("Invalid domain");
                                                                                         }
                                                                                         // A save with no contacts is refused. It gets a
                                                                                         // toast because the list has no field to carry an
                                                                                         // error.
                                                                                         if (mContacts.size() == 0) {
                                                                                             status = false;
                                                                                             if (getActivity() != null)
                                                                                                 getActivity().runOnUiThread(new Runnable() {
                                                                                                     @Override
                                                                                                     public void run() {
                                                                                                         Toast.makeText(mContext, "Contact list empty", Toast.LENGTH_SHORT).show();
                                                                                                     }
                                                                                                 });

                                                                                         }
                                                                                         //endregion

                                                                                         if (status) {
                                                                                             // Only reached when every check above passed;
                                                                                             // otherwise the device is not contacted.
                                                                                             submitData();
                                                                                         }
                                                                                     }
                                                                                 }
        );
        //endregion

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the transition to visible triggers a read; becoming hidden does nothing.
        if (isVisibleToUser) {
            Utils.setOnTopFragmentName(mFragmentName);
            // This can run before onCreateView has set swipeLayout, so the spinner is shown only
            // if the layout already exists.
            if (swipeLayout != null)
                swipeLayout.setRefreshing(true);
            // Each time the page is shown, the device is re-read, which overwrites any unsaved
            // edits on screen.
            requestData();
        }
    }

    // Swipe to refresh listener
    final SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // This method performs the actual data-refresh operation.
            // The method calls setRefreshing(false) when it's finished.
            requestData();
        }
    };

    //region update UI methods
    void submitData() {
        // Builds one flat key/value list. Scalar settings have no index, and contact fields carry
        // the contact's position in mContacts.
        ArrayList<MetaListKeyValueClass> data = new ArrayList<>();
        data.add(new MetaListKeyValueClass("label", editTextLabel.getText().toString()));
        data.add(new MetaListKeyValueClass("serial", textViewSerial.getText().toString()));
        data.add(new MetaListKeyValueClass("volume", (String) spinnerVolume.getSelectedItem()));
        data.add(new MetaListKeyValueClass("username", editTextUserName.getText().toString()));
        data.add(new MetaListKeyValueClass("password", editTextPassword.getText().toString()));
        data.add(new MetaListKeyValueClass("domain", editTextDomain.getText().toString()));

        // Contacts are numbered by list position, not by their stored id. With three contacts,
        // their fields go out with indexes 0, 1 and 2.
        for (int idx = 0; idx < mContacts.size(); idx++) {
            voipContactClass contactClass = mContacts.get(idx);
            data.add(new MetaListKeyValueClass("cLabel", contactClass.getLabel(), idx));
            data.add(new MetaListKeyValueClass("cAddress", contactClass.getAddress(), idx));
            data.add(new MetaListKeyValueClass("cExtention", contactClass.getExtension(), idx));
        }

        // The full current state is sent first; removal of leftover indexes follows only
        // afterwards.
        bddMetaRequest.sendMetaList(data);
        // Ids the device held beyond the renumbered list belong to removed contacts, so they are
        // removed there too.
        for (long id : mBoardContactIds) {
            // Example: the device held ids 0, 1 and 2, and the user deleted one contact. The two
            // remaining contacts are sent as 0 and 1, and id 2 passes 2 >= 2, so its three fields
            // are removed.
            if (id >= mContacts.size()) {
                bddMetaRequest.sendRemove(new MetaListKeyValueClass("cLabel", null, id));
                bddMetaRequest.sendRemove(new MetaListKeyValueClass("cAddress", null, id));
                bddMetaRequest.sendRemove(new MetaListKeyValueClass("cExtention", null, id));
            }
        }

        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Shows the refresh spinner while the device is re-read after saving.
                    if (swipeLayout != null)
                        swipeLayout.setRefreshing(true);
                    try {
                        // Waits half a second before re-reading so the values read back reflect
                        // what was just sent; the wait runs inside the posted Runnable.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The read-back replaces mContacts and mBoardContactIds with what the device
                    // now holds, ready for the next save's removal pass.
                    requestData();
                }
            });
    }

    /**
     * Opens a dialog to add or edit one contact. The number argument is both the list position to
     * overwrite and the mode selector: any value greater than the current size means add.
     */
    void editContact(LayoutInflater inflater, final voipContactClass contact, final int number) {
        // Example: with 4 contacts, a row tap at position 2 gives 2 > 4 false, so the dialog
        // edits; the add button passes 5, so it adds.
        final boolean newContact = number > mContacts.size();

        //region View
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View editView = inflater.inflate(R.layout.dialog_bdd_contact, null);
        editView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        builder.setView(editView);
        // Not cancelable, so back or an outside touch cannot close it; only the cancel and submit
        // buttons dismiss it.
        builder.setCancelable(false);
        if (newContact)
            builder.setTitle("Add Contact");
        else
            builder.setTitle("Edit Contact: " + contact.getLabel());
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        final EditText editTextLabel = (EditText) editView.findViewById(R.id.dialog_bdd_editText_label);
        final EditText editTextExtension = (EditText) editView.findViewById(R.id.dialog_bdd_editText_extension);
        final EditText editTextAddress = (EditText) editView.findViewById(R.id.dialog_bdd_editText_address);
        //endregion
        if (contact != null) {
            // Pre-fills the fields from the given contact. A new blank contact leaves its getters
            // at null.
            editTextLabel.setText(contact.getLabel());
            editTextExtension.setText(contact.getExtension());
            editTextAddress.setText(contact.getAddress());
        }

        //region dialog button
        editView.findViewById(R.id.dialog_bdd_button_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        editView.findViewById(R.id.dialog_bdd_button_submit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The three contact fields are checked independently so each empty one gets its
                // own error.
                boolean status = true;

                if (editTextLabel.getText().toString().equals("")) {
                    status = false;
                    editTextLabel.setError("Label empty.");
                }
                if (editTextAddress.getText().toString().equals("")) {
                    status = false;
                    editTextAddress.setError("Address empty.");
                }
                if (editTextExtension.getText().toString().equals("")) {
                    status = false;
                    editTextExtension.setError("Extension empty.");
                }

                if (status) {
                    // A fresh object replaces the old one in the list, so the original is
                    // untouched when the dialog is cancelled.
                    voipContactClass contactUpdated = new voipContactClass();
                    contactUpdated.setLabel(editTextLabel.getText().toString());
                    contactUpdated.setExtension(editTextExtension.getText().toString());
                    contactUpdated.setAddress(editTextAddress.getText().toString());
                    // The stored id is the number passed in. For an addition it is size + 1, but
                    // saving ignores it and uses list position.
                    contactUpdated.setId(number);

                    // An addition appends at the end. An edit overwrites position number, which
                    // must match the row's index in mContacts.
                    if (newContact)
                        mContacts.add(contactUpdated);
                    else
                        mContacts.set(number, contactUpdated);
                    // The adapter has its own copy, so it must be refilled before the change
                    // appears on screen.
                    updateContactList(mContacts);
                    alertDialog.dismiss();
                }
            }
        });
        //endregion
    }

    /**
     * Runs the network read off the UI thread and posts all widget changes back to it.
     */
    private void requestData() {
        // Thread that send request and updateUI
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null result leaves the screen as it was; only the spinner is stopped.
                ArrayList<MetaListKeyValueClass> data = bddMetaRequest.getMetaList();

                //region post-connection
                if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The spinner stops whether or not data arrived.
                            swipeLayout.setRefreshing(false);
                        }
                    });

                if (data != null) {
                    // A new voipClass is built per read, so fields absent from the reply end up
                    // null on screen.
                    voipClass voip = new voipClass();
                    for (MetaListKeyValueClass val : data) {
                        // Pairs are applied in arrival order. Contact fields with the same id
                        // merge into one contact, regardless of which field comes first.
                        parseValuePairs(val, voip);
                        val.dbgPrint();
                    }

                    updateUI(voip);
                }
                //endregion
            }
        }).start();
    }

    /**
     * Applies one key/value pair to voip. Keys outside the cases below fall through the switch and
     * are ignored.
     */
    private void parseValuePairs(final MetaListKeyValueClass metaItem, final voipClass voip) {
        // getContacts returns a new list holding the same contact objects. Edits to an existing
        // contact stick, but an added contact must be stored back with setContacts.
        ArrayList<voipContactClass> contacts = voip.getContacts();

        switch (metaItem.getKey()) {
            case "serial":
                voip.setSerial(metaItem.getValue());
                break;
            case "volume":
                voip.setVolume(metaItem.getValue());
                break;
            case "username":
                voip.setAccUsername(metaItem.getValue());
                break;
            case "password":
                voip.setAccPassword(metaItem.getValue());
                break;
            case "domain":
                voip.setAccDomain(metaItem.getValue());
                break;
            case "label":
                voip.setLabel(metaItem.getValue());
                break;
            // Looks for a contact with the same id and sets its label. Example: cAddress id 0
            // arrives first and creates contact 0, then cLabel id 0 finds it and fills in the
            // label.
            case "cLabel":
                if (contacts == null) {
                    contacts = new ArrayList<>();
                }
                // The return exits once a matching contact is updated, so the creation code below
                // runs only for an id not seen yet.
                for (voipContactClass c : contacts) {
                    if (metaItem.getId() == c.getId()) {
                        c.setLabel(metaItem.getValue());
                        return;
                    }
                }
                //Contact not in list, let's create a new one and add it
                voipContactClass newContact = new voipContactClass();
                newContact.setId(metaItem.getId());
                newContact.setLabel(metaItem.getValue());
                contacts.add(newContact);
                // The copied list now holds the new contact, so it replaces voip's list to keep
                // the addition.
                voip.setContacts(contacts);
                break;
            // Same lookup-or-create logic as cLabel, applied to the address field.
            case "cAddress":
                if (contacts == null) {
                    contacts = new ArrayList<>();
                }
                for (voipContactClass c : contacts) {
                    if (metaItem.getId() == c.getId()) {
                        c.setAddress(metaItem.getValue());
                        return;
                    }
                }

                //Contact not in list, let's create a new one and add it
                newContact = new voipContactClass();
                newContact.setId(metaItem.getId());
                newContact.setAddress(metaItem.getValue());
                contacts.add(newContact);
                voip.setContacts(contacts);
                break;
            // Same lookup-or-create logic as cLabel, applied to the extension field.
            case "cExtention":
                if (contacts == null) {
                    contacts = new ArrayList<>();
                }
                for (voipContactClass c : contacts) {
                    if (metaItem.getId() == c.getId()) {
                        c.setExtension(metaItem.getValue());
                        return;
                    }
                }
                //Contact not in list, let's create a new one and add it
                newContact = new voipContactClass();
                newContact.setId(metaItem.getId());
                newContact.setExtension(metaItem.getValue());
                contacts.add(newContact);
                voip.setContacts(contacts);
                break;
        }
    }

    /**
     * Pushes a parsed voipClass onto the widgets and resets the local contact state. It runs on
     * the UI thread, so it never overlaps with the click handlers that edit mContacts.
     */
    private void updateUI(final voipClass voip) {
        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    editTextLabel.setText(voip.getLabel());
                    textViewSerial.setText(voip.getSerial());
                    editTextUserName.setText(voip.getAccUsername());
                    editTextPassword.setText(voip.getAccPassword());
                    editTextDomain.setText(voip.getAccDomain());
                    // indexOf returns -1 when the device's volume string is not one of the
                    // spinner's levels.
                    spinnerVolume.setSelection(volumeLevels.indexOf(voip.getVolume()));
                    // mContacts becomes the copy returned by getContacts, so local edits never
                    // reach the voipClass.
                    mContacts = voip.getContacts();
                    // Records which ids the device held at this read. submitData compares against
                    // these to find indexes to remove.
                    mBoardContactIds.clear();
                    for (voipContactClass contact : mContacts)
                        mBoardContactIds.add(contact.getId());
                    updateContactList(mContacts);
                }
            });
    }

    /**
     * Refills the adapter from the given list and redraws the rows. It is posted to the UI thread
     * because callers include the background read path.
     */
    private void updateContactList(final ArrayList<voipContactClass> contacts) {
        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clearing first drops rows for removed contacts. Because the adapter owns a
                    // separate list, this does not empty the list passed in.
                    mContactsAdapter.clear();
                    mContactsAdapter.addAll(contacts);
                    mContactsAdapter.notifyDataSetChanged();
                }
            });
    }
    //endregion

    //region Subclasses
    private class voipContactClass {
        private String address;
        private String label;
        private String extension;
        /**
         * Index from the device for contacts that were read. Contacts added locally hold the
         * number given to editContact.
         */
        private long id;

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        void setExtension(String extension) {
            this.extension = extension;
        }

        String getExtension() {
            return extension;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        /**
         * Logs all four fields at warning level under this class's simple name.
         */
        public void dbgPrint() {
            String eol = "\n";
            Log.w(voipContactClass.class.getSimpleName()
                    , String.format("address   : %s", address) + eol
                            + String.format("label     : %s", label) + eol
                            + String.format("extension : %s", extension) + eol
                            + String.format("id        : %d", id) + eol
            );
        }
    }

    /**
     * Holds one read's settings while parseValuePairs assembles them, before updateUI applies
     * them.
     */
    private class voipClass {
        private String label;
        private String serial;
        private String volume;

        private String accUsername;
        private String accPassword;
        private String accDomain;
        private ArrayList<voipContactClass> contacts;

        /**
         * Starts with an empty contact list, so getContacts always has a list to copy.
         */
        voipClass() {
            this.contacts = new ArrayList<>();
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        public void setSerial(String serial) {
            this.serial = serial;
        }

        public String getSerial() {
            return serial;
        }

        void setVolume(String volume) {
            this.volume = volume;
        }

        String getVolume() {
            return volume;
        }

        void setAccUsername(String accUsername) {
            this.accUsername = accUsername;
        }

        String getAccUsername() {
            return accUsername;
        }

        void setAccPassword(String accPassword) {
            this.accPassword = accPassword;
        }

        String getAccPassword() {
            return accPassword;
        }

        void setAccDomain(String accDomain) {
            this.accDomain = accDomain;
        }

        String getAccDomain() {
            return accDomain;
        }

        public void addContact(voipContactClass contact) {
            this.contacts.add(contact);
        }

        void setContacts(ArrayList<voipContactClass> contacts) {
            this.contacts = contacts;
        }

        /**
         * Returns a copy of the list, not the list itself, so changes to membership must come back
         * through setContacts.
         */
        ArrayList<voipContactClass> getContacts() {
            return new ArrayList<>(this.contacts);
        }

        /**
         * Logs the settings at warning level, then each contact's own dump.
         */
        public void dbgPrint() {
            String eol = "\n";
            // The password itself is never written to the log
            Log.w(voipClass.class.getSimpleName()
                    , String.format("serial   : %s", serial) + eol
                            + String.format("label       : %s", label) + eol
                            + String.format("volume      : %s", volume) + eol
                            + String.format("accUsername : %s", accUsername) + eol
                            + String.format("accPassword : %s", accPassword != null ? "****" : null) + eol
                            + String.format("accDomain   : %s", accDomain) + eol
            );
            if (contacts != null)
                for (voipContactClass contact : contacts) {
                    contact.dbgPrint();
                }
        }
    }
    //endregion

    private class ContactAdapter extends ArrayAdapter<voipContactClass> {
        /**
         * The resource id is 0 because getView inflates its own row layout instead of relying on
         * the base adapter.
         */
        ContactAdapter(Context context, List<voipContactClass> data) {
            super(context, 0, data);
        }

        @Override
        @NonNull
        public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
            // Get the data item for this position
            final voipContactClass contact = getItem(position);
            // Check if an existing view is being reused, otherwise inflate the view
            if (convertView == null) {
                // Rows are recycled, so an existing view is reused and only its contents and
                // listeners are replaced below.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_baresip_contact, parent, false);
            }

            final TextView textViewLabel = (TextView) convertView.findViewById(R.id.list_item_bareSip_textView_label);
            final TextView textViewAddress = (TextView) convertView.findViewById(R.id.list_item_bareSip_textView_address);
            final TextView textViewExtension = (TextView) convertView.findViewById(R.id.list_item_bareSip_textView_extension);


            // Listeners are set again on every bind so a recycled row acts on its current position
            // and contact, not on the one it first showed.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads from mContacts by row position, which works because the adapter is
                    // always refilled from mContacts in the same order.
                    editContact(getLayoutInflater(), mContacts.get(position), position);
                }
            });
            convertView.findViewById(R.id.list_item_bareSip_imageButton_remove).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // voipContactClass does not override equals, so this removes the exact object
                    // shown in the row; the adapter holds the same objects as mContacts.
                    mContacts.remove(contact);
                    updateContactList(mContacts);
                }
            });
            // Populate the data into the template view using the data object
            if (contact != null) {
                // getItem can return null, so the row's text is only filled when a contact is
                // present.
                textViewLabel.setText(contact.getLabel());
                textViewAddress.setText(contact.getAddress());
                textViewExtension.setText(contact.getExtension());
            }
            // Return the completed view to render on screen
            return convertView;
        }
    }
}
