/*
 * Sets up a payment form whose transaction id and reference id fields are prefilled with a
 * clock-based id. pay builds the payee name, VPA, new transaction ids, description and amount from
 * NewHome and the amount field, then looks up the selected app choice.
 */
package com.galviza;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class PayMainActivity extends AppCompatActivity {
    private RadioGroup radioAppChoice;
    private ImageView imageView;
    private TextView statusView;
    private Button payButton;
    private EditText fieldTransactionId,fieldTransactionRefId,fieldPayeeVpa,fieldPayeeName,fieldPayeeMerchantCode,fieldDescription,fieldAmount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        initViews();

    }

    private void initViews() {
        imageView = findViewById(R.id.imageView);
        statusView = findViewById(R.id.textView_status);
        payButton = findViewById(R.id.button_pay);
        fieldAmount = findViewById(R.id.field_amount);
        fieldTransactionId = findViewById(R.id.field_transaction_id);
        fieldTransactionRefId = findViewById(R.id.field_transaction_ref_id);
        // One value fills both fields, in the form "TID" followed by the current time in
        // milliseconds.
        String transactionID = "TID"+System.currentTimeMillis();
        fieldTransactionId.setText(transactionID);
        fieldTransactionRefId.setText(transactionID);
        radioAppChoice = findViewById(R.id.radioAppChoice);
    }

    @SuppressLint("NonConstantResourceId")
    private void pay() {
        String payeeName = NewHome.name;
        String payeeVpa = NewHome.name;
        // These ids are taken from the clock again, so they can differ from the prefilled fields
        // and from each other.
        String transactionId = "TID"+System.currentTimeMillis();
        String transactionRefId = "TID"+System.currentTimeMillis();
        String description = NewHome.mobile;
        String amount = fieldAmount.getText().toString();
        // getCheckedRadioButtonId returns -1 when no app is selected.
        RadioButton radioApp = findViewById(radioAppChoice.getCheckedRadioButtonId());
    }
}
