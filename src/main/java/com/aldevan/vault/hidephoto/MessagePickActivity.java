/*
 * Shows the activity_message_pick layout; MESSAGE_CODE is a public constant that other code may
 * read.
 */
package com.aldevan.vault.hidephoto;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class MessagePickActivity extends AppCompatActivity {

    public static final String MESSAGE_CODE = "fc91aa";

    @Override
    protected void onCreate(Bundle savedBundle) {
        super.onCreate(savedBundle);
        setContentView(R.layout.activity_message_pick);
    }
}
