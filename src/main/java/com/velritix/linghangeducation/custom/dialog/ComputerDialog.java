/*
 * Dialog-styled activity that lets the user pick one of four levels and returns the choice to its
 * caller. The caller passes the current id in the "computer" extra to preselect a button. A new
 * selection returns the display name and id under "name" and "id" with result code 5 and closes
 * the dialog.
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
public class ComputerDialog extends Activity {

    /**
     * Index i here and in comId must match the i-th child of the RadioGroup in the layout.
     */
    private String[] comName = {"一级", "二级", "三级", "四级"};
    private String[] comId = {"1", "2", "3", "4"};

    private int resultCode = 5;//回传值


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_computer_popup_dialog);
        RadioGroup rg_computer =  (RadioGroup) findViewById(R.id.rg_computer);
        ViewGroup.LayoutParams params = rg_computer
                .getLayoutParams();
        // 70% of the display width, e.g. a 1080-pixel-wide screen gives 756 pixels.
        params.width = (int) (getWindowManager().getDefaultDisplay().getWidth()*0.7);
        rg_computer.setLayoutParams(params);

        String computer = getIntent().getStringExtra("computer");

        // Runs before the listener is attached, so preselecting does not close the dialog. A
        // missing extra is null, matches no id and leaves nothing checked.
        for (int i = 0; i < comId.length; i++) {
            if (comId[i].equals(computer)) {
                ((RadioButton) rg_computer.getChildAt(i)).setChecked(true);
            }
        }

        rg_computer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < group.getChildCount(); i++) {
                    RadioButton rb = (RadioButton) group.getChildAt(i);
                    int id = rb.getId();
                    if (id == checkedId) {
                        Intent intent = new Intent();
                        intent.putExtra("name", comName[i]);
                        intent.putExtra("id", comId[i]);
                        setResult(resultCode, intent);
                        finish();
                    }
                }
            }
        });

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Closes without setResult, so the caller gets RESULT_CANCELED and no data.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
