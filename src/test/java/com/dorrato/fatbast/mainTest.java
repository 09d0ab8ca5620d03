package com.dorrato.fatbast;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class mainTest {
	@Test
	public void launch() {
		main activity = Robolectric.buildActivity(main.class).setup().get();
		activity.findViewById(R.id.splash).performClick();
		TableLayout table = (TableLayout) activity.findViewById(R.id.tableView);
		assertEquals(7, table.getChildCount());
		assertEquals(3, ((TableRow) table.getChildAt(0)).getChildCount());
		assertEquals(View.VISIBLE, ((TableRow) table.getChildAt(0)).getChildAt(0).getVisibility());
	}
}
