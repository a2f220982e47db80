package com.lornelia.cloud.app.changepwd;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The change-password screen. Only its type is used in the tree: VerificationDialog asks for the
 * image code of type "pwd" when it is shown on this screen. Nothing opens it, and no caller or
 * layout tells what it holds.
 */
public class ChangePwdActivity extends AppCompatActivity {
}
