/*
 * Inflates one row of an agent's invited-student list; tapping the row opens
 * StudentDetailsActivity from the activity that created it, and callers add the public view to
 * their own container.
 */
package com.velritix.linghangeducation.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.activity.agent.StudentDetailsActivity;

/**
 * @描述  代理商邀请学员item
 *
 */
public class InviteStudentItem implements View.OnClickListener {


    private Activity mActivity;

    public View view;

    public InviteStudentItem(Context context) {
        // The cast requires an Activity context; any other Context throws ClassCastException here.
        mActivity = (Activity) context;
        view = View.inflate(context, R.layout.item_studentlist, null);
        view.setOnClickListener(this);
    }



    @Override
    public void onClick(View view) {
        Intent intent = new Intent(mActivity, StudentDetailsActivity.class);
        mActivity.startActivity(intent);
    }
}
