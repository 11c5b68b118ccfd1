/*
 * Plain EditText subclass with only the single-Context constructor and no added behaviour.
 */
package com.velritix.linghangeducation.view;

import android.content.Context;
import android.widget.EditText;

public class PasteEditText extends EditText {
    public PasteEditText(Context context) {
        super(context);
    }

}
