package com.daltafen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.daltafen.cmn.Category;
import com.daltafen.cmn.Day;
import com.daltafen.db.MainDAO;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TabsJobsTest {

	@Test
	public void explore() {
		MainDAO dao = MainDAO.getInstance(RuntimeEnvironment.getApplication());
		dao.insertDay(new Day("d1", new Category(1, "Home"), "Walk", "By the river", new Date(1000000000000L), new Date(1000000000000L)));
		Activity a = Screens.start();
		System.out.println(a);
		ListView list = (ListView) a.findViewById(R.id.all_days_list);
		System.out.println("count " + list.getAdapter().getCount() + " children " + list.getChildCount());
		View row = list.getChildAt(1);
		System.out.println("long " + row.performLongClick());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println(d);
		System.out.println(d == null ? null : shadowOf(d).getItems());
	}
}
