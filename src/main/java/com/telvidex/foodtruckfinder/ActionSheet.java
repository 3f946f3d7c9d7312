/*
 * Builds a sheet of buttons anchored to the bottom of the screen, made entirely in code. The
 * Builder collects the titles, the listener and the outside-touch flag, and show() constructs the
 * sheet and displays its dialog at once. Each other button clears isCancel, reports its index,
 * then dismisses. Cancel, back and an outside touch leave isCancel true. The dialog's dismiss
 * listener is the one place onDismiss is reported, so every way of closing ends in that call
 * carrying the flag.
 */
package com.telvidex.foodtruckfinder;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A list of buttons in a dialog at the bottom of the screen: one per other title, then the
 * cancel button. The listener hears which other button was pressed and, once, that the sheet
 * was dismissed (isCancel true for cancel, back or a touch outside).
 */
public class ActionSheet {

	public interface ActionSheetListener {
		void onDismiss(ActionSheet actionSheet, boolean isCancel);

		void onOtherButtonClick(ActionSheet actionSheet, int index);
	}

	private Dialog dialog;
	/**
	 * Starts true, so any close that does not pass through an other button reports a cancel; only
	 * the other-button handler sets it false.
	 */
	private boolean isCancel = true;

	public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(context);
	}

	private ActionSheet(Context context, String cancelButtonTitle, String[] otherButtonTitles,
			boolean cancelableOnTouchOutside, final ActionSheetListener listener) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 8 dp in pixels. On a density-2.0 screen this is 16 px: it is the sheet padding and the
		// gap above cancel, while the other buttons get padding / 4, here 4 px.
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		layout.setBackgroundColor(Color.rgb(0xE0, 0xE0, 0xE0));

		// Other buttons come first, in title order. The index is copied into a final local so each
		// click handler reports its own position, 0 for the first title.
		for (int i = 0; i < otherButtonTitles.length; i++) {
			final int index = i;
			Button button = createButton(context, otherButtonTitles[i], Color.rgb(0x00, 0x7A, 0xFF), padding / 4);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Set before dismiss() so that the dismiss listener, which runs afterwards,
					// reports false instead of a cancel.
					isCancel = false;
					listener.onOtherButtonClick(ActionSheet.this, index);
					dialog.dismiss();
				}
			});
			layout.addView(button);
		}

		Button cancel = createButton(context, cancelButtonTitle, Color.rgb(0xD0, 0x00, 0x00), padding);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// cancel() also dismisses the dialog, so onDismiss still fires, with isCancel left
				// true.
				dialog.cancel();
			}
		});
		layout.addView(cancel);

		dialog.setContentView(layout);
		// When false, a touch outside the sheet does not close it; the back key still cancels.
		dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface d) {
				listener.onDismiss(ActionSheet.this, isCancel);
			}
		});

		Window window = dialog.getWindow();
		// The transparent window lets only the grey layout show, and bottom gravity with full
		// width lays it along the bottom edge.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Makes a full-width white button with its title in the given colour, not forced to capitals;
	 * topMargin sets the gap above it.
	 */
	private static Button createButton(Context context, String title, int textColor, int topMargin) {
		Button button = new Button(context);
		button.setText(title);
		button.setTextColor(textColor);
		button.setBackgroundColor(Color.WHITE);
		button.setAllCaps(false);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.topMargin = topMargin;
		button.setLayoutParams(params);
		return button;
	}

	public static class Builder {

		private Context context;
		private String cancelButtonTitle;
		/**
		 * An empty array by default, so a sheet built without other titles shows only the cancel
		 * button.
		 */
		private String[] otherButtonTitles = new String[0];
		private boolean cancelableOnTouchOutside;
		private ActionSheetListener listener;

		private Builder(Context context) {
			this.context = context;
		}

		public Builder setCancelButtonTitle(String title) {
			this.cancelButtonTitle = title;
			return this;
		}

		public Builder setOtherButtonTitles(String... titles) {
			this.otherButtonTitles = titles;
			return this;
		}

		public Builder setCancelableOnTouchOutside(boolean cancelable) {
			this.cancelableOnTouchOutside = cancelable;
			return this;
		}

		public Builder setListener(ActionSheetListener listener) {
			this.listener = listener;
			return this;
		}

		/**
		 * Builds a new sheet from the current settings and shows it immediately.
		 */
		public ActionSheet show() {
			ActionSheet actionSheet = new ActionSheet(context, cancelButtonTitle, otherButtonTitles,
					cancelableOnTouchOutside, listener);
			actionSheet.dialog.show();
			return actionSheet;
		}
	}
}
