/*
 * Phone sign-in screen: the user picks a country code, types a number and taps Get OTP, which
 * sends a code through PhoneAuth; Verify then checks the typed code against that same number.
 * Verify only works after Get OTP, because the number is captured there. On success the number is
 * stored under "PH", UserWebService.fetchData gets it with the referral text, and MenuPage
 * replaces this screen. getMo reads the stored number back for other screens.
 */
package com.ar.jallaro;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.hbb20.CountryCodePicker;

import phoneauth.PhoneAuth;
import sweetedge.extra.PLog;
import sweetedge.popup.PToast;
import sweetedge.preference.PSharedPreference;
import sweetedge.screen.PIntent;

public class Authentication extends AppCompatActivity {
    CountryCodePicker ccp;
    EditText edtPhone, edtOtp, edtReferral;
    Button getOtp, verify;
    /**
     * Set only by the Get OTP handler and null until then, which the Verify handler treats as a
     * wrong code.
     */
    String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        ccp = findViewById(R.id.ccp);
        edtPhone = findViewById(R.id.idEdtPhoneNumber);
        edtOtp = findViewById(R.id.idEdtOtp);
        edtReferral = findViewById(R.id.id_Referral);
        getOtp = findViewById(R.id.idBtnGetOtp);
        verify = findViewById(R.id.idBtnVerify);

        getOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtPhone.getText().toString().trim().length() == 0) {
                    PToast.showT(Authentication.this, "Please enter your phone number");
                    return;
                }
                // The picker's code with its plus sign, followed by the trimmed digits: "+91" and
                // "9876543210" give "+919876543210".
                mobile = ccp.getSelectedCountryCodeWithPlus() + edtPhone.getText().toString().trim();
                PLog.print("Send code to " + mobile);
                PhoneAuth.sendCode(Authentication.this, mobile);
                PToast.showT(Authentication.this, "Code sent to " + mobile);
            }
        });

        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks against the number the code was sent to, not the field's current text, so
                // editing the phone field after sending does not change which number is verified.
                if (mobile == null || !PhoneAuth.check(mobile, edtOtp.getText().toString().trim())) {
                    PToast.showT(Authentication.this, "Wrong code");
                    return;
                }
                // "PH" is the key getMo reads, and the key MainActivity uses when it sends totals
                // to the server.
                PSharedPreference.setString(Authentication.this, "PH", mobile);
                UserWebService.fetchData(Authentication.this, mobile, edtReferral.getText().toString().trim(), true);
                PIntent.goNewScreenwithFinishedThis(Authentication.this, MenuPage.class);
            }
        });
    }

    public static String getMo(Context context) {
        // Returns "123" when no number has been verified yet.
        return PSharedPreference.getString(context, "PH", "123");
    }
}
