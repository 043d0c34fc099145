/*
 * A horizontal pair of NumberPickers. Moving the province wheel refills the city wheel from the
 * matching row of the table. Every change, whether from a wheel or from select(), goes through
 * notifySelected.
 */
package com.nordeno.glwzry.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * Two wheels, province and city, from a small built-in table. Turning either wheel reports
 * selected(true) to the listener; getCity_string() is then the chosen "province city".
 */
public class CityPicker extends LinearLayout {

    public interface OnSelectingListener {
        void selected(boolean selected);
    }

    private static final String[] PROVINCES = {"北京", "上海", "广东", "浙江", "江苏", "四川", "湖北", "山东"};
    /**
     * Row i lists the cities of PROVINCES[i], so the two arrays must stay the same length. Each
     * row must be non-empty, because the city wheel's max is the row length minus 1.
     */
    private static final String[][] CITIES = {
            {"北京"},
            {"上海"},
            {"广州", "深圳", "珠海", "佛山", "东莞"},
            {"杭州", "宁波", "温州", "绍兴"},
            {"南京", "苏州", "无锡", "常州"},
            {"成都", "绵阳", "乐山"},
            {"武汉", "宜昌", "襄阳"},
            {"济南", "青岛", "烟台"},
    };

    private final NumberPicker provincePicker;
    private final NumberPicker cityPicker;
    private OnSelectingListener onSelectingListener;

    public CityPicker(Context context) {
        this(context, null);
    }

    public CityPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        provincePicker = new NumberPicker(context);
        cityPicker = new NumberPicker(context);
        // Blocking descendants keeps the wheel's inner text field from taking focus and opening
        // the keyboard.
        provincePicker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        cityPicker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        provincePicker.setMinValue(0);
        provincePicker.setMaxValue(PROVINCES.length - 1);
        provincePicker.setDisplayedValues(PROVINCES);
        provincePicker.setWrapSelectorWheel(false);
        fillCities(0);
        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillCities(newVal);
                notifySelected();
            }
        });
        cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                notifySelected();
            }
        });
        LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        addView(provincePicker, lp);
        addView(cityPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    private void fillCities(int province) {
        String[] cities = CITIES[province];
        // Clears the old labels before the range changes, so the old array is never checked
        // against the new range. For example, going from 北京's single city to 广东's five would index
        // a one-element array up to 4.
        cityPicker.setDisplayedValues(null);
        cityPicker.setMinValue(0);
        cityPicker.setMaxValue(cities.length - 1);
        cityPicker.setDisplayedValues(cities);
        // A new province always starts at its first city.
        cityPicker.setValue(0);
        cityPicker.setWrapSelectorWheel(false);
    }

    private void notifySelected() {
        if (onSelectingListener != null) {
            onSelectingListener.selected(true);
        }
    }

    /** Turns the wheels to the given province and city (indexes into the table). */
    public void select(int province, int city) {
        // NumberPicker.setValue does not fire the change listener. That is why this method refills
        // the cities and notifies by itself. The city is set after fillCities, which resets the
        // city wheel to 0.
        provincePicker.setValue(province);
        fillCities(province);
        cityPicker.setValue(city);
        notifySelected();
    }

    public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
        this.onSelectingListener = onSelectingListener;
    }

    public String getCity_string() {
        int p = provincePicker.getValue();
        String city = CITIES[p][cityPicker.getValue()];
        // A municipality whose only city shares its name yields one word: 北京 gives "北京", not "北京
        // 北京". Province index 2 with city 1 gives "广东 深圳".
        return PROVINCES[p].equals(city) ? city : PROVINCES[p] + " " + city;
    }
}
