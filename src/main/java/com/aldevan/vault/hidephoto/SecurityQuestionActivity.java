package com.aldevan.vault.hidephoto;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.aldevan.vault.hidephoto.utils.Preferences;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * First-run screen after the intro: the user picks a security question and answers it. Both are
 * stored for ForgetPasscodeActivity, then the dialer opens to create the passcode.
 */
public class SecurityQuestionActivity extends AppCompatActivity {

    private Spinner spinner_security_question;
    private TextInputEditText txtbx_security_answer;
    private TextInputLayout txt_input_security_answer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_question);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.activity_security_question);
        setSupportActionBar(toolbar);

        spinner_security_question = findViewById(R.id.spinner_security_question);
        txtbx_security_answer = findViewById(R.id.txtbx_security_answer);
        txt_input_security_answer = findViewById(R.id.txt_input_security_answer);
        MaterialButton btn_security_question = findViewById(R.id.btn_security_question);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.security_questions, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_security_question.setAdapter(adapter);

        txtbx_security_answer.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    return saveAndContinue();
                }
                return false;
            }
        });
        btn_security_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAndContinue();
            }
        });
    }

    // Stores the question and answer and opens the dialer in create-passcode mode (no passcode is
    // stored yet). An empty answer is refused on the field and nothing is stored.
    private boolean saveAndContinue() {
        if (txtbx_security_answer.getText() == null || txtbx_security_answer.getText().toString().trim().equalsIgnoreCase("")) {
            txt_input_security_answer.setError(getString(R.string.str_err_enter_answer));
            return false;
        }
        txt_input_security_answer.setError(null);
        Preferences.savesecurityquestion(getApplicationContext(), spinner_security_question.getSelectedItem().toString());
        Preferences.savesecurityanswer(getApplicationContext(), txtbx_security_answer.getText().toString());

        // No "fromFirstTime" extra: the dialer then shows SplashActivity, which stores the
        // ad-server settings that HomeActivity needs once the passcode is created.
        Intent intent = new Intent(getApplicationContext(), DialerMainActivity.class);
        startActivity(intent);
        finish();
        return true;
    }
}
