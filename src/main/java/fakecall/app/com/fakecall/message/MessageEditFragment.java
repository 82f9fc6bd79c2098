/*
 * Edits one fake SMS (sender name, number, body, avatar, attached file, target folder and delay)
 * and schedules its delivery as an AlarmManager broadcast to AlarmReceiver, with the whole message
 * serialized by Gson into the intent. All handlers read and write the single `message` model:
 * setupViews fills it from a history entry or from shared preferences, and the picker, dialog and
 * loader callbacks update it. On KitKat and later, saving goes through the default-SMS-app switch.
 * If this app is not the default, it asks to become it and schedules only after a successful
 * result with request code 4. If it already is the default, it asks to restore the remembered
 * original app and schedules at once. After scheduling, the history file is appended, the history
 * list is refreshed and the form is reset.
 */
package fakecall.app.com.fakecall.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.Gson;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import fakecall.app.com.fakecall.R;
import fakecall.app.com.fakecall.adapter.FolderAdapter;
import fakecall.app.com.fakecall.activity.MainActivity;
import fakecall.app.com.fakecall.broadcast.AlarmReceiver;
import fakecall.app.com.fakecall.customview.MyTextView;
import fakecall.app.com.fakecall.customview.ToastHelper;
import fakecall.app.com.fakecall.customview.dialog.CustomDialog;
import fakecall.app.com.fakecall.util.CallScheduler;
import fakecall.app.com.fakecall.util.DataPreloader;
import fakecall.app.com.fakecall.util.Logger;
import fakecall.app.com.fakecall.util.PendingIdGenerator;
import fakecall.app.com.fakecall.util.ShareConstants;
import fakecall.app.com.fakecall.util.SmsScheduler;
import fakecall.app.com.fakecall.util.TimeFormatter;
import fakecall.app.com.fakecall.util.AppUtils;
import fakecall.app.com.fakecall.fragment.BaseFragment;
import fakecall.app.com.fakecall.fragment.EditCallFragment;
import fakecall.app.com.fakecall.fragment.EditMessageFragment;
import fakecall.app.com.fakecall.fragment.HomeFragment;
import fakecall.app.com.fakecall.fragment.call.CallFragment;
import fakecall.app.com.fakecall.fragment.history.HistoryFragment;
import fakecall.app.com.fakecall.image.BitmapLoadTask;
import fakecall.app.com.fakecall.model.ModelFakeMessage;

import java.io.File;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The date and time picker, folder adapter and bitmap loader callbacks are all implemented here,
 * so each of them writes straight into the shared `message`.
 */
public class MessageEditFragment extends BaseFragment implements DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener, FolderAdapter.FolderListener
        , BitmapLoadTask.LoadListener {


    /**
     * Without arguments, setupViews restores the draft from shared preferences.
     */
    public static MessageEditFragment newInstance() {
        return new MessageEditFragment();
    }


    /**
     * When arguments are present, setupViews calls equals on the "key_edit" string, so that key
     * must be present. The history index comes from "key_pos_item_history" and defaults to 0.
     */
    public static MessageEditFragment newInstance(Bundle bundle) {
        MessageEditFragment fragment = new MessageEditFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private MyTextView timeText;
    private CircleImageView avatarView;
    private AppCompatImageView defaultAvatarView;
    private EditText nameInput;
    private EditText numberInput;
    private EditText contentInput;
    private MyTextView folderText;
    /**
     * Created lazily on the first tap of the time row. showDatePicker, setAlarmTimeLabel and
     * setAlarmDelay dismiss it, and they are reached only from its items.
     */
    private Dialog timeDialog;

    /**
     * Built eagerly in setupViews, because the folder row shows it without a null check.
     */
    private Dialog folderDialog;
    /**
     * Built lazily on the first avatar tap; the gallery and contact results close it.
     */
    private Dialog avatarDialog;
    private RecyclerView folderList;
    private View deleteImageButton;
    private AlarmManager alarmManager;
    /**
     * The SMS app to hand the default role back to after scheduling. It stays empty before KitKat.
     */
    private String smsPackageName = "";
    /**
     * onDateSet sets this and onTimeSet completes it, so onTimeSet relies on onDateSet having run
     * first.
     */
    private Calendar calendar;
    private SharedPreferences prefs;
    /**
     * One editor is shared by clearSavedPrefs and scheduleAlarm, so their puts go through the same
     * object.
     */
    private SharedPreferences.Editor prefsEditor;
    private ModelFakeMessage message;
    private AppCompatImageView deleteFileButton;
    private MyTextView fileNameText;
    private FolderAdapter folderAdapter;
    private BitmapLoadTask avatarLoadTask;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Builds the model before any view is bound, so that bindMessageToViews and setupFolderDialog
     * read the final source data.
     */
    @Override
    public void setupViews() {

        message = new ModelFakeMessage();

        alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);

        prefs = getActivity().getSharedPreferences("my_share_preferences", Context.MODE_PRIVATE);

        prefsEditor = prefs.edit();

        timeText = (MyTextView) findView(R.id.tvTime);

        fileNameText = (MyTextView) findView(R.id.tvNameFile);

        folderText = (MyTextView) findView(R.id.tvTypeFolder);

        deleteFileButton = (AppCompatImageView) findView(R.id.ivDeleteFile);

        deleteFileButton.setOnClickListener(this);

        nameInput = (EditText) findView(R.id.edtNameMessage);

        numberInput = (EditText) findView(R.id.edtNumberMessage);

        contentInput = (EditText) findView(R.id.edtTextMessage);

        avatarView = (CircleImageView) findView(R.id.ivAvatarMessage);

        defaultAvatarView = (AppCompatImageView) findView(R.id.ivAvatarMessageDefault);

        deleteImageButton = findView(R.id.ivDelImage);

        avatarView.setOnClickListener(this);

        defaultAvatarView.setOnClickListener(this);

        findView(R.id.ivSaveMessage).setOnClickListener(this);

        findView(R.id.viewSetTimeMessage).setOnClickListener(this);

        findView(R.id.viewFolderMessage).setOnClickListener(this);

        findView(R.id.ivAttachFile).setOnClickListener(this);

        deleteImageButton.setOnClickListener(this);

        // With arguments whose key_edit is not "edit_message", neither history nor preferences are
        // read, and the model stays as newly constructed.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            message.typeEdit = bundle.getString("key_edit");
            int posItem = bundle.getInt("key_pos_item_history", 0);
            if (message.typeEdit.equals("edit_message")) {
                loadHistoryItem(posItem);
            }
        } else {
            loadSavedMessage();
        }
        // Runs for every source and overrides the stored schedule with the 3-second "now" default.
        bindMessageToViews();


        // The default SMS app query exists only from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            smsPackageName = Telephony.Sms.getDefaultSmsPackage(getActivity());
            // Once this app holds the role, the original stays the one remembered before.
            if (ShareConstants.PACKAGE_NAME.equals(smsPackageName)) {
                smsPackageName = prefs.getString("packageee_sms", "");
            }
            prefs.edit().putString("packageee_sms", smsPackageName).apply();// remember the original default SMS app
        }
        // Must come after the model is loaded, because the adapter receives message.posFolder as
        // its initial selection.
        setupFolderDialog();
    }

    /**
     * Re-parses the chosen history entry's JSON into the model. The avatar is cleared, so an
     * edited history message starts without a picture.
     */
    private void loadHistoryItem(int posItem) {
        message = ModelFakeMessage.fromJson(DataPreloader.historyMessages.get(posItem).jsonObject.toString());
        message.avatar = null;
    }


    /**
     * When a key is missing, the fallbacks are: the default name and phone strings, an empty body,
     * no avatar or file, and folder position 0. The folder label is then derived from the
     * position.
     */
    private void loadSavedMessage() {
        message.name = prefs.getString("key_name_message", getString(R.string.name_default));
        message.number = prefs.getString("key_number_message", getString(R.string.phone_default));
        message.content = prefs.getString("key_content_message", "");
        message.avatar = prefs.getString("key_uri_avatar_message", null);
        message.file = prefs.getString("key_uri_file_message", null);
        message.posFolder = prefs.getInt("key_type_folder", 0);
        message.nameFolder = SmsScheduler.getFolderName(getActivity(), message.posFolder);

    }

    /**
     * Resets the delay to 3 seconds labelled "now" and sets the type markers before filling the
     * fields. The file label is the last path segment, so "/sdcard/docs/a.pdf" shows as "a.pdf".
     */
    private void bindMessageToViews() {
        message.timeAlarm = 3;
        message.textTimeAlarm = getString(R.string.now);
        message.typeFake = "type_alarm_message";
        message.typeEdit = "edit_message";

        nameInput.setText(message.name);
        numberInput.setText(message.number);
        contentInput.setText(message.content);
        folderText.setText(message.nameFolder);
        // The file name and its delete button appear only when a file path is set; otherwise both
        // are removed from the layout.
        if (message.file != null) {
            File file = new File(message.file);
            message.nameFile = file.getName();
            fileNameText.setText(message.nameFile);
            fileNameText.setVisibility(View.VISIBLE);
            deleteFileButton.setVisibility(View.VISIBLE);
        } else {
            fileNameText.setVisibility(View.GONE);
            deleteFileButton.setVisibility(View.GONE);
        }
    }

    /**
     * Each preset row routes to onClick, which maps it to a delay in seconds; the custom row opens
     * the date picker.
     */
    private void setupTimeDialog() {
        timeDialog = new CustomDialog(getActivity(), R.layout.dialog_settime);
        timeDialog.findViewById(R.id.view10s).setOnClickListener(this);
        timeDialog.findViewById(R.id.view30s).setOnClickListener(this);
        timeDialog.findViewById(R.id.view1m).setOnClickListener(this);
        timeDialog.findViewById(R.id.view5m).setOnClickListener(this);
        timeDialog.findViewById(R.id.view15m).setOnClickListener(this);
        timeDialog.findViewById(R.id.view30m).setOnClickListener(this);
        timeDialog.findViewById(R.id.viewNow).setOnClickListener(this);
        timeDialog.findViewById(R.id.viewCustom).setOnClickListener(this);
        timeDialog.setTitle(getString(R.string.set_time));
    }


    private void setupFolderDialog() {
        folderDialog = new CustomDialog(getActivity(), R.layout.dialog_folder_mesage);

        folderAdapter = new FolderAdapter(getActivity(), message.posFolder);
        folderAdapter.setListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        folderList = folderDialog.findViewById(R.id.listTypeFolder);
        folderList.setLayoutManager(linearLayoutManager);
        folderList.setAdapter(folderAdapter);


    }

    private void setupAvatarDialog() {
        avatarDialog = new CustomDialog(getActivity(), R.layout.dialog_select_avatar);
        avatarDialog.findViewById(R.id.viewContact).setOnClickListener(this);
        avatarDialog.findViewById(R.id.viewGallery).setOnClickListener(this);
    }


    /**
     * Starts from the current instant, so hour, minute, second and millisecond stay at "now" until
     * onTimeSet replaces them. The month is the zero-based value the picker supplies, which is the
     * form Calendar expects.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        calendar = Calendar.getInstance();
        calendar.set(Calendar.DATE, dayOfMonth);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.YEAR, year);
        showTimePicker();
    }

    /**
     * Turns the chosen wall-clock time into a delay in whole seconds. For example, 10:05:00 picked
     * at 10:00:00 gives 300,000 ms, which becomes timeAlarm 300. A time not after now leaves the
     * delay unchanged and shows a toast instead.
     */
    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);


        long delay = calendar.getTimeInMillis() - System.currentTimeMillis();
        if (delay > 0) {
            // Integer division drops any sub-second remainder; the int holds delays of up to about
            // 68 years.
            message.timeAlarm = (int) (delay / 1000);
            message.textTimeAlarm = TimeFormatter.format(calendar.getTimeInMillis());
            // This also dismisses the time dialog.
            setAlarmTimeLabel(message.textTimeAlarm);
        } else {
            ToastHelper.show(getActivity(), getString(R.string.require_select_time));
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("FAKKKKKKKKKKKKKKKKKKK 000 ");
    }

    /**
     * Request code 10 is the file picker, 1 the gallery and 4 the default-SMS change, all started
     * in this class. Code 0 is handled as the contact pick.
     */
    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("FAKKKKKKKKKKKKKKKKKKK 1 ");
        switch (requestCode) {
            case 10:
                handleFileResult(resultCode, data);
                break;

            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactUri = data.getData();
                    message = (ModelFakeMessage) CallScheduler.readContact(getActivity(), contactUri, message);
                    nameInput.setText(message.name);
                    numberInput.setText(message.number);
                }
                // Runs for any result code. On success it shows the avatar URI that readContact
                // left in the model; otherwise it only closes the avatar dialog.
                handleAvatarResult(resultCode, message.avatar);
                break;
            // Scheduling happens here only when the user accepted and this app is now the default.
            // A successful restore leaves another package as default, so this check keeps the
            // restore request, which uses the same code, from scheduling a second time.
            case 4:
                Logger.debug("FAKKKKKKKKKKKKKKKKKKK 2 ");
                String packageName = Telephony.Sms.getDefaultSmsPackage(getActivity());
                if (resultCode == Activity.RESULT_OK) {
                    if (ShareConstants.PACKAGE_NAME.equals(packageName))
                        scheduleAlarm(message.timeAlarm);
                }
                break;
            case 1:
                handleGalleryResult(resultCode, data);
                break;
        }
    }

    /**
     * A null URI or an empty file at the resolved path ends in an error toast instead of showing
     * the attachment.
     */
    private void handleFileResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Uri fileUri = data.getData();
            if (fileUri != null) {
                message.file = DataPreloader.getPath(getActivity(), fileUri);
                File file = new File(message.file);
                if (file.length() > 0) {
                    showAttachedFile(file);
                } else {
                    ToastHelper.show(getActivity(), getString(R.string.file_error));
                }
            } else {
                ToastHelper.show(getActivity(), getString(R.string.file_error));
            }
        }
    }

    /**
     * Shows the attachment, applies the folder fallback and tells the folder adapter that a file
     * is attached.
     */
    public void showAttachedFile(File file) {
        message.nameFile = file.getName();
        fileNameText.setText(message.nameFile);
        fileNameText.setVisibility(View.VISIBLE);
        deleteFileButton.setVisibility(View.VISIBLE);
        // posFolder indexes SmsScheduler.folderTypes. The failed and queued folders fall back to Inbox
        // (position 0) whenever a file is attached or removed.
        int typeFolder = SmsScheduler.folderTypes[message.posFolder];
        if (typeFolder == Telephony.Sms.MESSAGE_TYPE_FAILED || typeFolder == Telephony.Sms.MESSAGE_TYPE_QUEUED) {
            message.posFolder = 0;
            message.nameFolder = getString(R.string.Inbox);
            folderText.setText(message.nameFolder);
            if (folderAdapter != null) {
                folderAdapter.setSelectedPosition(message.posFolder);
                folderAdapter.notifyDataSetChanged();
            }
        }
        folderAdapter.setHasFile(true);
    }

    /**
     * Mirrors showAttachedFile: it hides the attachment views, applies the same failed/queued
     * fallback to Inbox, and clears both file fields last.
     */
    public void clearAttachedFile() {
        fileNameText.setVisibility(View.GONE);
        deleteFileButton.setVisibility(View.GONE);
        int typeFolder = SmsScheduler.folderTypes[message.posFolder];
        if (typeFolder == Telephony.Sms.MESSAGE_TYPE_FAILED || typeFolder == Telephony.Sms.MESSAGE_TYPE_QUEUED) {
            message.posFolder = 0;
            message.nameFolder = getString(R.string.Inbox);
            folderText.setText(message.nameFolder);
            if (folderAdapter != null) {
                folderAdapter.setSelectedPosition(message.posFolder);
                folderAdapter.notifyDataSetChanged();
            }
        }
        folderAdapter.setHasFile(false);
        message.file = null;
        message.nameFile = null;
    }

    /**
     * The avatar URI comes from the contact reader. A successful pick that yields no photo shows
     * the error and hides the custom avatar.
     */
    private void handleAvatarResult(int resultCode, String avatarUri) {
        if (resultCode == Activity.RESULT_OK) {
            if (avatarUri != null) {
                avatarView.setImageURI(Uri.parse(avatarUri));
                setAvatarVisible(true);
            } else {
                showAvatarError();
            }
        }
        if (avatarDialog != null) {
            avatarDialog.dismiss();
        }
    }


    /**
     * Accepts the image only if its URI resolves to a non-empty file. It stores the URI string,
     * not the path, and decodes the bitmap asynchronously. The dismiss needs no null check because
     * the gallery is opened only from the avatar dialog.
     */
    private void handleGalleryResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Uri imageUri = data.getData();

            File file = null;
            if (imageUri != null) {
                file = new File(DataPreloader.getPath(getActivity(), imageUri));
            }
            // The imageUri check runs first, which keeps file.length() from being called when file
            // was never created.
            if (imageUri != null && file.length() > 0) {
                message.avatar = String.valueOf(imageUri);
                loadAvatarFromUri(imageUri);
            } else {
                showAvatarError();
            }
        }
        avatarDialog.dismiss();
    }

    /**
     * Clears the avatar and swaps back to the default image, so a failed pick leaves no stale URI
     * to be scheduled.
     */
    public void showAvatarError() {
        ToastHelper.show(getActivity(), getString(R.string.error_image));
        message.avatar = null;
        setAvatarVisible(false);
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ivSaveMessage:
                MainActivity activity = (MainActivity) getActivity();
                // The ad request is made before validation, so it runs even when saveAndSchedule
                // rejects the input.
                activity.showAd(true);
                saveAndSchedule();
                break;
            case R.id.ivAvatarMessage:
                Logger.debug("ivAvatarMessage ivAvatarMessage");
                if (avatarDialog == null) {
                    setupAvatarDialog();
                }
                avatarDialog.show();
                break;
            case R.id.ivAvatarMessageDefault:
                if (avatarDialog == null) {
                    setupAvatarDialog();
                }
                Logger.debug("ivAvatarMessage ivAvatarMessagedefaullt");
                avatarDialog.show();
                break;
            case R.id.ivDelImage:
                // Removing the avatar only clears the model field; scheduleAlarm then stores the
                // null avatar in preferences.
                message.avatar = null;
                setAvatarVisible(false);
                break;
            case R.id.ivDeleteFile:
                clearAttachedFile();
                break;

            case R.id.viewSetTimeMessage:
                if (timeDialog == null) {
                    setupTimeDialog();
                }
                timeDialog.show();
                break;

            case R.id.viewContact:
                CallScheduler.pickContact(this);
                break;
            case R.id.viewGallery:
                Logger.debug("VIEWGALLEY ");
                CallScheduler.openPicker(this, 1);
                break;

            case R.id.ivAttachFile:
                // The picker opens right after the permission request, without waiting for its
                // result.
                AppUtils.requestStoragePermission(getActivity());
                CallScheduler.openPicker(this, 10);
                break;
            case R.id.viewFolderMessage:
                folderDialog.show();
                break;

            // Preset delays in seconds: 10, 30, 60 (1 min), 300 (5 min), 900 (15 min) and 1800 (30
            // min). "Now" is 3 seconds, the same as the default set in bindMessageToViews.
            case R.id.view10s:
                setAlarmDelay(10, getString(R.string.second_10));
                break;
            case R.id.view30s:
                setAlarmDelay(30, getString(R.string.second_30));
                break;
            case R.id.view1m:
                setAlarmDelay(60, getString(R.string.minute_1));
                break;
            case R.id.view5m:
                setAlarmDelay(300, getString(R.string.minute_5));
                break;
            case R.id.view15m:
                setAlarmDelay(900, getString(R.string.minute_15));
                break;
            case R.id.view30m:
                setAlarmDelay(1800, getString(R.string.minute_30));
                break;

            case R.id.viewNow:
                setAlarmDelay(3, getString(R.string.now));
                break;
            case R.id.viewCustom:
                showDatePicker();
                break;
        }

    }

    /**
     * Starts an asynchronous decode of the resolved file, and the result arrives in
     * onBitmapLoaded. A URI that resolves to no path does nothing.
     */
    public void loadAvatarFromUri(Uri imageUri) {

        if (imageUri != null) {
            String imagePath = DataPreloader.getPath(getActivity(), imageUri);
            if (imagePath != null) {
                avatarLoadTask = new BitmapLoadTask(getActivity(),
                        imagePath, BitmapLoadTask.TYPE_FILE_AVATAR);
                avatarLoadTask.setListener(this);
                avatarLoadTask.execute();
            }
        }
    }

    /**
     * INVISIBLE keeps each view's space in the layout, so the default and custom avatars swap in
     * place.
     */
    private void setAvatarVisible(boolean visible) {
        if (visible) {
            defaultAvatarView.setVisibility(View.INVISIBLE);
            avatarView.setVisibility(View.VISIBLE);
            deleteImageButton.setVisibility(View.VISIBLE);
        } else {
            defaultAvatarView.setVisibility(View.VISIBLE);
            avatarView.setVisibility(View.INVISIBLE);
            deleteImageButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The first step of the custom time chain (date, then showTimePicker, then onTimeSet). Dates
     * before today cannot be picked, and the preset dialog is closed at once.
     */
    public void showDatePicker() {
        Calendar now = Calendar.getInstance();
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                this,
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
        );
        datePickerDialog.setMinDate(now);
        datePickerDialog.show(getActivity().getFragmentManager(), CallFragment.class.getSimpleName());
        timeDialog.dismiss();
    }


    private void setAlarmTimeLabel(String configTime) {
        message.textTimeAlarm = configTime;
        timeText.setText(message.textTimeAlarm);
        timeDialog.dismiss();
    }

    /**
     * The preset path sets the label and the seconds together; onTimeSet sets the seconds itself
     * before calling setAlarmTimeLabel.
     */
    private void setAlarmDelay(int second, String time) {
        message.textTimeAlarm = time;
        message.timeAlarm = second;
        timeText.setText(message.textTimeAlarm);
        timeDialog.dismiss();
    }


    /**
     * A 24-hour picker that opens at the current hour and minute; its answer goes to onTimeSet.
     */
    public void showTimePicker() {
        Calendar now = Calendar.getInstance();
        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(this,
                now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE),
                true
        );
        timePickerDialog.show(getActivity().getFragmentManager(), CallFragment.class.getSimpleName());
    }


    /**
     * Rejects the save with a toast unless CallScheduler accepts the name and number fields.
     */
    private void saveAndSchedule() {
        if (CallScheduler.isValidInput(nameInput, numberInput)) {
            // Same product as in scheduleAlarm. With timeAlarm 1800, timeHistory is now +
            // 1,800,000 ms.
            message.timeHistory = Calendar.getInstance().getTimeInMillis() + message.timeAlarm * 1000L;

            // If another app is the default, this only requests the role and defers scheduling to
            // onActivityResult. If this app is already the default, it asks to restore
            // smsPackageName and schedules without waiting for that answer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(getActivity());
                if (ShareConstants.PACKAGE_NAME.equals(defaultSmsPackageName)) {

                } else {
                    Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
                    intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, ShareConstants.PACKAGE_NAME);
                    startActivityForResult(intent, 4);

                    Logger.info("HISTORY\u00e2sasasa " + " 1");
                }
                if (ShareConstants.PACKAGE_NAME.equals(defaultSmsPackageName)) {
                    Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
                    intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, smsPackageName);
                    startActivityForResult(intent, 4);

                    scheduleAlarm(message.timeAlarm);
                    Logger.info("HISTORY\u00e2sasasa " + " 2");
                }

            } else {
                // Before KitKat there is no default-app role, so scheduling is immediate.
                scheduleAlarm(message.timeAlarm);
            }
        } else {
            ToastHelper.show(getActivity(), getString(R.string.error_input));
        }

    }

    /**
     * Resets the stored draft to defaults, stamps timeCreate, and appends the message to the
     * history file under the message's type before refreshing the list. scheduleAlarm then writes
     * the just-sent values over the same keys through the same editor.
     */
    private void clearSavedPrefs() {
        prefsEditor.putString("key_name_message", getString(R.string.name_default));
        prefsEditor.putString("key_number_message", getString(R.string.phone_default));
        prefsEditor.putString("key_content_message", "");
        prefsEditor.putString("key_uri_avatar_message", null);
        prefsEditor.putString("key_uri_file_message", null);
        prefsEditor.putInt("key_type_folder", 0);
        prefsEditor.apply();
        message.timeCreate = System.currentTimeMillis();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key_string_json_message", message.toString());
            DataPreloader.saveJson(jsonObject, DataPreloader.historyPath, "FakeMessage", message.typeFake);
            notifyHistoryAdapter();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * The history list can be reached two ways: through the home fragment's switcher page 1, or as
     * the target fragment of an edit screen. Only a HistoryFragment found either way is refreshed.
     */
    private void notifyHistoryAdapter() {
        Fragment mainFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.main_container_call);
        if (mainFragment != null && mainFragment instanceof HomeFragment) {
            Fragment frag = ((HomeFragment) mainFragment).getSwitcherFragment(1);
            if (frag != null && frag instanceof HistoryFragment) {
                Logger.debug("KEYPOSSSSSSSSSSSSSSS 1");
                ((HistoryFragment) frag).getAdapter().notifyDataSetChanged();
            }
        } else if (mainFragment instanceof EditMessageFragment || mainFragment instanceof EditCallFragment) {
            Fragment targetFrag = mainFragment.getTargetFragment();
            if (targetFrag != null && targetFrag instanceof HistoryFragment) {
                Logger.debug("KEYPOSSSSSSSSSSSSSSS 2");
                ((HistoryFragment) targetFrag).getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Every alarm gets a fresh request id from PendingIdGenerator, and that id becomes the
     * PendingIntent request code. The body, name and number are read from the fields at this
     * moment, so edits made after the save tap but before a deferred call are included.
     */
    public void scheduleAlarm(int timeDelay) {
        message.requestPending = PendingIdGenerator.nextId(getActivity());
        message.content = contentInput.getText().toString();
        message.name = nameInput.getText().toString();
        message.number = numberInput.getText().toString();
        Logger.info("SAVECALLLL MESSAGE " + message.requestPending);

        ToastHelper.show(getActivity(), getString(R.string.time_alarm) + " " + message.timeAlarm + " s");
        // For example 300 s gives now + 300,000 ms.
        long timeAlarm = System.currentTimeMillis() + timeDelay * 1000L;

        // Must run before the Gson serialization below, because it sets timeCreate, which then
        // travels in the alarm payload.
        clearSavedPrefs();

        Intent alarmIntent = new Intent(getActivity(), AlarmReceiver.class);

        alarmIntent.putExtra("key_type_alarm", new Gson().toJson(message));
        alarmIntent.setAction(getContext().getPackageName());


        // No flags are passed, so any existing PendingIntent matching this request code and intent
        // is reused.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), message.requestPending, alarmIntent, 0);

        // From API 23 the alarm is exact and fires in Doze. Both older branches use set, which is
        // inexact from API 19.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeAlarm, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= 21) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, timeAlarm, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, timeAlarm, pendingIntent);
        }


        // Stores the sent message as the next draft, replacing the defaults that clearSavedPrefs
        // wrote a moment earlier.
        prefsEditor.putString("key_name_message", message.name);
        prefsEditor.putString("key_number_message", message.number);
        prefsEditor.putString("key_uri_avatar_message", message.avatar);
        prefsEditor.putString("key_content_message", message.content);
        prefsEditor.putString("key_uri_file_message", message.file);
        prefsEditor.putInt("key_type_folder", message.posFolder);
        prefsEditor.apply();

        resetForm();
    }

    /**
     * Clears only the name and number and puts the delay back to 3 seconds. The body, avatar, file
     * and folder stay in the model and in the views.
     */
    private void resetForm() {
        message.textTimeAlarm = getString(R.string.now);
        message.timeAlarm = 3;
        timeText.setText(message.textTimeAlarm);
        nameInput.setText("");
        numberInput.setText("");
    }


    /**
     * The folder name is re-derived from the position, so the label always matches SmsScheduler's
     * ordering.
     */
    @Override
    public void onFolderSelected(int position) {
        folderDialog.dismiss();
        message.posFolder = position;
        message.nameFolder = SmsScheduler.getFolderName(getActivity(), message.posFolder);
        folderText.setText(message.nameFolder);
    }

    /**
     * A null bitmap means the decode failed; the error path clears the avatar URI that
     * handleGalleryResult stored.
     */
    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        Logger.debug("HANLLLLALDLA " + bitmap);
        if (bitmap != null) {
            avatarView.setImageBitmap(bitmap);
            setAvatarVisible(true);
        } else {
            showAvatarError();
        }
    }


}
