package com.elmevan.contagram;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for the phone sign-in screen that logging out opens. Phone sign-in is a sign-in service
 * and is not rebuilt here: this is a plain activity that opens with no content.
 */
public class SendOTPActivity extends AppCompatActivity {
}
