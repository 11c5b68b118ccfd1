/*
 * Shows the registration details screen: it sets the layout, registers itself with the
 * ExitApplication singleton and sets up the title bar.
 */
package com.velritix.linghangeducation.activity.student;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.application.ExitApplication;

public class RegistrationDetailsActivity extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activit_registration_details);
        ExitApplication.getInstance().addActivity(this);
        initTitle();
    }
    /**
     * Sets the middle title, shows the back button and the right-hand title view, and makes back
     * close this screen; the right view gets no text or listener here.
     */
    private void initTitle() {
        TextView title = (TextView) findViewById(R.id.titleMiddle);
        title.setText("报名详情");
        Button go_back = (Button) findViewById(R.id.titleLeft);
        go_back.setVisibility(View.VISIBLE);
        TextView register = (TextView) findViewById(R.id.titleRight);
        register.setVisibility(View.VISIBLE);
        go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
