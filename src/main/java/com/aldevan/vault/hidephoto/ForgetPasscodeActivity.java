/*
 * Shows the stored security question and compares the typed answer with the stored answer,
 * ignoring case. On a match it shows the stored passcode in a dialog whose OK button finishes the
 * screen. Both the keyboard Done action and the button run the same empty check and the same
 * comparison, but they show different error strings for empty input. When the face-down preference
 * is on, turning the phone from face up to face down reopens DialerMainActivity in a new task,
 * registered in onResume and removed in onStop.
 */
package com.aldevan.vault.hidephoto;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.aldevan.vault.hidephoto.utils.Preferences;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

public class ForgetPasscodeActivity extends AppCompatActivity {

    private TextInputEditText txtbx_security_answer;
    private TextInputLayout txt_input_security_answer;
    private boolean mFaceDown = false;
    private SensorManager sensorManager;
    private Sensor accelerometerSensor;
    private boolean accelerometerPresent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_passcode);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.activity_forget);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        }

        TextView txt_security_question = findViewById(R.id.txt_security_question);
        txtbx_security_answer = findViewById(R.id.txtbx_security_answer);
        txt_input_security_answer = findViewById(R.id.txt_input_security_answer);

        MaterialButton btn_security_answer = findViewById(R.id.btn_security_answer);

        txt_security_question.setText(Preferences.getsecurityquestion(getApplicationContext()));

        txtbx_security_answer.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the Done action is handled, and other keyboard actions return false and
                // keep their default behaviour.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Empty input sets an error on the surrounding input layout and returns false,
                    // leaving the keyboard action unconsumed.
                    if (txtbx_security_answer.getText().toString().equalsIgnoreCase("") || txtbx_security_answer.getText() == null) {
                        txt_input_security_answer.setError(getString(R.string.str_err_enter_pass));
                        return false;
                    }
                    else if (txtbx_security_answer.getText().toString().equalsIgnoreCase(Preferences.getsecurityanswer(getApplicationContext()))) {
                        new MaterialStyledDialog.Builder(ForgetPasscodeActivity.this)
                                .setTitle(R.string.passcode)
                                .setCancelable(false)
                                .setDescription(getString(R.string.str_your_pass)+Preferences.getpasscode(getApplicationContext()))
                                .setPositiveText(getString(R.string.ok))
                                .setStyle(Style.HEADER_WITH_TITLE)
                                .setHeaderColor(R.color.colorAccent)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        finish();
                                    }
                                })
                                .show();
                    }
                    // Any non-empty input consumes the action, and a wrong answer shows no error
                    // and simply leaves the screen as it is.
                    return true;
                }
                return false;
            }
        });
        btn_security_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same checks as the Done path, but the empty-input error uses str_enter_pass
                // instead of str_err_enter_pass.
                if (txtbx_security_answer.getText().toString().equalsIgnoreCase("") || txtbx_security_answer.getText() == null) {
                    txt_input_security_answer.setError(getString(R.string.str_enter_pass));
                } else if (txtbx_security_answer.getText().toString().equalsIgnoreCase(Preferences.getsecurityanswer(getApplicationContext()))) {
                    new MaterialStyledDialog.Builder(ForgetPasscodeActivity.this)
                            .setTitle(R.string.passcode)
                            .setCancelable(false)
                            .setDescription(getString(R.string.str_your_pass)+Preferences.getpasscode(getApplicationContext()))
                            .setPositiveText(getString(R.string.ok))
                            .setStyle(Style.HEADER_WITH_TITLE)
                            .setHeaderColor(R.color.colorAccent)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    finish();
                                }
                            })
                            .show();
                }
            }
        });

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        // Uses the first accelerometer listed. Without one, the face-down listener is never
        // registered.
        if (sensors.size() > 0) {
            accelerometerPresent = true;
            accelerometerSensor = sensors.get(0);
        } else {
            accelerometerPresent = false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    // Turning the phone face down returns to the dialer screen
    private SensorEventListener accelerometerListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {

            // A reading of 0 or more arms mFaceDown, and a later reading of -8 or less reopens the
            // dialer once and disarms it. Values in between leave the state unchanged.
            float z_axis = sensorEvent.values[2];
            Log.i("z_value", String.valueOf(z_axis));

            if ( z_axis  >= 0.0)
                mFaceDown = true;
            else if (z_axis <=-8){
                if (Preferences.facedown(getApplicationContext()) && mFaceDown){
                    mFaceDown = false;
                    Intent  intent = new Intent(getApplicationContext(), DialerMainActivity.class);
                    // fromFirstTime stops DialerMainActivity from starting SplashActivity, and the
                    // clear-task flags discard this screen with the rest of the stack.
                    intent.putExtra("fromFirstTime",true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };
    @Override
    protected void onResume() {
        super.onResume();

        // Registration depends on the preference and the sensor, the same conditions onStop tests
        // before unregistering.
        if(Preferences.facedown(getApplicationContext()) && accelerometerPresent){sensorManager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        if(Preferences.facedown(getApplicationContext()) && accelerometerPresent){
            sensorManager.unregisterListener(accelerometerListener);
        }

    }
}
