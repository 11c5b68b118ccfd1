/*
 * Screen that hosts a CityPicker for choosing a three-level region and hands the chosen text back
 * to the activity that started it. The back and save title buttons behave the same: each reads the
 * picker's current string and returns it under the "address" extra with result code 0. The caller
 * therefore gets a value even when the user leaves with back.
 */
package com.velritix.linghangeducation.city;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velritix.linghangeducation.R;

public class MainCityActivity extends Activity {


    /**
     * Assigned after initTitle registers the listeners; this works because the listeners read it
     * only when clicked.
     */
    private CityPicker cityPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maincity);
        initTitle();
        cityPicker = (CityPicker) findViewById(R.id.citypicker);
    }

    private void initTitle() {
        ((TextView) findViewById(R.id.titleMiddle)).setText("地区选择");
        TextView textBack = (TextView) findViewById(R.id.titleLeft);
        textBack.setVisibility(View.VISIBLE);
        textBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String city_string = cityPicker.getCity_string();// 省市县三级联动的结果
                Intent intent = new Intent();
                intent.putExtra("address", city_string);
                // Result code 0 equals Activity.RESULT_CANCELED, so the caller must read the
                // address extra rather than rely on the code.
                setResult(0, intent);
                finish();
            }
        });

        TextView textSave = (TextView) findViewById(R.id.titleRight);
        textSave.setVisibility(View.VISIBLE);
        textSave.setText("保存");
        textSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String city_string = cityPicker.getCity_string();// 省市县三级联动的结果
                Intent intent = new Intent();
                intent.putExtra("address", city_string);
                setResult(0, intent);
                finish();
            }
        });
    }

}
