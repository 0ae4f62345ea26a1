/*
 * A plain ListView that has only the code-side constructor.
 */
package com.obtevan.thumbcity.common.view;

import android.content.Context;
import android.widget.ListView;

public class ReleaListView  extends ListView{

	public ReleaListView(Context context) {
        super(context);
    }
}
