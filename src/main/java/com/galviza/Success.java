package com.galviza;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Thank-you screen shown after a form was sent (Feedback) or picked from a menu (Detail_list).
 * The button goes back to the hub.
 */
public class Success extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success);
        TextView message = (TextView) findViewById(R.id.message);
        // NewHome.name is null until the profile is loaded, so the greeting drops it then.
        if (NewHome.name != null && NewHome.name.length() > 0) {
            message.setText("Thank you " + NewHome.name + ", we have received your request. Our team will contact you soon.");
        } else {
            message.setText("Thank you, we have received your request. Our team will contact you soon.");
        }
        Button btn_home = (Button) findViewById(R.id.btn_home);
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Success.this, NewHome.class);
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
                finish();
            }
        });
    }
}
