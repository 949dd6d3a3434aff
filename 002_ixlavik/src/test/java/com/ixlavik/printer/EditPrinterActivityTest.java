/*
 * Exercises EditPrinterActivity for the stored printer P. Before each test, P and Q are stored as
 * identical bluetooth printers at 203 dpi with 58 mm paper and one paper named Roll, and the
 * activity opens on P. Paper changes go through itemPapers' buttons and their SweetDialogs, and
 * CupsPrinters is read straight after each click to confirm that the change was stored without a
 * save. Renaming goes through the save menu item, which refuses a nickname another printer already
 * has. The last test checks the paper actions' touch handling when the window is offset from the
 * screen's top.
 */
package com.ixlavik.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;

import com.ixlavik.easyprint.R;
import com.ixlavik.lib.sweetdialog.SweetDialog;
import com.ixlavik.printer.cups.cups.CupsPaperInfo;
import com.ixlavik.printer.cups.cups.CupsPrinterInfo;
import com.ixlavik.printer.cups.cups.CupsPrinters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUiAutomation;

/** Printer settings: nickname, papers (saved at once) and the label parameters dialog. */
@RunWith(RobolectricTestRunner.class)
public class EditPrinterActivityTest {

	EditPrinterActivity activity;

	@Before
	public void storePrinters() {
		// Q is stored as well so that its nickname is already taken in
		// saveRefusesATakenNicknameAndRenames.
		for (String name : new String[]{"P", "Q"}) {
			CupsPrinterInfo printer = new CupsPrinterInfo(name, "bluetooth", "00:11:22:33:44:55", "");
			printer.dpiX = printer.dpiY = 203;
			printer.paperWidthMM = 58;
			printer.papers.add(new CupsPaperInfo("name:Roll;width:58;height:82"));
			CupsPrinters.addPrinter(printer, "");
		}
		// The printer extra names the printer to edit.
		activity = Robolectric.buildActivity(EditPrinterActivity.class, new Intent().putExtra("printer", "P")).setup().get();
	}

	/**
	 * Walks the tree depth first, parent before children, adding every view of the type to the
	 * given list, and returns that list.
	 */
	static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
		if (type.isInstance(view))
			found.add(type.cast(view));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				find(((ViewGroup) view).getChildAt(i), type, found);
		return found;
	}

	/** Name, width and height of the paper dialog: its form follows the dialog's own four inputs. */
	static List<EditText> paperEdits(SweetDialog dialog) {
		List<EditText> edits = find(dialog.getContentFrame(), EditText.class, new ArrayList<EditText>());
		// Takes the last three EditTexts; for example, seven inputs give indices 4 to 6.
		return edits.subList(edits.size() - 3, edits.size());
	}

	List<String> storedPapers() {
		List<String> names = new ArrayList<>();
		// Reads the names from CupsPrinters each time, so it shows what is stored rather than what
		// the screen lists.
		for (CupsPaperInfo paper : CupsPrinters.getPrinter("P").papers)
			names.add(paper.name);
		return names;
	}

	@Test
	public void papersAreAddedMovedAndDeletedAtOnce() {
		activity.itemPapers.btnAdd.performClick();
		SweetDialog dialog = (SweetDialog) ShadowDialog.getLatestDialog();
		List<EditText> edits = paperEdits(dialog);
		edits.get(0).setText("Label");
		edits.get(1).setText("59");		// wider than the printer's 58 mm
		edits.get(2).setText("30");
		dialog.getPositiveButtonView().performClick();
		// A width wider than the printer's 58 mm is refused, and the dialog stays open for a
		// correction.
		assertTrue(dialog.isShowing());
		edits.get(1).setText("40");

		// The fourth radio button selects paper type 3, which opens the label parameters dialog.
		find(dialog.getContentFrame(), RadioButton.class, new ArrayList<RadioButton>()).get(3).performClick();
		SweetDialog label = (SweetDialog) ShadowDialog.getLatestDialog();
		label.getEditTextInput3().setText("11");	// 1 to 10 labels
		label.getPositiveButtonView().performClick();
		// A count outside the allowed range keeps the label dialog open; a count of 2 closes it.
		assertTrue(label.isShowing());
		label.getEditTextInput3().setText("2");
		label.getPositiveButtonView().performClick();
		assertFalse(label.isShowing());

		dialog.getPositiveButtonView().performClick();
		// The new paper is stored first, ahead of Roll.
		CupsPaperInfo added = CupsPrinters.getPrinter("P").papers.get(0);
		assertEquals("Label 40x30 type 3, 2 labels", added.name + " " + added.pageWidthMM + "x" + added.pageHeightMM
				+ " type " + added.type + ", " + added.labelNumberLabel + " labels");

		// The list's checked row is the one that the up, down, edit and delete buttons act on.
		activity.itemPapers.list.setItemChecked(0, true);
		activity.itemPapers.btnDown.performClick();
		assertEquals(Arrays.asList("Roll", "Label"), storedPapers());
		activity.itemPapers.btnUp.performClick();
		assertEquals(Arrays.asList("Label", "Roll"), storedPapers());

		activity.itemPapers.btnEdit.performClick();
		dialog = (SweetDialog) ShadowDialog.getLatestDialog();
		paperEdits(dialog).get(2).setText("50");
		dialog.getPositiveButtonView().performClick();
		assertEquals(50, CupsPrinters.getPrinter("P").papers.get(0).pageHeightMM);

		activity.itemPapers.btnDelete.performClick();
		((SweetDialog) ShadowDialog.getLatestDialog()).getPositiveButtonView().performClick();
		assertEquals(Arrays.asList("Roll"), storedPapers());
		// The listed value shows the name, the size in mm and the paper type's name in
		// parentheses.
		assertEquals(Arrays.asList("Roll(58x82," + activity.getString(R.string.printer_edit_paper_type_normal) + ")"),
				activity.itemPapers.values);
	}

	@Test
	public void saveRefusesATakenNicknameAndRenames() {
		activity.itemNickname.edit.setText("Q");
		shadowOf(activity).clickMenuItem(R.id.btn_save);
		// Q already belongs to another printer, so the save is refused and the activity stays
		// open.
		assertFalse(activity.isFinishing());

		activity.itemNickname.edit.setText("R");
		shadowOf(activity).clickMenuItem(R.id.btn_save);
		assertTrue(activity.isFinishing());
		// The rename keeps the printer's host and its place after Q.
		assertEquals(Arrays.asList("Q", "R"), CupsPrinters.getAll());
		assertEquals("00:11:22:33:44:55", CupsPrinters.getPrinter("R").host);
	}

	/** In a window 50 px below the screen's top, a tap on the paper actions keeps them open. */
	@Test
	public void aTapOnThePaperActionsKeepsThemOpenInAWindowBelowTheScreenTop() {
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		// Moves the window 50 px down from the screen's top.
		params.y = 50;
		activity.getWindow().setAttributes(params);
		// Clicking a paper opens its actions, and idling the looper lets them lay out before their
		// position is read.
		activity.itemPapers.list.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		int[] at = new int[2];
		activity.itemPapers.btnDelete.getLocationOnScreen(at);
		// Sends a touch five pixels inside the delete button's position on the screen.
		ShadowUiAutomation.injectInputEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
		assertEquals(View.VISIBLE, activity.itemPapers.actions.getVisibility());
	}
}
