/*
 * Builds three NumberPicker wheels in one horizontal row and fills them from the address.json
 * asset, which Gson parses into AddressBean once, in the constructor. The province wheel's value
 * indexes addressBean.province, the city wheel's value indexes that province's city list, and the
 * county wheel's value indexes that city's area list. For this reason a wheel is refilled whenever
 * the wheel to its left changes. fillCities resets the city wheel to 0 and then calls
 * fillCounties, which resets the county wheel to 0, and the change listeners chain these calls for
 * getCity_string.
 */
package com.velritix.linghangeducation.city;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.google.gson.Gson;
import com.velritix.linghangeducation.domain.AddressBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Three wheels side by side: province, city and county, read from the address.json asset. Turning
 * the province wheel refills the city and county wheels; turning the city wheel refills the county
 * wheel.
 */
public class CityPicker extends LinearLayout {

	private static final String fileName = "address.json";

	private NumberPicker provincePicker;
	private NumberPicker cityPicker;
	private NumberPicker countyPicker;
	private AddressBean addressBean;

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		provincePicker = addPicker(context);
		cityPicker = addPicker(context);
		countyPicker = addPicker(context);

		// The whole asset is read into one string before it is parsed.
		addressBean = new Gson().fromJson(getJson(context), AddressBean.class);
		String[] provinces = new String[addressBean.province.size()];
		for (int i = 0; i < provinces.length; i++) {
			provinces[i] = addressBean.province.get(i).name;
		}
		fill(provincePicker, provinces);
		// Fills the city and county wheels for the first province, the province wheel's starting
		// value.
		fillCities();

		provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				fillCities();
			}
		});
		cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				fillCounties();
			}
		});
	}

	/**
	 * The picked names joined without separators, e.g. "江苏省南京市玄武区".
	 */
	public String getCity_string() {
		AddressBean.shi city = currentCity();
		// Each index is a wheel value, which fill keeps within 0 to length-1 of the list that
		// wheel shows.
		return addressBean.province.get(provincePicker.getValue()).name + city.name
				+ city.area.get(countyPicker.getValue()).name;
	}

	private AddressBean.shi currentCity() {
		return addressBean.province.get(provincePicker.getValue()).city.get(cityPicker.getValue());
	}

	private void fillCities() {
		AddressBean.sheng province = addressBean.province.get(provincePicker.getValue());
		String[] cities = new String[province.city.size()];
		for (int i = 0; i < cities.length; i++) {
			cities[i] = province.city.get(i).name;
		}
		fill(cityPicker, cities);
		fillCounties();
	}

	private void fillCounties() {
		AddressBean.shi city = currentCity();
		String[] counties = new String[city.area.size()];
		for (int i = 0; i < counties.length; i++) {
			counties[i] = city.area.get(i).name;
		}
		fill(countyPicker, counties);
	}

	/**
	 * The shown values are cleared before the range changes, since NumberPicker requires them to
	 * cover the whole range.
	 */
	private void fill(NumberPicker picker, String[] names) {
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		// For example, 13 names give the range 0 to 12.
		picker.setMaxValue(names.length - 1);
		picker.setDisplayedValues(names);
		// Returning to the first entry keeps the value valid in the new, possibly shorter list.
		picker.setValue(0);
	}

	private NumberPicker addPicker(Context context) {
		NumberPicker picker = new NumberPicker(context);
		// Blocking descendant focus keeps the wheel's inner text field from taking focus.
		picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		// Width 0 with weight 1 gives the three wheels equal shares of the row.
		addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return picker;
	}

	private String getJson(Context context) {
		StringBuilder stringBuilder = new StringBuilder();
		try {
			BufferedReader bf = new BufferedReader(new InputStreamReader(
					context.getAssets().open(fileName)));
			String line;
			while ((line = bf.readLine()) != null) {
				// Lines are joined without their line breaks.
				stringBuilder.append(line);
			}
			bf.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return stringBuilder.toString();
	}
}
