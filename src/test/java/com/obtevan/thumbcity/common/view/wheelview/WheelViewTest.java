/*
 * Builds a WheelView in a bare activity over an empty ArrayAdapter and records each onItemSelected
 * as its position and whether the reported view is the child at its tag's index. The test then
 * fills the adapter and calls setSelection, idling the main looper after each step so that posted
 * selection events arrive.
 */
package com.obtevan.thumbcity.common.view.wheelview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The selector dialogs read their value only in onItemSelected: it must fire once data arrives in an
 * empty adapter and after setSelection, with a view whose tag is its index among the children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WheelViewTest {

	@Test
	public void selectionIsReportedWithTaggedChild() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WheelView wheel = new WheelView(activity, null);
		wheel.setScrollCycle(false);
		List<String> items = new ArrayList<String>();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items);
		final List<Object[]> selected = new ArrayList<Object[]>();
		wheel.setAdapter(adapter);
		wheel.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
				// Comparing getChildAt at the parsed tag with the view itself proves the tag is
				// that view's index.
				int index = Integer.parseInt(view.getTag().toString());
				selected.add(new Object[] { position, parent.getChildAt(index) == view });
			}

			@Override
			public void onNothingSelected(TosAdapterView<?> parent) {
			}
		});
		activity.setContentView(wheel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600));
		shadowOf(Looper.getMainLooper()).idle();
		// With no items there is nothing to select, so no callback fires yet.
		assertEquals(0, selected.size());

		for (int i = 0; i < 10; i++) {
			items.add("item" + i);
		}
		// ArrayAdapter works on the items list itself, so filling it and notifying is how data
		// reaches the empty adapter; the first report is position 0.
		adapter.notifyDataSetChanged();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, selected.size());
		assertEquals(0, selected.get(0)[0]);
		assertEquals(true, selected.get(0)[1]);

		wheel.setSelection(7, true);
		// The position changes at once; the listener call comes only after the looper idles.
		assertEquals(7, wheel.getSelectedItemPosition());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, selected.size());
		assertEquals(7, selected.get(1)[0]);
		assertSame(true, selected.get(1)[1]);
	}
}
