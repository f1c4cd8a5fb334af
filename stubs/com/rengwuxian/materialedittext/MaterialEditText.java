// Stand-in for MaterialEditText (com.rengwuxian.materialedittext:library): the served AAR needs appcompat-v7, which cannot be used here.
package com.rengwuxian.materialedittext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** A plain EditText: the app only reads and clears its text; the met_* styling is not drawn. */
public class MaterialEditText extends EditText {

	public MaterialEditText(Context context) {
		super(context);
	}

	public MaterialEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MaterialEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
