/*
 * Expandable list for the course list that keeps the context it was built with so it can show
 * toasts; setOnChildItemClickListener replaces any item-click listener with one that only shows a
 * fixed short message.
 */
package com.velritix.linghangeducation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.Toast;

/**
 * @描述  课程列表自定义EpandableListView
 *
 */
public class MyExpandableListView extends ExpandableListView {

    private Context context;

    public MyExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }


    public MyExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }


    public MyExpandableListView(Context context) {
        super(context);
        this.context = context;
    }


    /**
     * Must be called explicitly, since no constructor installs this listener, and a later
     * setOnItemClickListener call replaces it.
     */
    public void setOnChildItemClickListener() {
        this.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(context, "贼你妈个屁", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
