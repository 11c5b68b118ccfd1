/*
 * Dialog-styled activity for picking one of six education levels. The "education" extra preselects
 * the matching button. A new selection returns "name" and "id" with result code 4 and closes the
 * dialog.
 */
package com.velritix.linghangeducation.custom.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velritix.linghangeducation.R;

/**
 * 如果使用自定义弹框 传值和result 返回结果
 */
public class EducationDialog extends Activity {

    /**
     * Index i here and in eduId must match the i-th child of the RadioGroup. For example, the id
     * "4" sits at index 3, so it checks the fourth button, named 本科.
     */
    private String[] eduName = {"高中", "中专", "大专", "本科", "硕士", "博士"};
    private String[] eduId = {"1", "2", "3", "4", "5", "6"};

    private int resultCode = 4;//回传值


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_edu_popup_dialog);
        RadioGroup rg_edu = (RadioGroup) findViewById(R.id.rg_edu);
        ViewGroup.LayoutParams params = rg_edu.getLayoutParams();
        // Limits the group to 70% of the display width.
        params.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.7);
        rg_edu.setLayoutParams(params);

        String education = getIntent().getStringExtra("education");

        // Runs before the listener is attached, so preselecting returns nothing. A null extra
        // matches no id and leaves nothing checked.
        for (int i = 0; i < eduId.length; i++) {
            if (eduId[i].equals(education)) {
                ((RadioButton) rg_edu.getChildAt(i)).setChecked(true);
            }
        }

        rg_edu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked view id back to its child index, which picks the entry in both
                // arrays.
                for (int i = 0; i < group.getChildCount(); i++) {
                    RadioButton rb = (RadioButton) group.getChildAt(i);
                    int id = rb.getId();
                    if (id == checkedId) {
                        Intent intent = new Intent();
                        intent.putExtra("name", eduName[i]);
                        intent.putExtra("id", eduId[i]);
                        setResult(resultCode, intent);
                        finish();
                    }
                }
            }
        });

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes without setResult, so the caller sees RESULT_CANCELED with no extras.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
