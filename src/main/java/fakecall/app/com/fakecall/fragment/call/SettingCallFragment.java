/*
 * Call settings screen for vibration, ringtone, repeat, talk time and call type, each saved to the
 * private "my_share_preferences" file. setupViews reads the saved values to fill the summary
 * texts. Each row click opens a CustomDialog that is built on first use and then reused. Repeat is
 * set in two steps: an interval choice, preset or custom, is held only in repeatInterval and
 * repeatTitle. A count choice then builds the final title and saves title, interval and count
 * together. Call type follows list taps in memory and is written only on OK. One onClick switch
 * handles clicks from the screen and every dialog, because each of them registers this fragment as
 * its listener.
 */
package fakecall.app.com.fakecall.fragment.call;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import fakecall.app.com.fakecall.R;
import fakecall.app.com.fakecall.adapter.CallTypeAdapter;
import fakecall.app.com.fakecall.customview.dialog.CustomDialog;
import fakecall.app.com.fakecall.customview.MyTextView;
import fakecall.app.com.fakecall.customview.ToastHelper;
import fakecall.app.com.fakecall.util.CallScheduler;
import fakecall.app.com.fakecall.util.Logger;
import fakecall.app.com.fakecall.fragment.BaseFragment;

public class SettingCallFragment extends BaseFragment implements CallTypeAdapter.OnCallTypeSelectedListener {

    /**
     * Request code for the ringtone picker; onActivityResult matches it to know which result it is
     * handling.
     */
    private static final int REQUEST_RINGTONE = 1;
    private static final int TYPE_UNKNOWN = 4;

    private Dialog intervalDialog;
    private Dialog customIntervalDialog;
    private Dialog callTypeDialog;
    private Dialog talkTimeDialog;
    private Dialog customTalkTimeDialog;
    private Dialog repeatCountDialog;
    private Dialog customRepeatCountDialog;
    private EditText customIntervalEdit;
    private EditText customCountEdit;
    private EditText customTalkTimeEdit;
    /**
     * Summary texts on the main screen, one per setting row, refreshed whenever a setting is
     * saved.
     */
    private MyTextView ringText, vibrateText, talkTimeText, repeatText, callTypeText;
    private RecyclerView callTypeList;
    private View missedNotifiView;

    private SharedPreferences preferences;
    /**
     * One editor is made once in setupViews and reused by the save helpers, each of which applies
     * after a single put.
     */
    private SharedPreferences.Editor preferencesEditor;
    private AppCompatCheckBox missedNotifiCheckBox;
    private SwitchCompat vibrateSwitch;
    private CallTypeAdapter callTypeAdapter;
    /**
     * Minutes chosen in the first repeat step, kept until a count is chosen; the "none" option
     * sets it to 0.
     */
    private int repeatInterval;
    /**
     * One-based call type: read from the "type" key (default 1) and later set to the adapter
     * position plus one.
     */
    private int callType;
    private boolean missedNotifi;
    /**
     * Built in two steps: first the interval label such as "5 min", then prefixed with the count
     * label, giving for example "3 times 5 min".
     */
    private String repeatTitle = "";

    public static SettingCallFragment newInstance() {
        return new SettingCallFragment();
    }

    @Override
    public void onCreate( @Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting_call, container, false);
    }

    @Override
    public void onViewCreated( View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override public void setupViews() {
        preferences = getActivity().getSharedPreferences("my_share_preferences", Context.MODE_PRIVATE);
        // The editor must exist before any click handler calls saveString, saveInt or saveBoolean.
        preferencesEditor = preferences.edit();
        vibrateSwitch = (SwitchCompat) findView(R.id.scVibrate);
        vibrateSwitch.setOnClickListener(this);
        findView(R.id.viewVibrate).setOnClickListener(this);
        findView(R.id.viewRing).setOnClickListener(this);
        findView(R.id.viewRepeat).setOnClickListener(this);
        findView(R.id.viewTalkTime).setOnClickListener(this);
        findView(R.id.viewCallType).setOnClickListener(this);
        findView(R.id.ivBackSetting).setOnClickListener(this);

        ringText = (MyTextView) findView(R.id.tvTypeRing);
        vibrateText = (MyTextView) findView(R.id.tvStateVibrate);
        talkTimeText = (MyTextView) findView(R.id.tvTalkTime);
        repeatText = (MyTextView) findView(R.id.tvRepeat);
        callTypeText = (MyTextView) findView(R.id.tvCallType);

        // Vibration counts as on when the key has never been saved.
        updateVibrateState(preferences.getBoolean("key_vibrate", true));

        // The title of the system default ringtone is used as the fallback when no picked ringtone
        // title is stored yet.
        Ringtone rt = RingtoneManager.getRingtone(getActivity(), Settings.System.DEFAULT_RINGTONE_URI);
        String title = rt.getTitle(getActivity());
        String savedTitle = preferences.getString("key_title_ring", title);
        ringText.setText(savedTitle);

        String savedRepeatTitle = preferences.getString("key_title_repeat", getString(R.string.none));
        repeatText.setText(savedRepeatTitle);

        // A stored 0 means no talk time and shows the "none" text; any other value shows as the
        // number plus the singular unit, for example 30 gives "30 second".
        int savedTalkTime = preferences.getInt("key_talk_time", 0);
        if (savedTalkTime == 0){
            talkTimeText.setText(getString(R.string.none));
        } else {
            talkTimeText.setText(savedTalkTime + " " + getString(R.string.second));
        }

        callType = preferences.getInt("type", 1);
        callTypeText.setText(CallScheduler.getCallTypeName(getActivity(), callType));

        // Read only here; the call type dialog uses it to set the checkbox when that dialog is
        // first built.
        missedNotifi = preferences.getBoolean("key_missed_notifi", false);
        loadBannerAd(getView());
    }

    //---------------------LOAD BANNER------------------------------------------------------------

    private void loadBannerAd(View v) {
        FrameLayout flBanner = (FrameLayout) findView(R.id.fl_ad_banner);
        new com.bsoft.core.BannerAdLoader(getContext(), flBanner).setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER)
                                        .setAdUnitId(getString(R.string.smart_banner_ad_id))
                                        .load();
    }


    /**
     * Six choices: four preset intervals, none, and a custom entry; each routes back through
     * onClick.
     */
    private void createRepeatIntervalDialog() {
        intervalDialog = new CustomDialog(getActivity(), R.layout.dialog_repeat_interval_time);
        intervalDialog.findViewById(R.id.view1mRepeat).setOnClickListener(this);
        intervalDialog.findViewById(R.id.view2mRepeat).setOnClickListener(this);
        intervalDialog.findViewById(R.id.view5mRepeat).setOnClickListener(this);
        intervalDialog.findViewById(R.id.view10mRepeat).setOnClickListener(this);
        intervalDialog.findViewById(R.id.viewNoneRepeatInterval).setOnClickListener(this);
        intervalDialog.findViewById(R.id.viewCustomRepeatInterval).setOnClickListener(this);
    }

    private void createCustomIntervalDialog() {
        customIntervalDialog = new CustomDialog(getActivity(), R.layout.dialog_custom_repeat_interval_time);
        customIntervalDialog.findViewById(R.id.tvOkRepeatInterval).setOnClickListener(this);
        customIntervalDialog.findViewById(R.id.tvCancelRepeatInterval).setOnClickListener(this);
        customIntervalEdit = customIntervalDialog.findViewById(R.id.edtCustomRepeatInterval);
    }

    private void createRepeatCountDialog() {
        repeatCountDialog = new CustomDialog(getActivity(), R.layout.dialog_repeat_count);
        repeatCountDialog.findViewById(R.id.view2times).setOnClickListener(this);
        repeatCountDialog.findViewById(R.id.view3times).setOnClickListener(this);
        repeatCountDialog.findViewById(R.id.view4times).setOnClickListener(this);
        repeatCountDialog.findViewById(R.id.view5times).setOnClickListener(this);
        repeatCountDialog.findViewById(R.id.customRepeatCount).setOnClickListener(this);
    }

    private void createCustomCountDialog() {
        customRepeatCountDialog = new CustomDialog(getActivity(), R.layout.dialog_custom_repeat_count);
        customCountEdit = customRepeatCountDialog.findViewById(R.id.edtCustomRepeatCount);
        customRepeatCountDialog.findViewById(R.id.tvOkRepeatCount).setOnClickListener(this);
        customRepeatCountDialog.findViewById(R.id.tvCancelRepeatCount).setOnClickListener(this);
    }

    private void createCallTypeDialog() {
        callTypeDialog = new CustomDialog(getActivity(), R.layout.dialog_call_type);

        // The adapter takes a zero-based index, so the saved type 3 marks row 2 as selected.
        callTypeAdapter = new CallTypeAdapter(getActivity(), callType - 1);
        callTypeAdapter.setListener(this);

        RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,
                false);
        callTypeList = callTypeDialog.findViewById(R.id.listCallType);
        callTypeList.setLayoutManager(manager);
        callTypeList.setAdapter(callTypeAdapter);

        callTypeDialog.findViewById(R.id.tvCancelCallType).setOnClickListener(this);
        callTypeDialog.findViewById(R.id.tvOkCallType).setOnClickListener(this);
        missedNotifiCheckBox = callTypeDialog.findViewById(R.id.cbMissedNotifi);
        missedNotifiView = callTypeDialog.findViewById(R.id.viewMissNotifi);
        missedNotifiView.setOnClickListener(this);

        // The missed-call row starts hidden for types 1 and 2.
        updateMissedNotifiVisibility(callType);
        // The checkbox is set from the saved flag only for type 3; for other types it keeps its
        // layout state until the user changes it.
        if (callType == 3){
            if (missedNotifi){
                missedNotifiCheckBox.setChecked(true);
            } else {
                missedNotifiCheckBox.setChecked(false);
            }
        }
    }

    private void createTalkTimeDialog() {
        talkTimeDialog = new CustomDialog(getActivity(), R.layout.dialog_talk_time);
        talkTimeDialog.findViewById(R.id.view15s).setOnClickListener(this);
        talkTimeDialog.findViewById(R.id.view30s).setOnClickListener(this);
        talkTimeDialog.findViewById(R.id.view60s).setOnClickListener(this);
        talkTimeDialog.findViewById(R.id.view90s).setOnClickListener(this);
        talkTimeDialog.findViewById(R.id.viewNoneTalkTime).setOnClickListener(this);
        talkTimeDialog.findViewById(R.id.customTalkTime).setOnClickListener(this);
    }

    private void createCustomTalkTimeDialog() {
        customTalkTimeDialog = new CustomDialog(getActivity(), R.layout.dialog_custom_talk_time);
        customTalkTimeDialog.findViewById(R.id.tvOkTalkTime).setOnClickListener(this);
        customTalkTimeDialog.findViewById(R.id.tvCancelTalkTime).setOnClickListener(this);
        customTalkTimeEdit = customTalkTimeDialog.findViewById(R.id.edtCustomTalkTime);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // A tap on the switch has already flipped it, so the new state is read and saved as it
            // is.
            case R.id.scVibrate:
                saveBoolean("key_vibrate", vibrateSwitch.isChecked());
                updateVibrateState(vibrateSwitch.isChecked());
                break;

            case R.id.viewVibrate:
                // A tap on the row does not touch the switch, so it is flipped here before the
                // same save and refresh.
                vibrateSwitch.setChecked(!vibrateSwitch.isChecked());
                saveBoolean("key_vibrate", vibrateSwitch.isChecked());
                updateVibrateState(vibrateSwitch.isChecked());
                break;

            case R.id.viewRing:
                pickRingtone();
                break;

            case R.id.viewRepeat:
                // The count dialog is built together with the interval dialog because every
                // interval choice, preset or custom, goes straight on to it; the one null check
                // covers both.
                if (intervalDialog == null){
                    createRepeatIntervalDialog();
                    createRepeatCountDialog();
                }
                intervalDialog.show();
                break;

            case R.id.viewTalkTime:
                if (talkTimeDialog == null) {
                    createTalkTimeDialog();
                }
                talkTimeDialog.show();
                break;

            case R.id.viewCallType:
                if (callTypeDialog == null){
                    createCallTypeDialog();
                }
                callTypeDialog.show();

                break;

            case R.id.viewCustomRepeatInterval:
                if (customIntervalDialog == null) {
                    createCustomIntervalDialog();
                }
                // The custom entry dialog replaces the preset list rather than stacking on top of
                // it.
                intervalDialog.dismiss();
                customIntervalDialog.show();
                break;

            case R.id.tvOkRepeatInterval:
                applyCustomInterval();
                break;

            case R.id.tvCancelRepeatInterval:
                customIntervalDialog.dismiss();
                // Cancel in the custom interval dialog returns to the preset list, so the user
                // still has to pick or dismiss an interval.
                intervalDialog.show();
                break;

            case R.id.customRepeatCount:
                if (customRepeatCountDialog == null) {
                    createCustomCountDialog();
                }
                // This id only exists inside repeatCountDialog, so that dialog is already built
                // whenever this branch runs.
                repeatCountDialog.dismiss();
                customRepeatCountDialog.show();
                break;

            case R.id.tvOkRepeatCount:
                applyCustomRepeatCount();
                break;

            case R.id.tvCancelRepeatCount:
                // Cancel closes the count entry without saving anything; repeatTitle still holds
                // only the interval label at this point.
                customRepeatCountDialog.dismiss();
                break;

            case R.id.customTalkTime:
                if (customTalkTimeDialog == null) {
                    createCustomTalkTimeDialog();
                }
                talkTimeDialog.dismiss();
                customTalkTimeDialog.show();
                break;

            case R.id.tvOkTalkTime:
                applyCustomTalkTime();
                break;

            case R.id.tvCancelTalkTime:
                customTalkTimeDialog.dismiss();
                // talkTimeDialog was already dismissed when the custom entry opened, so this
                // second dismiss has no visible effect.
                talkTimeDialog.dismiss();
                break;

            case R.id.tvOkCallType:
                Logger.log("CANCELEEE \u00d4KKKK");
                // Saves the type last picked in the list, which onCallTypeSelected has already
                // stored in callType.
                updateCallType(callType);
                callTypeDialog.dismiss();
                break;

            case R.id.tvCancelCallType:
                Logger.log("CANCELEEE");
                callTypeDialog.dismiss();
                break;

            case R.id.view1mRepeat:
                applyRepeatInterval(getString(R.string.minute_1), 1);
                break;

            case R.id.view2mRepeat:
                applyRepeatInterval(getString(R.string.minute_2), 2);
                break;

            case R.id.view5mRepeat:
                applyRepeatInterval(getString(R.string.minute_5), 5);
                break;

            case R.id.view10mRepeat:
                applyRepeatInterval(getString(R.string.minute_10), 10);
                break;

            // Choosing no repeat skips the count step: it writes the "none" title and a count of 0
            // straight away, and leaves the stored interval key unchanged.
            case R.id.viewNoneRepeatInterval:
                repeatInterval = 0;
                repeatTitle = getString(R.string.none);
                repeatText.setText(repeatTitle);

                saveString("key_title_repeat", repeatTitle);
                saveInt("key_repeat_count", 0);

                intervalDialog.dismiss();
                break;

            case R.id.view2times:
                applyRepeatCount(getString(R.string.times_2), 2);
                break;

            case R.id.view3times:
                applyRepeatCount(getString(R.string.times_3), 3);
                break;

            case R.id.view4times:
                applyRepeatCount(getString(R.string.times_4), 4);
                break;

            case R.id.view5times:
                applyRepeatCount(getString(R.string.times_5), 5);
                break;

            case R.id.view15s:
                applyTalkTime(getString(R.string.second_15), 15);
                break;

            case R.id.view30s:
                applyTalkTime(getString(R.string.second_30), 30);
                break;

            case R.id.view60s:
                applyTalkTime(getString(R.string.second_60), 60);
                break;

            case R.id.view90s:
                applyTalkTime(getString(R.string.second_90), 90);
                break;

            case R.id.viewNoneTalkTime:
                // A talk time of 0 matches the setupViews rule that shows 0 as "none".
                applyTalkTime(getString(R.string.none), 0);
                break;

            case R.id.ivBackSetting:
                getActivity().onBackPressed();
                break;

            case R.id.viewMissNotifi:
                // Tapping the row toggles the checkbox; its value is saved only when OK is pressed
                // with type 3.
                missedNotifiCheckBox.setChecked(!missedNotifiCheckBox.isChecked());
                break;

        }
        // Unlike the call screen picker, the base class handles the click after this switch has
        // run.
        super.onClick(view);
    }

    /**
     * Empty text, more than nine digits or a value below 1 shows a toast and leaves the dialog
     * open. A value of 1 gets the singular "second" label, and anything above gets "seconds".
     */
    private void applyCustomTalkTime() {
        String currentString = customTalkTimeEdit.getText().toString();
        // Conditions are checked left to right, so parseInt only sees non-empty text. Nine digits
        // at most, for example 999999999, stays below Integer.MAX_VALUE, so the number cannot
        // overflow.
        if (currentString.equals("") || currentString.length() > 9 || Integer.parseInt(currentString) < 1){
            ToastHelper.show(getActivity(), getString(R.string.value_input_number));
        } else {
            int time = Integer.parseInt(currentString);
            if (time > 1) {
                applyTalkTime(currentString + " " + getString(R.string.seconds), time);
            } else {
                applyTalkTime(currentString + " " + getString(R.string.second), time);
            }
            customTalkTimeDialog.dismiss();
        }
    }

    /**
     * Builds the final repeat title from the count and the interval label kept from step one, for
     * example 3 and "5 min" give "3 times 5 min". Invalid input shows a toast and keeps the dialog
     * open. On success it saves the title, the interval from step one and the count together.
     */
    private void applyCustomRepeatCount() {
        String currentString = customCountEdit.getText().toString();
        // Same guard as the other custom entries: empty text, more than nine digits or a value
        // below 1 is rejected.
        if (currentString.equals("") || currentString.length() > 9 || Integer.parseInt(currentString) < 1){
            ToastHelper.show(getActivity(), getString(R.string.value_input_number));
        } else {
            int tempCount = Integer.parseInt(currentString);
            if (tempCount > 1) {
                repeatTitle = currentString + " " + getString(R.string.times) + " " + repeatTitle;
            } else {
                repeatTitle = currentString + " " + getString(R.string.time) + " " + repeatTitle;
            }
            repeatText.setText(repeatTitle);

            customRepeatCountDialog.dismiss();

            saveString("key_title_repeat", repeatTitle);
            saveInt("key_repeat_interval", repeatInterval);
            saveInt("key_repeat_count", tempCount);
        }
    }

    /**
     * Stores the typed minutes only in memory and moves on to the count dialog. Empty text, more
     * than nine digits or a value below 1 shows a toast and keeps this dialog open.
     */
    private void applyCustomInterval() {
        String currentString = customIntervalEdit.getText().toString();
        Logger.log("OKKKKK " + currentString.length() + " " + repeatInterval);
        if (currentString.equals("") || currentString.length() > 9 || Integer.parseInt(currentString) < 1) {
            ToastHelper.show(getActivity(), getString(R.string.value_input_number));
        } else {
            repeatInterval = Integer.parseInt(currentString);

            // For example "1" becomes "1 min" and "7" becomes "7 mins"; the count is added in
            // front of this label later.
            if (repeatInterval > 1) {
                repeatTitle = currentString + " " + getString(R.string.mins);
            } else {
                repeatTitle = currentString + " " + getString(R.string.min);
            }

            customIntervalDialog.dismiss();
            // The title is not saved yet; the count dialog finishes it and writes it.
            repeatCountDialog.show();
        }
    }

    /**
     * Opens the system ringtone picker with the saved URI already selected, or the system default
     * if none is saved. The silent option is hidden and the default option is shown. The choice
     * comes back through onActivityResult with REQUEST_RINGTONE.
     */
    private void pickRingtone() {
        String uriString = preferences.getString("key_uri_ring", String.valueOf(Settings.System.DEFAULT_RINGTONE_URI));
        Intent ringtone = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        ringtone.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.select_ring));
        ringtone.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
        ringtone.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        ringtone.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(uriString));
        ringtone.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
        startActivityForResult(ringtone, REQUEST_RINGTONE);
    }

    /**
     * Types 1 and 2 are saved as they are; any other value is saved as 3, and only then is the
     * missed-call checkbox also saved. The checkbox exists here because this runs only from the OK
     * button inside the call type dialog.
     */
    private void updateCallType(int type) {
        String calltype = CallScheduler.getCallTypeName(getActivity(), type);
        callTypeText.setText(calltype);
        if (type == 1) {
            saveInt("type", 1);
        } else if (type == 2) {
            saveInt("type", 2);
        } else {
            saveInt("type", 3);
            saveBoolean("key_missed_notifi", missedNotifiCheckBox.isChecked());
        }
    }

    /**
     * The missed-call option is shown only for type 3 and above, which is the one case
     * updateCallType saves the flag for.
     */
    private void updateMissedNotifiVisibility(int type) {
        if (type == 1 || type == 2){
            missedNotifiView.setVisibility(View.GONE);
        } else {
            missedNotifiView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only keeps the choice in memory and moves on to the count step; nothing is saved until a
     * count is picked.
     */
    private void applyRepeatInterval(String name, int interval){
        repeatTitle = name;
        repeatInterval = interval;
        intervalDialog.dismiss();
        repeatCountDialog.show();
    }

    private void applyRepeatCount(String name, int times){
        // The count label goes in front of the interval label set in applyRepeatInterval, for
        // example "2 times" and "1 min" give "2 times 1 min".
        repeatTitle = name +" " + repeatTitle;
        repeatText.setText(repeatTitle);

        saveString("key_title_repeat", repeatTitle);
        saveInt("key_repeat_interval", repeatInterval);
        saveInt("key_repeat_count", times);

        repeatCountDialog.dismiss();
    }

    /**
     * Used by both the preset and the custom entry paths; the label is shown as given and the
     * number of seconds is saved, with 0 meaning none.
     */
    private void applyTalkTime(String name, int time) {
        talkTimeText.setText(name);
        talkTimeDialog.dismiss();
        saveInt("key_talk_time", time);
    }

    private void updateVibrateState(boolean isOn) {
        if (isOn) {
            vibrateText.setText(getString(R.string.on));
            vibrateSwitch.setChecked(true);
        } else {
            vibrateText.setText(getString(R.string.off));
            vibrateSwitch.setChecked(false);
        }
    }

    /**
     * apply writes to disk in the background, but the in-memory preferences change at once, so
     * later reads see the new value.
     */
    private void saveString(String key, String value) {
        preferencesEditor.putString(key, value);
        preferencesEditor.apply();
    }

    private void saveInt(String key, int value) {
        preferencesEditor.putInt(key, value);
        preferencesEditor.apply();
    }

    private void saveBoolean(String key, boolean value) {
        preferencesEditor.putBoolean(key, value);
        preferencesEditor.apply();
    }

    /**
     * Only a successful ringtone pick is handled. A null picked URI leaves the stored ringtone
     * unchanged; otherwise the URI string and its display title are saved and the summary is
     * updated.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_RINGTONE:
                if (resultCode == Activity.RESULT_OK){
                    Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    Logger.log("URIIIIII " + uri);
                    if (uri != null) {
                        Ringtone rt = RingtoneManager.getRingtone(getActivity(), uri);
                        String title = rt.getTitle(getActivity());
                        saveString("key_uri_ring", String.valueOf(uri));
                        saveString("key_title_ring", title);
                        ringText.setText(title);
                    }
                    break;
                }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCallTypeSelected(int position) {
        callType = position + 1;
        updateMissedNotifiVisibility(callType);
    }
}
