/*
 * Dialog-styled activity for picking one of four English levels. The "english" extra preselects
 * the matching button. A new selection returns "name" and "id" with result code 6 and closes the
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
public class EnglishDialog extends Activity {


    /**
     * Index i here and in engId must match the i-th child of the RadioGroup.
     */
    private String[] engName = {"四级", "六级", "专业四级", "专业八级"};
    /**
     * Ids start at 4, not 1, so the extra "5" checks the second button, named 六级.
     */
    private String[] engId = {"4", "5", "6", "7"};

    private int resultCode = 6;//回传值


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_english_popup_dialog);
        RadioGroup rg_english = (RadioGroup) findViewById(R.id.rg_english);
        ViewGroup.LayoutParams params = rg_english
                .getLayoutParams();
        // Limits the group to 70% of the display width.
        params.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.7);
        rg_english.setLayoutParams(params);

        String english = getIntent().getStringExtra("english");

        // Runs before the listener is attached, so preselecting returns nothing. A null extra
        // leaves nothing checked.
        for (int i = 0; i < engId.length; i++) {
            if (engId[i].equals(english)) {
                ((RadioButton) rg_english.getChildAt(i)).setChecked(true);
            }
        }

        rg_english.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The matching child index selects both the returned name and id.
                for (int i = 0; i < group.getChildCount(); i++) {
                    RadioButton rb = (RadioButton) group.getChildAt(i);
                    int id = rb.getId();
                    if (id == checkedId) {
                        Intent intent = new Intent();
                        intent.putExtra("name", engName[i]);
                        intent.putExtra("id", engId[i]);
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
