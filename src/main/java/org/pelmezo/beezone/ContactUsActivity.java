/*
 * Runs the feedback screen. It applies a font to its views, makes the website text clickable, and
 * keeps the send button disabled until the body holds non-blank text. Sending builds an
 * ACTION_SEND intent addressed to the contact address from resources, carrying the subject and
 * body, then opens a chooser and closes the activity.
 */
package org.pelmezo.beezone;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.pelmezo.beezone.settings.LanguageHelper;
import org.pelmezo.beezone.ui.FontFactory;

public class ContactUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so any language change it makes applies to the inflated
        // layout.
        LanguageHelper.forceLanguageSwitch(this);
        setContentView(R.layout.fragment_contact_us);

        Typeface filsonBookTypeFace = FontFactory.createFilsonBook(this);
        int[] filsonBooks = new int[]{
                R.id.contact_us_title,
                R.id.contact_us_web_character,
                R.id.contact_us_website,
                R.id.contact_us_mail,
                R.id.contact_us_subject,
                R.id.contact_us_subject_edit,
                R.id.contact_us_body,
                R.id.contact_us_body_edit,
                R.id.contact_us_send_feedback,
        };

        FontFactory.assignTextViewFonts(this, filsonBooks, filsonBookTypeFace);
        TextView website =  findViewById(R.id.contact_us_website);
        // LinkMovementMethod lets links in the website text respond to taps.
        website.setMovementMethod(LinkMovementMethod.getInstance());
        final Button sendFeedback = findViewById(R.id.contact_us_send_feedback);
        // Stays disabled until the body watcher sees non-blank text.
        sendFeedback.setEnabled(false);

        addFeedbackButtonListener(sendFeedback);
        addBodyFieldListener(sendFeedback);
        initBackListener();
    }

    private void initBackListener() {
        View back = findViewById(R.id.contact_us_back_button);
        back.setOnClickListener((v) -> ContactUsActivity.this.finish());
    }

    private void addBodyFieldListener(final Button sendFeedback) {
        EditText body = findViewById(R.id.contact_us_body_edit);
        body.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only input counts as empty, so "   " keeps the button disabled; the
                // subject is not checked at all.
                sendFeedback.setEnabled(s != null && !s.toString().trim().isEmpty());
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });
    }

    private void addFeedbackButtonListener(Button sendFeedback) {
        sendFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("plain/text");
                emailIntent.putExtra(
                        Intent.EXTRA_EMAIL,
                        new String[]{getResources().getString(R.string.contact_us_target_email)}
                );
                // Subject and body are read at click time, so the latest edits are included, and
                // an empty subject is sent as an empty string.
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, ((EditText) findViewById(R.id.contact_us_subject_edit)).getText().toString());
                emailIntent.putExtra(Intent.EXTRA_TEXT, ((EditText)findViewById(R.id.contact_us_body_edit)).getText().toString());
                // The chooser lets the user pick the mail app, and finishing right after starting
                // it means returning from that app does not land back on this screen.
                startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                ContactUsActivity.this.finish();
            }
        });
    }
}
