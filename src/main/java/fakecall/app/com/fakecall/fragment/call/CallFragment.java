/*
 * Keeps one ModelFakeCall that the form's choices build up and that saving schedules. The delay
 * comes from a preset in the set-time dialog or from a chain of picker callbacks: onDateSet stores
 * the day in calendar and opens the time picker, and onTimeSet completes that same calendar, so it
 * depends on onDateSet having run first. The avatar comes from a contact pick (request 0) or a
 * gallery pick (request 1) through onActivityResult; a gallery image is then loaded by
 * BitmapLoadTask, which answers in onBitmapLoaded. The label of the call look follows the
 * "update_interface_call" broadcast for the whole life of the fragment.
 */
package fakecall.app.com.fakecall.fragment.call;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import fakecall.app.com.fakecall.R;
import fakecall.app.com.fakecall.activity.MainActivity;
import fakecall.app.com.fakecall.broadcast.AlarmReceiver;
import fakecall.app.com.fakecall.customview.MyTextView;
import fakecall.app.com.fakecall.customview.ToastHelper;
import fakecall.app.com.fakecall.customview.dialog.CustomDialog;
import fakecall.app.com.fakecall.fragment.BaseFragment;
import fakecall.app.com.fakecall.fragment.HomeFragment;
import fakecall.app.com.fakecall.fragment.history.HistoryFragment;
import fakecall.app.com.fakecall.image.BitmapLoadTask;
import fakecall.app.com.fakecall.message.MessageEditFragment;
import fakecall.app.com.fakecall.model.ModelFakeCall;
import fakecall.app.com.fakecall.util.CallNames;
import fakecall.app.com.fakecall.util.CallScheduler;
import fakecall.app.com.fakecall.util.DataPreloader;
import fakecall.app.com.fakecall.util.Logger;
import fakecall.app.com.fakecall.util.PendingIdGenerator;
import fakecall.app.com.fakecall.util.TimeFormatter;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for composing a fake call: caller, avatar, delay, call look and settings. Saving writes a
 * history entry and sets an AlarmManager broadcast to AlarmReceiver. Its Message tab holds the
 * message composer; in edit mode ("key_edit" = "edit_call") only the call form shows, filled from
 * the history entry at "key_pos_item_history".
 */
public class CallFragment extends BaseFragment implements DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener, BitmapLoadTask.LoadListener, TabLayout.OnTabSelectedListener {

    /** The delays of dialog_settime: view id, seconds, label. */
    private static final int[][] TIME_PRESETS = {{R.id.viewNow, 3, R.string.now}, {R.id.view10s, 10, R.string.second_10},
            {R.id.view30s, 30, R.string.second_30}, {R.id.view1m, 60, R.string.minute_1}, {R.id.view5m, 300, R.string.minute_5},
            {R.id.view15m, 900, R.string.minute_15}, {R.id.view30m, 1800, R.string.minute_30}};

    /**
     * One object for the life of the fragment, reused after each save, so the next save overwrites
     * its fields; the alarm carries its own JSON copy.
     */
    private final ModelFakeCall call = new ModelFakeCall();
    private EditText nameInput;
    private EditText numberInput;
    private MyTextView timeText;
    private MyTextView interfaceText;
    private ImageView avatarView;
    /**
     * Both dialogs are built on first use and then reused.
     */
    private Dialog timeDialog;
    private Dialog avatarDialog;
    /**
     * Set by onDateSet and read by onTimeSet; null until a date has been picked.
     */
    private Calendar calendar;
    private SharedPreferences prefs;

    /**
     * Only the label changes here; the chosen position itself is read from the preferences at save
     * time.
     */
    private final BroadcastReceiver interfaceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            interfaceText.setText(intent.getStringExtra("name_interface_call"));
        }
    };

    public static CallFragment newInstance() {
        return new CallFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with the fragment rather than the view, so updates still arrive while another
        // screen replaces this one; unregistered in onDestroy.
        getActivity().registerReceiver(interfaceReceiver, new IntentFilter("update_interface_call"));
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(interfaceReceiver);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_call, container, false);
    }

    @Override
    public void setupViews() {
        // The same preferences file that CallScreenFragment reads.
        prefs = getActivity().getSharedPreferences("my_share_preferences", Context.MODE_PRIVATE);
        nameInput = (EditText) findView(R.id.edtNameCall);
        numberInput = (EditText) findView(R.id.edtNumberCall);
        timeText = (MyTextView) findView(R.id.tvTimeCall);
        interfaceText = (MyTextView) findView(R.id.tvInterfaceCall);
        avatarView = (ImageView) findView(R.id.ivAvatarCall);
        avatarView.setOnClickListener(this);
        findView(R.id.viewSetTimeCall).setOnClickListener(this);
        findView(R.id.viewInterfaceCall).setOnClickListener(this);
        findView(R.id.ivSettingCall).setOnClickListener(this);
        findView(R.id.ivSaveCall).setOnClickListener(this);
        // The stored position indexes interfaceNames; 0 is used when the key is absent.
        interfaceText.setText(CallNames.interfaceNames[prefs.getInt("key_interface_call", 0)]);
        // The form outlives its view: coming back from the picker or the settings keeps the choices.
        if (call.textTimeAlarm == null) {
            // On first view creation the delay starts at 3 seconds, labelled as now.
            setAlarmDelay(3, getString(R.string.now));
        }
        timeText.setText(call.textTimeAlarm);

        TabLayout tabs = (TabLayout) findView(R.id.tabCallMessage);
        // In edit mode the entry at the given history position must be a ModelFakeCall, or the
        // cast fails. Only the name, number and avatar are copied; the delay and the saved
        // settings stay as they are.
        if (getArguments() != null && "edit_call".equals(getArguments().getString("key_edit"))) {
            tabs.setVisibility(View.GONE);
            ModelFakeCall saved = (ModelFakeCall) DataPreloader.historyItems.get(getArguments().getInt("key_pos_item_history", 0));
            nameInput.setText(saved.name);
            numberInput.setText(saved.number);
            // Overwrites any avatar picked earlier in this fragment, even with null.
            call.avatar = saved.avatar;
        } else {
            tabs.addTab(tabs.newTab().setText(R.string.title_call));
            tabs.addTab(tabs.newTab().setText(R.string.message));
            tabs.addOnTabSelectedListener(this);
            // The child fragment manager keeps the composer across view re-creation, so it is
            // added only once.
            if (getChildFragmentManager().findFragmentById(R.id.viewMessage) == null) {
                getChildFragmentManager().beginTransaction().add(R.id.viewMessage, MessageEditFragment.newInstance()).commit();
            }
        }
        if (call.avatar != null) {
            avatarView.setImageURI(Uri.parse(call.avatar));
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab 0 shows the call form and tab 1 the message composer, hiding the other.
        findView(R.id.viewCallForm).setVisibility(tab.getPosition() == 0 ? View.VISIBLE : View.GONE);
        findView(R.id.viewMessage).setVisibility(tab.getPosition() == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ivSaveCall:
                ((MainActivity) getActivity()).showAd(true);
                if (CallScheduler.isValidInput(nameInput, numberInput)) {
                    scheduleAlarm();
                } else {
                    ToastHelper.show(getActivity(), getString(R.string.error_input));
                }
                break;
            case R.id.ivAvatarCall:
                // Built once; its two rows send their clicks back to this onClick.
                if (avatarDialog == null) {
                    avatarDialog = new CustomDialog(getActivity(), R.layout.dialog_select_avatar);
                    avatarDialog.findViewById(R.id.viewContact).setOnClickListener(this);
                    avatarDialog.findViewById(R.id.viewGallery).setOnClickListener(this);
                }
                avatarDialog.show();
                break;
            case R.id.viewContact:
                CallScheduler.pickContact(this);
                avatarDialog.dismiss();
                break;
            case R.id.viewGallery:
                // onActivityResult treats request code 1 as this gallery pick.
                CallScheduler.openPicker(this, 1);
                avatarDialog.dismiss();
                break;
            case R.id.viewInterfaceCall:
                // The main container is replaced and the change put on the back stack, so Back
                // returns here with the choices kept in call.
                showInMainContainer(InterfaceCallFragment.newInstance());
                break;
            case R.id.ivSettingCall:
                showInMainContainer(SettingCallFragment.newInstance());
                break;
            case R.id.viewSetTimeCall:
                if (timeDialog == null) {
                    timeDialog = new CustomDialog(getActivity(), R.layout.dialog_settime);
                    // Every preset view sends its click here; the default branch below maps it to
                    // its delay.
                    for (int[] preset : TIME_PRESETS) {
                        timeDialog.findViewById(preset[0]).setOnClickListener(this);
                    }
                    timeDialog.findViewById(R.id.viewCustom).setOnClickListener(this);
                    timeDialog.setTitle(getString(R.string.set_time));
                }
                timeDialog.show();
                break;
            case R.id.viewCustom:
                Calendar now = Calendar.getInstance();
                // Today is the earliest day offered; whether the time is in the future is checked
                // later in onTimeSet.
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this, now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.setMinDate(now);
                datePickerDialog.show(getActivity().getFragmentManager(), CallFragment.class.getSimpleName());
                timeDialog.dismiss();
                break;
            default:
                // Other click ids are matched against the presets: a tap on view5m, for example,
                // sets a 300-second delay labelled with minute_5. An id that matches no preset
                // changes nothing.
                for (int[] preset : TIME_PRESETS) {
                    if (view.getId() == preset[0]) {
                        setAlarmDelay(preset[1], getString(preset[2]));
                    }
                }
        }
    }

    private void showInMainContainer(Fragment fragment) {
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_container_call, fragment)
                .addToBackStack(null).commit();
    }

    /**
     * Every delay change goes through here: it stores the seconds and label on call, shows the
     * label and closes the set-time dialog if it was ever built.
     */
    private void setAlarmDelay(int second, String time) {
        call.timeAlarm = second;
        call.textTimeAlarm = time;
        timeText.setText(time);
        if (timeDialog != null) {
            timeDialog.dismiss();
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Starts from now and replaces only the date, so the time fields hold the current time
        // until onTimeSet sets them.
        calendar = Calendar.getInstance();
        calendar.set(year, monthOfYear, dayOfMonth);
        Calendar now = Calendar.getInstance();
        // Opens in 24-hour mode at the current hour and minute.
        TimePickerDialog.newInstance(this, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true)
                .show(getActivity().getFragmentManager(), CallFragment.class.getSimpleName());
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        // Example: today with a time two minutes ahead gives about 120000 ms, stored as 120
        // seconds; the leftover milliseconds from Calendar.getInstance are dropped by the
        // division.
        long delay = calendar.getTimeInMillis() - System.currentTimeMillis();
        // A time that is not after now is refused and the previous delay stays.
        if (delay > 0) {
            setAlarmDelay((int) (delay / 1000), TimeFormatter.format(calendar.getTimeInMillis()));
        } else {
            ToastHelper.show(getActivity(), getString(R.string.require_select_time));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result changes nothing.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        if (requestCode == 0) {
            // readContact writes into call, and the form is then refreshed from its name, number
            // and avatar, falling back to the default picture when there is no avatar.
            CallScheduler.readContact(getActivity(), data.getData(), call);
            nameInput.setText(call.name);
            numberInput.setText(call.number);
            if (call.avatar != null) {
                avatarView.setImageURI(Uri.parse(call.avatar));
            } else {
                avatarView.setImageResource(R.drawable.avatar_default);
            }
        } else if (requestCode == 1) {
            // The file path is only used for loading; call.avatar keeps the content URI, which
            // setupViews and the call screens later parse.
            String path = DataPreloader.getPath(getActivity(), data.getData());
            if (path != null) {
                // Set before loading finishes; onBitmapLoaded clears it again if the bitmap comes
                // back null.
                call.avatar = String.valueOf(data.getData());
                BitmapLoadTask task = new BitmapLoadTask(getActivity(), path, BitmapLoadTask.TYPE_FILE_AVATAR);
                task.setListener(this);
                task.execute();
            } else {
                ToastHelper.show(getActivity(), getString(R.string.error_image));
            }
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        if (bitmap != null) {
            avatarView.setImageBitmap(bitmap);
        } else {
            // Clearing it keeps a saved call from pointing at an image that could not be decoded.
            call.avatar = null;
            ToastHelper.show(getActivity(), getString(R.string.error_image));
        }
    }

    /**
     * Fills the call from the form and the saved call settings, keeps it in the history and sets
     * its alarm; the delay then goes back to "now".
     */
    private void scheduleAlarm() {
        // The delay already on call is kept; every other field is refilled here from the form and
        // the preferences, so settings changed since the last save are picked up.
        call.typeFake = "type_alarm_call";
        call.name = nameInput.getText().toString();
        call.number = numberInput.getText().toString();
        call.ring = prefs.getString("key_uri_ring", null);
        call.posInterface = prefs.getInt("key_interface_call", 0);
        call.talkTime = prefs.getInt("key_talk_time", 0);
        // Also used as the PendingIntent request code: with flags 0, a repeated code would return
        // the existing PendingIntent with its old extras instead of a new one.
        call.requestPending = PendingIdGenerator.nextId(getActivity());
        call.timeCreate = System.currentTimeMillis();
        // Example: a 30-second delay saved at time t fires at t + 30000 ms; the long literal keeps
        // the product in long arithmetic.
        call.timeHistory = call.timeCreate + call.timeAlarm * 1000L;
        Logger.info("SAVECALLLL CALL " + call.requestPending);
        try {
            JSONObject jsonObject = new JSONObject();
            // The call is stored as its toString text under this key, then saved through
            // DataPreloader with the history path, "FakeCall" and the type string.
            jsonObject.put("key_string_json_call", call.toString());
            DataPreloader.saveJson(jsonObject, DataPreloader.historyPath, "FakeCall", call.typeFake);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The history list is refreshed only if the home fragment is reachable and its page 1 is a
        // HistoryFragment; otherwise nothing is notified.
        HomeFragment home = getHomeFragment();
        Fragment history = home == null ? null : home.getSwitcherFragment(1);
        if (history instanceof HistoryFragment) {
            ((HistoryFragment) history).getAdapter().notifyDataSetChanged();
        }

        Intent intent = new Intent(getActivity(), AlarmReceiver.class);
        // AlarmReceiver gets the whole call as Gson JSON taken at this moment, so later changes to
        // call do not reach it.
        intent.putExtra("key_type_alarm", new Gson().toJson(call));
        intent.setAction(getContext().getPackageName());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), call.requestPending, intent, 0);
        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        // An exact RTC_WAKEUP alarm at the wall-clock fire time, delivered even when the device is
        // idle; this method needs API 23 or later.
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, call.timeHistory, pendingIntent);

        ToastHelper.show(getActivity(), getString(R.string.time_alarm) + " " + call.timeAlarm + " s");
        // Resets the delay to 3 seconds labelled as now, ready for the next call.
        setAlarmDelay(3, getString(R.string.now));
    }
}
