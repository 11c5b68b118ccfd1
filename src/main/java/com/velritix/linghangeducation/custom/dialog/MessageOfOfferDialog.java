/*
 * Dialog-styled activity that collects a company name and a position name and returns them under
 * "work_recommended_name" and "work_recommended_position". OK returns only when both trimmed
 * fields are non-empty; otherwise a toast asks for both and the dialog stays open. Back returns
 * both keys as empty strings. Both paths use result code 0, so the caller tells them apart by
 * content.
 */
package com.velritix.linghangeducation.custom.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.velritix.linghangeducation.R;

/**
 * 如果使用自定义弹框 传值和result 返回结果
 */

public class MessageOfOfferDialog extends Activity {

    private EditText work_recommended_name, work_recommended_position;
    private Button OK;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_offer_popup_dialog);
        initView();
    }

    public void initView() {
        work_recommended_name = (EditText) findViewById(R.id.work_recommended_name);
        work_recommended_position = (EditText) findViewById(R.id.work_recommended_position);
        OK = (Button) findViewById(R.id.OK);
        OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so a field holding only spaces counts as empty.
                String name = work_recommended_name.getText().toString().trim();
                String position = work_recommended_position.getText().toString().trim();
                if (name != null && name.length() > 0
                        && position != null && position.length() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("work_recommended_name", name);
                    intent.putExtra("work_recommended_position", position);
                    // Result code 0 matches the back-key path, so only the extras' contents show
                    // that the user confirmed.
                    setResult(0, intent);
                    finish();
                } else {
                    Toast.makeText(MessageOfOfferDialog.this, "公司名称和职位名称不能为空", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Both extras are always set on back, so a caller reading them gets empty strings
            // rather than null.
            Intent intent = new Intent();
            intent.putExtra("work_recommended_name", "");
            intent.putExtra("work_recommended_position", "");
            setResult(0, intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
