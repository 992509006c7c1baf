/*
 * Reads and writes a remote device's date, time and time-server settings over the app's message
 * link. When the view is created, and on each swipe-down, requestDateTime starts a worker thread
 * that passes the shared dateTimeRequest to CommunicationUtils.requestData. The inner request
 * builds a MSG_REQ, parses the reply tags into a DateTimeClass in handleTags, and hands that
 * result out once through get(); updateData then posts it to the UI thread. The Apply button
 * copies the fields into a new DateTimeClass, stores it with set, and gives the same request
 * object to Communication, whose send() builds a MSG_SET from it. The date and time fields take no
 * typing, so only the picker dialogs and device replies fill them.
 */
package com.elranix.rsm.config;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.elranix.rsm.config.utilities.CommunicationUtils;
import com.elranix.rsm.config.utilities.NetworkStatusUtils;
import com.elranix.rsm.config.utilities.Utils;

import java.util.ArrayList;
import java.util.Calendar;

import kmsg.KMsg;
import kmsg.KTag;
import kmsg.rsm.RSM.RSM_MsgID;
import kmsg.rsm.RSM.RSM_TagID;

public class DateTimeFragment extends Fragment
{
    /**
     * Stored as the on-top fragment name in onStart and compared in onOptionsItemSelected, so menu
     * handling stays with the visible fragment.
     */
    private static final String mFragmentName = DateTimeFragment.class.getSimpleName();
    private Context mContext;
    private View mView;

    /**
     * One request object serves both refresh reads and Apply writes. Its dateTimeClass field holds
     * either the last parsed reply or the values queued for sending, so each use overwrites the
     * other's data.
     */
    private final DateTimeRequest dateTimeRequest = new DateTimeRequest();

    private TextView textViewSoftwareClock;
    private TextView textViewHardwareClock;
    private EditText editTextTime;
    private EditText editTextDate;
    private EditText editTextTimeServer;

    private DatePickerDialog mDatePickerDialog;
    private TimePickerDialog mTimePickerDialog;

    private SwipeRefreshLayout swipeLayout;

    /**
     * Writes the picked date as yyyy-MM-dd with zero padding. For example, selectedMonth 2 and
     * selectedDay 5 become "03" and "05".
     */
    DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener()
    {
        // when dialog box is closed, below method will be called.
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay)
        {
            String sYear = String.valueOf(selectedYear);
            // Padding only changes years below 10, so a four-digit year passes through unchanged.
            if (selectedYear < 10)
            {
                sYear = "0" + String.valueOf(selectedYear);
            }

            // DatePicker months run from 0 to 11, so 1 is added before padding; index 11 becomes
            // "12".
            int n_selectedMonth = selectedMonth + 1; //Zero Based month
            String sMonth = String.valueOf(n_selectedMonth);
            if (n_selectedMonth < 10)
            {
                sMonth = "0" + String.valueOf(n_selectedMonth);
            }

            String sDay = String.valueOf(selectedDay);
            if (selectedDay < 10)
            {
                sDay = "0" + String.valueOf(selectedDay);
            }

            String displayString = sYear + "-" + sMonth + "-" + sDay;
            editTextDate.setText(displayString);
        }
    };

    /**
     * Writes HH:mm:00 with the seconds fixed at zero because the picker offers no seconds. Hour 9
     * and minute 5 give "09:05:00".
     */
    TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener()
    {
        @Override
        public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute)
        {
            String sHour = String.valueOf(selectedHour);
            if (selectedHour < 10)
            {
                sHour = "0" + String.valueOf(selectedHour);
            }
            String sMinute = String.valueOf(selectedMinute);
            if (selectedMinute < 10)
            {
                sMinute = "0" + String.valueOf(selectedMinute);
            }

            String displayString = sHour + ":" + sMinute + ":00";
            editTextTime.setText(displayString);
        }
    };

    /**
     * A swipe-down reruns the same fetch that onCreateView starts.
     */
    final SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener()
    {
        @Override
        public void onRefresh()
        {
            requestDateTime();
        }
    };

    public DateTimeFragment()
    {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        setHasOptionsMenu(true);
        mView = inflater.inflate(R.layout.fragment_date_time, container, false);
        // The context taken from the inflated view is later used to build both picker dialogs.
        mContext = mView.getContext();
        // Captured once when the view is created, so the pickers open at that moment's date and
        // time, not at the field's current value or the time of the touch.
        final Calendar calendar = Calendar.getInstance();

        swipeLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(refreshListener);
        swipeLayout.setColorSchemeColors(
                getResources().getColor(R.color.swipeLayout_wheel_color1),
                getResources().getColor(R.color.swipeLayout_wheel_color2),
                getResources().getColor(R.color.swipeLayout_wheel_color3),
                getResources().getColor(R.color.swipeLayout_wheel_color4));

        /////////////////////////////////////////////////////////////////////////
        // Software Clock
        /////////////////////////////////////////////////////////////////////////
        textViewSoftwareClock = (TextView) mView.findViewById(R.id.textView_DateTimeFragment_softwareClock);

        /////////////////////////////////////////////////////////////////////////
        // Hardware Clock
        /////////////////////////////////////////////////////////////////////////
        textViewHardwareClock = (TextView) mView.findViewById(R.id.textView_DateTimeFragment_hardwareClock);

        /////////////////////////////////////////////////////////////////////////
        // Time Server
        /////////////////////////////////////////////////////////////////////////

        editTextTimeServer = (EditText) mView.findViewById(R.id.editText_DateTimeFragment_timeServer);

        Button buttonDefaultTimeServer = (Button) mView.findViewById(R.id.button_DateTimeFragment_defaultTimeServer);
        buttonDefaultTimeServer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only replaces the field text with the default from resources; nothing reaches
                // the device until Apply is pressed.
                editTextTimeServer.setText(getResources().getString(R.string.resource_DateTimeFragment_defaultTimeServer));
            }
        });

        /////////////////////////////////////////////////////////////////////////
        // Date
        /////////////////////////////////////////////////////////////////////////

        editTextDate = (EditText) mView.findViewById(R.id.editText_DateTimeFragment_date);

        // TYPE_NULL keeps the keyboard away, so the date comes only from the picker or from a
        // device reply.
        editTextDate.setInputType(InputType.TYPE_NULL); //Prohibits user to input any value in edit text

        editTextDate.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                mView.performClick();
                // A touch listener fires for every event in a gesture, such as down and then up.
                // The isShowing check stops a second dialog from opening while one is already up.
                // Returning false leaves normal handling to the EditText.
                if ((mDatePickerDialog == null) || (!mDatePickerDialog.isShowing()))
                {
                    mDatePickerDialog = new DatePickerDialog(mContext, datePickerListener, calendar
                            .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH));
                    mDatePickerDialog.show();
                }
                return false;
            }
        });

        /////////////////////////////////////////////////////////////////////////
        // Time
        /////////////////////////////////////////////////////////////////////////

        editTextTime = (EditText) mView.findViewById(R.id.editText_DateTimeFragment_time);

        editTextTime.setInputType(InputType.TYPE_NULL); //Prohibits user to input any value in edit text

        editTextTime.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if ((mTimePickerDialog == null) || (!mTimePickerDialog.isShowing()))
                {
                    // The final true selects 24-hour mode, which matches the HH format written by
                    // timePickerListener.
                    mTimePickerDialog = new TimePickerDialog(mContext, timePickerListener, calendar
                            .get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                    mTimePickerDialog.show();
                }
                return false;
            }
        });

        /////////////////////////////////////////////////////////////////////////
        // Apply
        /////////////////////////////////////////////////////////////////////////

        Button buttonApply = (Button) mView.findViewById(R.id.button_DateTimeFragment_apply);
        buttonApply.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The fields are sent as raw text with no format check here; an empty field is
                // sent as an empty string.
                final DateTimeClass dateTimeClassToSend = new DateTimeClass();

                dateTimeClassToSend.setServer(editTextTimeServer.getText().toString());
                dateTimeClassToSend.setDate(editTextDate.getText().toString());
                dateTimeClassToSend.setTime(editTextTime.getText().toString());

                dateTimeRequest.set(dateTimeClassToSend);
                // Called directly on the click's thread, unlike reads, which run in
                // requestDateTime's worker thread.
                Communication.getInstance().send(dateTimeRequest);
            }
        });

        // The fetch starts before the spinner is switched on. The worker's setRefreshing(false) is
        // posted to the UI thread's queue, so it runs after this method returns even if the reply
        // arrives first.
        requestDateTime();

        if (swipeLayout != null)
        {
            swipeLayout.setRefreshing(true);
        }

        return mView;
    }

    @Override
    public void onStart()
    {
        // Marks this fragment as the one on top before the base onStart runs;
        // onOptionsItemSelected relies on this mark.
        Utils.setOnTopFragmentName(mFragmentName);
        super.onStart();
    }

    /**
     * Called from the worker thread. The Runnable is posted because views may only be changed on
     * the UI thread. If the fragment is no longer attached, getActivity() is null and the data is
     * dropped. A tag missing from the reply leaves its field null, and that null is passed to
     * setText.
     */
    void updateData(final DateTimeClass dateTimeClass)
    {
        if (getActivity() != null)
        {
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    textViewSoftwareClock.setText(dateTimeClass.getClockSoftware());
                    textViewHardwareClock.setText(dateTimeClass.getClockHardware());
                    editTextTimeServer.setText(dateTimeClass.getServer());
                    editTextDate.setText(dateTimeClass.getDate());
                    editTextTime.setText(dateTimeClass.getTime());
                }
            });
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first removes items added by other fragments, so only the network-status menu
        // appears.
        menu.clear();
        NetworkStatusUtils.createOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Declines the item when another fragment is marked on top, leaving it for that fragment
        // to handle.
        if (!mFragmentName.equals(Utils.getOnTopFragmentName()))
        {
            return false;
        }

        return super.onOptionsItemSelected(item);
    }

    private void requestDateTime()
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // Runs on this worker thread and reports whether the exchange succeeded. The
                // spinner is stopped afterwards whatever the outcome.
                boolean status = CommunicationUtils.requestData(dateTimeRequest);

                if (getActivity() != null)
                {
                    getActivity().runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                            {
                                swipeLayout.setRefreshing(false);
                            }
                        });
                }

                if (status)
                {
                    // get() consumes the stored reply, so each reply updates the screen at most
                    // once.
                    final DateTimeClass dateTimeClass = dateTimeRequest.get();
                    if (dateTimeClass != null)
                    {
                        updateData(dateTimeClass);
                    }
                }
            }
        }).start();
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    /**
     * Supplies the hooks CommunicationRequest uses: message building for reads and writes, reply
     * matching and tag parsing, a ready signal, and one-time pickup of the result.
     */
    private class DateTimeRequest extends CommunicationRequest
    {
        private DateTimeClass dateTimeClass;

        @Override
        public void onReady()
        {
            // Wakes a thread waiting on the signal object. notify() requires holding that object's
            // monitor, hence the synchronized block; it wakes only one waiter.
            synchronized (getSignalObject())
            {
                getSignalObject().notify();
            }
        }

        @Override
        public boolean handleTags(RSM_TagID mTag, ArrayList<KTag> vTags)
        {
            // Each reply gets a fresh object, which replaces anything set() stored from Apply.
            // Tags outside the five handled cases are ignored, and fields whose tag is absent stay
            // null.
            dateTimeClass = new DateTimeClass();

            for (int j = 0; j < vTags.size(); j++)
            {
                KTag tag = vTags.get(j);
                // Converts the numeric tag id into the enum value the switch compares against.
                RSM_TagID tagVal = Communication.toKTagID(tag.getTagID());
                switch (tagVal)
                {
                    case TAG_DATETIME_DATE:
                        dateTimeClass.setDate(Communication.codec.getString(tag));
                        break;

                    case TAG_DATETIME_TIME:
                        dateTimeClass.setTime(Communication.codec.getString(tag));
                        break;

                    case TAG_DATETIME_SERVER:
                        dateTimeClass.setServer(Communication.codec.getString(tag));
                        break;

                    case TAG_DATETIME_CLOCK_SOFTWARE:
                        dateTimeClass.setClockSoftware(Communication.codec.getString(tag));
                        break;

                    case TAG_DATETIME_CLOCK_HARDWARE:
                        dateTimeClass.setClockHardware(Communication.codec.getString(tag));
                        break;
                }
            }
            return true;
        }

        @Override
        public KMsg request()
        {
            // The read request is a MSG_REQ carrying only the TAG_DATETIME_CFG tag with no values.
            KMsg msg = new KMsg(RSM_MsgID.MSG_REQ.ordinal());
            msg.addTag(factory.createKTag(RSM_TagID.TAG_DATETIME_CFG.ordinal()));
            return msg;
        }

        @Override
        public KMsg send()
        {
            // The write begins with the CFG tag, then carries server, date and time taken from the
            // object stored by set(). The two clock strings are received from the device but never
            // sent.
            KMsg msg = new KMsg(RSM_MsgID.MSG_SET.ordinal());
            msg.addTag(Communication.codec.getTag(RSM_TagID.TAG_DATETIME_CFG.ordinal()));
            msg.addTag(Communication.codec.getTag(RSM_TagID.TAG_DATETIME_SERVER.ordinal(), dateTimeClass.getServer()));
            msg.addTag(Communication.codec.getTag(RSM_TagID.TAG_DATETIME_DATE.ordinal(), dateTimeClass.getDate()));
            msg.addTag(Communication.codec.getTag(RSM_TagID.TAG_DATETIME_TIME.ordinal(), dateTimeClass.getTime()));
            return msg;
        }

        @Override
        public boolean isYourMessage(RSM_TagID mTag)
        {
            // A reply is claimed only when its tag is TAG_DATETIME_CFG.
            return (RSM_TagID.TAG_DATETIME_CFG == mTag);
        }

        @Override
        public DateTimeClass get()
        {
            DateTimeClass dateTimeClass = null;
            // Returns null until the request reports ready. After a hand-out the field is cleared,
            // so a second call returns null.
            if (isReady())
            {
                dateTimeClass = this.dateTimeClass;
                this.dateTimeClass = null;
            }
            return dateTimeClass;
        }

        void set(DateTimeClass dateTime)
        {
            // A null argument is ignored and the previously stored value stays.
            if (dateTime != null)
                dateTimeClass = dateTime;
        }

    }

    /**
     * Holds the five values as plain strings, exactly as received or typed; nothing is parsed or
     * validated.
     */
    private class DateTimeClass
    {
        private String date;
        private String time;
        private String server;
        private String clockSoftware;
        private String clockHardware;

        void setDate(String date)
        {
            this.date = date;
        }

        String getDate()
        {
            return date;
        }

        void setTime(String time)
        {
            this.time = time;
        }

        String getTime()
        {
            return time;
        }

        void setServer(String server)
        {
            this.server = server;
        }

        String getServer()
        {
            return server;
        }

        void setClockSoftware(String clockSoftware)
        {
            this.clockSoftware = clockSoftware;
        }

        String getClockSoftware()
        {
            return clockSoftware;
        }

        void setClockHardware(String clockHardware)
        {
            this.clockHardware = clockHardware;
        }

        String getClockHardware()
        {
            return clockHardware;
        }

        /**
         * Logs all five fields in one debug entry under the tag "DateTimeClass".
         */
        void dbgPrint()
        {
            Log.d("DateTimeClass", "Date: " + date + "\n"
                    + "Time: " + time + "\n"
                    + "Server: " + server + "\n"
                    + "Clock Software: " + clockSoftware + "\n"
                    + "Clock Hardware: " + clockHardware);
        }
    }
}
