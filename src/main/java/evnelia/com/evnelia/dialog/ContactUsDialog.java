/*
 * A full-screen dialog that offers support options and routes every tap through one click handler.
 * It must be hosted by MainActivity: onCreateView casts the host to that type, and the phone
 * option relies on that activity's permission check. The live chat card is hidden, so the user
 * sees call and email cards, and the back icon dismisses the dialog.
 */
package evnelia.com.evnelia.dialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import com.selnenix.core.model.Branch;
import com.selnenix.evnelia.util.Constants;
import com.google.android.material.appbar.MaterialToolbar;
import com.norlarex.R;

import evnelia.com.evnelia.activity.MainActivity;

import zendesk.chat.ChatEngine;
import zendesk.messaging.MessagingActivity;

/**
 * Contact support Dialog
 */
public class ContactUsDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Constructor the framework uses when it recreates the fragment; branch then stays null.
     */
    public ContactUsDialog() {
        // Required empty public constructor
    }

    public ContactUsDialog(Branch branch) {
        this.branch = branch;
    }

    private MainActivity activity;

    private MaterialToolbar frTitle;
    private ImageView imgBack;
    private CardView lnLiveChat, lnCallSupport, lnEmailSupport;

    private Branch branch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Base);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
// set the animation type of dialogFragment

        if (getDialog() != null) {
            // The window is touched only when a dialog exists, and the fade animation is reapplied
            // each time the fragment starts.
            getDialog().getWindow().setWindowAnimations(R.style.dialog_animation_fade);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Throws ClassCastException if the dialog is shown from any other activity type.
        activity = (MainActivity) getActivity();
        View dialogView = inflater.inflate(R.layout.dialog_contact_us, container, false);
        init(dialogView);
        return dialogView;
    }

    private void init(View dialogView) {
        frTitle = dialogView.findViewById(R.id.fr_title);
        imgBack = dialogView.findViewById(R.id.img_back);
        lnLiveChat = dialogView.findViewById(R.id.ln_live_chat);
        lnCallSupport = dialogView.findViewById(R.id.ln_call_support);
        lnEmailSupport = dialogView.findViewById(R.id.ln_email_support);

        // Chat support real time
        lnLiveChat.setVisibility(View.GONE);
        lnCallSupport.setVisibility(View.VISIBLE);
        lnEmailSupport.setVisibility(View.VISIBLE);

        // Call support Phone
        lnCallSupport.setVisibility(View.VISIBLE);

        imgBack.setOnClickListener(this);
        lnLiveChat.setOnClickListener(this);
        lnEmailSupport.setOnClickListener(this);
        lnCallSupport.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Clicked views are matched by identity against the fields that init assigned.
        if (v == imgBack) {
            dismiss();
        } else if (v == lnLiveChat) {
            // Opens the messaging screen with the chat engine from the host activity. This is
            // reachable only if the live chat card is made visible.
            MessagingActivity.builder()
                    .withEngines(ChatEngine.engine())
                    .show(activity);
        } else if (v == lnEmailSupport) {
            emailSupport();
        } else if (v == lnCallSupport) {
            //Check permission call phone
            activity.checkPerCallSuport(Constants.CALL_SUPPORT);
        }
    }

    private void callSupport() {
        // ACTION_CALL dials straight away and needs the call-phone permission at runtime.
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + Constants.CALL_SUPPORT));
        startActivity(callIntent);
    }

    private void emailSupport() {
        // ACTION_SENDTO with a mailto URI limits the chooser to email apps. If no app can handle
        // it, the exception is caught and a short toast is shown.
        Intent email = new Intent(Intent.ACTION_SENDTO);
        email.setData(Uri.parse("mailto:" + Constants.EMAIL_SUPPORT));

        try {
            startActivity(Intent.createChooser(email, "Send email using..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(activity, "No email clients installed.", Toast.LENGTH_SHORT).show();
        }

    }
}
