/*
 * Base for Robolectric tests of list screens. setUp makes a fresh host over stubs/data and keeps
 * its audio and cache services, start launches the screen type given to the constructor, and
 * helpers then read rows, long-press rows into their context menu, click buttons and pick
 * options-menu items. The acting helpers call host.run afterwards, so the asserts that follow see
 * the result of the work the action set going. start must come before any helper that touches
 * screen, and tearDown stops the host.
 */
package com.mivorio.dev232445.app282492;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import host.AppHost;

// A list screen started as the launcher does, in the host (services, media, the podcast-host stand-in), and the
// acts of a user on it: its rows, their context menu, its buttons and its options menu
abstract class ListScreenTestBase<T extends SherlockListActivity> {
	private final Class<T> type;
	AppHost host;
	ActivityController<T> controller;
	T screen;
	AudioService audio;
	AudioCacheService cache;

	ListScreenTestBase(Class<T> type) {
		this.type = type;
	}

	@Before
	public void setUp() throws Exception {
		// A new host is made for each test. A subclass that replaces it must fetch the services
		// again, because these fields still hold the old host's instances.
		host = new AppHost(new File("stubs/data"));
		audio = host.service(AudioService.class);
		cache = host.service(AudioCacheService.class);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	void start() {
		controller = host.start(type);
		screen = controller.get();
	}

	/**
	 * Joins the text of every visible TextView depth-first, each followed by '|'. A hidden
	 * TextView adds nothing, so a row with a title, a date and a hidden status reads
	 * 'title|date|'. Any other leaf view gives an empty string.
	 */
	static String texts(View view) {
		if (view instanceof TextView) {
			return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + "|" : "";
		}
		StringBuilder texts = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts.toString();
	}

	String rows() {
		ListView list = screen.getListView();
		StringBuilder rows = new StringBuilder();
		// A list with no adapter yet gives an empty string instead of failing. Each row is a fresh
		// view built by the adapter and takes one line.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			rows.append(texts(list.getAdapter().getView(i, null, list))).append("\n");
		}
		return rows.toString();
	}

	// long-presses a row; with a label, picks that entry of the context menu; returns the menu's entries
	String contextMenu(int position, String label) {
		ListView list = screen.getListView();
		// Lays the list out at a fixed 480x800 so that it has child views, because getChildAt
		// returns null before layout. getChildAt indexes visible children, which match adapter
		// positions only while the list is scrolled to the top.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		list.getChildAt(position).performLongClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		StringBuilder entries = new StringBuilder();
		// Every entry is listed, and an entry equal to label is clicked. A null label clicks
		// nothing, which turns the call into a plain read of the menu. The result has each entry
		// followed by a comma, and the dialog is dismissed either way.
		for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
			String entry = String.valueOf(menu.getListView().getAdapter().getItem(i));
			entries.append(entry).append(",");
			if (entry.equals(label)) {
				shadowOf(menu).clickOnItem(i);
			}
		}
		menu.dismiss();
		return entries.toString();
	}

	void pick(int position, String label) {
		contextMenu(position, label);
		host.run();
	}

	void click(int id) {
		screen.findViewById(id).performClick();
		host.run();
	}

	String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	void menu(int id) {
		shadowOf(screen).clickMenuItem(id);
		host.run();
	}

	boolean progressShown() {
		return find(screen.getWindow().getDecorView(), ProgressBar.class);
	}

	/**
	 * Searches depth-first for a view of the given type that is shown. isShown also needs every
	 * ancestor to be visible, so a progress bar inside a hidden parent does not count.
	 */
	static boolean find(View view, Class<?> type) {
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (find(((ViewGroup) view).getChildAt(i), type)) return true;
		}
		return type.isInstance(view) && view.isShown();
	}
}
