/*
 * Runs the chat input panel as a bottom dialog. newInstance writes the flags onto the fields, and
 * onCreate starts the dirty-word load once per instance. onCreateView builds the views in code and
 * then applies any greet view or mention set before the view existed. After layout, onViewCreated
 * reports the panel height, and onDismiss reports 0. A text send goes through sendText and a
 * picture through pickImage, the picker and onActivityResult. Both paths end in dismiss once
 * something is handed over.
 */
package com.solvora.newim.widget;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;
import com.solvora.gobelieve.model.ToUser;
import com.solvora.libhabibicommon.net.CommonApiHelpper;
import com.solvora.model.DirtyWordsBean;
import com.solvora.moduleim.R;
import com.solvora.newim.callback.IMChatInputListener;
import com.solvora.newim.presenter.IMLiveChatContract;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.nereo.multi_image_selector.MultiImageSelector;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import rx.functions.Action1;
import widget.dialog.PermissionConfirmDialog;

/**
 * The room chat input at the bottom of the screen: an optional greeting view above a text field
 * and a send button, with a picture button when sending pictures is enabled. Send asks the
 * SendMessageListener, hides the dirty words unless the room lets them through, then hands the
 * text (or the picked picture) to the IMChatInputListener and closes.
 */
public class InputDialogFragment extends DialogFragment {
    /**
     * Used both for show and for the duplicate check in showDialog.
     */
    private static final String TAG = "InputDialogFragment";
    private static final String ARG_IS_LIVE = "is_live";
    private static final String ARG_DIRTY_NOT_FILTER = "dirty_not_filter";
    private static final String ARG_ENABLE_SEND_IMAGE = "enable_send_image";
    /**
     * Pairs the picker started in pickImage with its answer in onActivityResult.
     */
    private static final int REQUEST_IMAGE = 6427;

    public interface PanelHeightStatusListener {
        /**
         * height of the input panel on screen, 0 once it is closed.
         */
        void onPanelHeightChange(int height);
    }

    public interface SendMessageListener {
        /**
         * Returning false stops both a text send and the opening of the picture picker.
         */
        boolean checkSend();
    }

    private PanelHeightStatusListener panelHeightStatusListener;
    private IMLiveChatContract.Presenter presenter;
    private IMChatInputListener imChatInputListener;
    private SendMessageListener sendMessageListener;
    private boolean enableSendImage;
    private boolean isDirtyNotFilter;
    private ToUser toUser;
    private View greetView;
    private FrameLayout greetContainer;
    private EditText editText;
    /**
     * The words hidden from sent text, as the common API serves them; empty until loaded.
     */
    List<String> dirtyWords = Collections.emptyList();

    public static InputDialogFragment newInstance(boolean isLive, boolean isDirtyNotFilter, boolean enableSendImage) {
        InputDialogFragment fragment = new InputDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_LIVE, isLive);
        args.putBoolean(ARG_DIRTY_NOT_FILTER, isDirtyNotFilter);
        args.putBoolean(ARG_ENABLE_SEND_IMAGE, enableSendImage);
        fragment.setArguments(args);
        // The flags are also set on the fields directly, because onCreateView and sendText read
        // the fields, not the arguments.
        fragment.isDirtyNotFilter = isDirtyNotFilter;
        fragment.enableSendImage = enableSendImage;
        return fragment;
    }

    public void setPanelHeightStatusListener(PanelHeightStatusListener panelHeightStatusListener) {
        this.panelHeightStatusListener = panelHeightStatusListener;
    }

    public void setPresenter(IMLiveChatContract.Presenter presenter) {
        this.presenter = presenter;
    }

    public void setIMChatInputListener(IMChatInputListener imChatInputListener) {
        this.imChatInputListener = imChatInputListener;
    }

    public void setSendMessageListener(SendMessageListener sendMessageListener) {
        this.sendMessageListener = sendMessageListener;
    }

    public void setEnableSendImage(boolean enableSendImage) {
        // Read only when the view is built, so a change while the panel is open neither adds nor
        // removes the picture button.
        this.enableSendImage = enableSendImage;
    }

    public void setIsDirtyNotFilter(boolean isDirtyNotFilter) {
        // When true, sendText sends the text as typed, with no stars.
        this.isDirtyNotFilter = isDirtyNotFilter;
    }

    /**
     * The next opening starts the text with "@nickname "; null leaves the text as it is.
     */
    public void setToUser(ToUser toUser) {
        this.toUser = toUser;
        // Before the view exists, the mention only waits for onCreateView; once it exists, it
        // replaces the current text at once.
        if (editText != null) {
            applyToUser();
        }
    }

    /**
     * Shown above the input until another view is set.
     */
    public void setGreetView(View greetView) {
        this.greetView = greetView;
        // Without a container yet, onCreateView attaches the view when it builds the layout.
        if (greetContainer != null) {
            attachGreetView();
        }
    }

    public void showDialog(FragmentManager fragmentManager) {
        // isAdded catches this instance already showing, and the tag check catches another
        // instance under the same tag; in both cases nothing new is shown.
        if (isAdded() || fragmentManager.findFragmentByTag(TAG) != null) {
            return;
        }
        show(fragmentManager, TAG);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An instance whose list is already filled does not ask again.
        if (!dirtyWords.isEmpty()) {
            return;
        }
        // The answer comes later, so text sent before it arrives is checked against the empty list
        // and goes out unchanged.
        CommonApiHelpper.getInstance().getDirtyWordsList(null, new RxSubscriber<DirtyWordsBean>() {
            @Override
            public void onNext(DirtyWordsBean bean) {
                if (bean != null && bean.getWords() != null) {
                    dirtyWords = bean.getWords();
                }
            }

            @Override
            public void onError(AppException e) {
            }
        });
    }

    /**
     * Each dirty word in the text, in any case, becomes as many stars.
     */
    static String filterDirtyWords(String text, List<String> words) {
        // Words are applied in list order, each one on the text the previous word left.
        for (String word : words) {
            // An empty word is skipped; as a pattern it would match between every pair of
            // characters.
            if (TextUtils.isEmpty(word)) {
                continue;
            }
            // Pattern.quote makes the word literal, so characters such as . or * match only
            // themselves; UNICODE_CASE extends the case-insensitive match beyond ASCII letters.
            Matcher matcher = Pattern.compile(Pattern.quote(word), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(text);
            StringBuffer filtered = new StringBuffer();
            while (matcher.find()) {
                // Each match becomes as many stars as it has characters, e.g. "bad" in "so BAD"
                // gives "so ***". Stars hold no $ or \, so appendReplacement takes them literally.
                matcher.appendReplacement(filtered, TextUtils.join("", Collections.nCopies(matcher.group().length(), "*")));
            }
            // appendTail adds the rest after the last match; with no match the text comes back
            // unchanged.
            text = matcher.appendTail(filtered).toString();
        }
        return text;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        greetContainer = new FrameLayout(inflater.getContext());
        // The container wraps its content, so with no greet view it takes no height.
        root.addView(greetContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout inputRow = new LinearLayout(inflater.getContext());
        inputRow.setBackgroundColor(Color.WHITE);
        // Decided once, when the view is built.
        if (enableSendImage) {
            Button image = new Button(inflater.getContext());
            image.setText(R.string.im_send_image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickImage();
                }
            });
            inputRow.addView(image);
        }
        editText = new EditText(inflater.getContext());
        editText.setHint(R.string.im_input_hint);
        // Width 0 with weight 1 makes the field fill the space between the buttons.
        inputRow.addView(editText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(inflater.getContext());
        send.setText(R.string.im_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        inputRow.addView(send);
        root.addView(inputRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Both helpers use greetContainer and editText, so they must run after those exist; this
        // is where values set before the view are applied.
        attachGreetView();
        applyToUser();
        return root;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posting waits for layout, so getHeight gives the measured panel height rather than 0.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (panelHeightStatusListener != null) {
                    panelHeightStatusListener.onPanelHeightChange(view.getHeight());
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog or its window can be missing, and then the defaults stay.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            // Places the panel at the bottom at full width, and asks for the keyboard to show with
            // it.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Tells the listener the panel no longer takes space on screen.
        if (panelHeightStatusListener != null) {
            panelHeightStatusListener.onPanelHeightChange(0);
        }
    }

    @Override
    public void onDestroyView() {
        // The greet view is detached only while it is still in this container, so a new container
        // can take it next time.
        if (greetView != null && greetView.getParent() == greetContainer) {
            greetContainer.removeView(greetView);
        }
        // Cleared so that setToUser and setGreetView, while no view exists, only store their
        // values.
        greetContainer = null;
        editText = null;
        super.onDestroyView();
    }

    private void sendText() {
        // Trimming means text of only spaces is never sent.
        String text = editText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // checkSend is asked only for non-empty text, and a false answer keeps the text in the
        // field.
        if (sendMessageListener != null && !sendMessageListener.checkSend()) {
            return;
        }
        if (!isDirtyNotFilter) {
            text = filterDirtyWords(text, dirtyWords);
        }
        if (imChatInputListener != null) {
            imChatInputListener.onSendText(text);
        }
        editText.setText("");
        // Closes only after the text has been handed to the listener.
        dismiss();
    }

    /**
     * Once the room allows it and the storage permission is granted, the picker opens; the picked
     * picture is sent from onActivityResult.
     */
    private void pickImage() {
        if (sendMessageListener != null && !sendMessageListener.checkSend()) {
            return;
        }
        // From API 33 (TIRAMISU), pictures need READ_MEDIA_IMAGES; earlier versions need
        // READ_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        new RxPermissions(requireActivity()).request(permission).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {
                // The answer can arrive after the panel has closed, and then nothing opens.
                if (!isAdded()) {
                    return;
                }
                if (granted) {
                    // Opens one picture with no camera entry; the result comes back to this
                    // fragment under REQUEST_IMAGE.
                    MultiImageSelector.create().showCamera(false).single().start(InputDialogFragment.this, REQUEST_IMAGE);
                } else {
                    // A denial shows the permission dialog instead of the picker.
                    PermissionConfirmDialog.newInstance(true).showSingleDialog(getParentFragmentManager());
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel, another request or a missing intent is ignored, and the panel stays open.
        if (requestCode != REQUEST_IMAGE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        ArrayList<String> images = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
        // Only the first path is sent; with no input listener set, the panel stays open.
        if (images != null && !images.isEmpty() && imChatInputListener != null) {
            imChatInputListener.onSendImage(images.get(0));
            dismiss();
        }
    }

    private void attachGreetView() {
        // Drops any older greet view before the current one goes in.
        greetContainer.removeAllViews();
        if (greetView != null) {
            // A view can have only one parent, so it is taken from its old parent first; otherwise
            // addView throws IllegalStateException.
            if (greetView.getParent() instanceof ViewGroup) {
                ((ViewGroup) greetView.getParent()).removeView(greetView);
            }
            greetContainer.addView(greetView);
        }
    }

    private void applyToUser() {
        // An empty nickname adds no mention and leaves the text as it is.
        if (toUser != null && !TextUtils.isEmpty(toUser.getNickname())) {
            String mention = "@" + toUser.getNickname() + " ";
            editText.setText(mention);
            // Puts the cursor after the mention's trailing space, e.g. nickname Ann gives "@Ann "
            // and the cursor at 5.
            editText.setSelection(mention.length());
        }
    }
}
