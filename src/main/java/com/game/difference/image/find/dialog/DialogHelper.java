/*
 * Builds confirmation dialogs by type. showDialog loads localized strings for the chosen
 * DialogType and hands them to showFragment. showFragment packs them into the arguments that
 * ConfirmDialogFragment reads in onCreate, then adds the fragment to the fragment_container view
 * with a back-stack entry, which is what lets the fragment dismiss itself by popping. The context
 * passed in is cast to BankActivity, so any other context type throws ClassCastException.
 */
package com.game.difference.image.find.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.game.difference.image.find.core.data.repository.locale.LocaleHelper;
import com.game.difference.image.find.bank.BankActivity;

import find.image.difference.game.com.ver.two.R;

public class DialogHelper {

	private static void showFragment(Activity activity, View.OnClickListener okListener,
									 View.OnClickListener negativeListener,
									 View.OnClickListener cancelListener,
									 String title, String message,
									 String ok, String cancel, boolean cancelable, DialogType type) {
		ConfirmDialogFragment dialogFragment = new ConfirmDialogFragment();

		// These keys must match the ones ConfirmDialogFragment.onCreate reads; a null label is
		// stored as null and shown as empty text.
		Bundle args = new Bundle();
		args.putString("header", title);
		args.putString("message", message);
		args.putString("ok", ok);
		args.putString("cancel", cancel);
		args.putBoolean("cancelable", cancelable);
		dialogFragment.setArguments(args);
		Log.e("Tag", "*** cancelable: " + cancelable);

		dialogFragment.setOkListener(okListener);
		dialogFragment.setCancelListener(cancelListener);

		FragmentTransaction transaction = ((AppCompatActivity) activity)
				.getSupportFragmentManager().beginTransaction();

		// Every dialog uses the same back-stack name, and each pop removes only the most recent
		// entry.
		String backStackName = ConfirmDialogFragment.class.getSimpleName();
		transaction.addToBackStack(backStackName);

		// The tag is the type name, so a shown dialog can be found with
		// findFragmentByTag(type.name()).
		transaction.add(R.id.fragment_container, dialogFragment, type.name());
		// Allows the dialog to be added even after the activity has saved its state, but then the
		// transaction can be lost if the activity is restored.
		transaction.commitAllowingStateLoss();
	}

	public static void showDialog(Context context, DialogType type, int levelNumber,
								  View.OnClickListener positiveClick,
								  View.OnClickListener negativeClick,
								  View.OnClickListener viewClick) {

		BankActivity activity = (BankActivity) context;
		// Strings are read through a context built for the language LocaleHelper reports, not
		// through the activity's own resources.
		Context localeEnabledContext = LocaleHelper.createLocalizedContext(activity, LocaleHelper
				.getCurrentLanguage(activity));
		Resources resources = localeEnabledContext.getResources();
		String title;
		String message;
		// positiveClick replaces the OK handler. viewClick becomes the fragment's cancel listener,
		// run for the X button, the cancel text and, when cancelable, outside taps.
		switch (type) {
			case DIALOG_LOW_MONEY: {

				title = resources.getString(R.string.dialog_low_money_header);
				message = resources.getString(R.string.dialog_low_money_message);
				String ok = resources.getString(R.string.dialog_button_ok);
				String cancel = resources.getString(R.string.dialog_button_cancel);
				boolean cancelable = true;
				showFragment(activity, positiveClick, negativeClick, viewClick, title, message, ok, cancel, cancelable, type);

				break;
			}
			case DIALOG_OPEN_POINT: {
				title = resources.getString(R.string.dialog_open_point_header);
				message = String.format(resources.getString(R.string.dialog_open_point_text), 10);
				String ok = resources.getString(R.string.dialog_open);
				String cancel = resources.getString(R.string.dialog_button_cancel);
				boolean cancelable = true;
				showFragment(activity, positiveClick, negativeClick, viewClick, title, message, ok, cancel, cancelable, type);
				break;
			}
			case DIALOG_OPEN_LEVEL: {
				title = resources.getString(R.string.dialog_open_level_header);

				// The format receives the level number and then the constant 45.
				message = String.format(resources.getString(R.string.dialog_open_level_text), levelNumber, 45);
				String ok = resources.getString(R.string.dialog_open);
				String cancel = resources.getString(R.string.dialog_button_cancel);
				boolean cancelable = true;
				showFragment(activity, positiveClick, negativeClick, viewClick, title, message, ok, cancel, cancelable, type);
				break;
			}
			// This type and DIALOG_INSTRUCTION show nothing; showDialog returns without adding a
			// fragment.
			case DIALOG_SHOW_REWARDED_VIDEO: {
				break;
			}
			// Single-button and not cancelable: outside taps do nothing, but the X button still
			// cancels and dismisses.
			case DIALOG_FAST_CLICK: {
				title = resources.getString(R.string.dialog_open_point_header);
				message = resources.getString(R.string.dialog_fast_click);
				String openLabel = resources.getString(R.string.dialog_open);
				String cancel = null;
				boolean cancelable = false;
				showFragment(activity, positiveClick, negativeClick, viewClick, title, message, openLabel, cancel, cancelable, type);
				break;
			}
			// Single-button but cancelable, like the next two cases, so an outside tap also closes
			// it.
			case DIALOG_REWARDED_VIDEO_NOT_LOADED: {
				title = resources.getString(R.string.dialog_error_header);
				message = resources.getString(R.string.problems_when_user_wants_view_ad_message);
				String openLabel = resources.getString(R.string.dialog_open);
				String cancel = null;
				boolean cancelable = true;
				showFragment(activity, positiveClick, negativeClick, viewClick, title, message, openLabel, cancel, cancelable, type);
				break;
			}
			case DIALOG_NO_INTERNET: {
				title = resources.getString(R.string.dialog_error_header);
				message = resources.getString(R.string.dialog_no_internet_connection);
				String openLabel = resources.getString(R.string.dialog_open);
				String cancel = null;
				boolean cancelable = true;
				showFragment(activity, positiveClick, negativeClick, viewClick, title, message, openLabel, cancel, cancelable, type);
				break;
			}
			case DIALOG_NO_LEVELS_TO_DOWNLOAD: {
				title = resources.getString(R.string.no_levels_header);
				message = resources.getString(R.string.no_levels_message);
				String openLabel = resources.getString(R.string.dialog_open);
				String cancel = null;
				boolean cancelable = true;
				showFragment(activity, positiveClick, negativeClick, viewClick, title, message, openLabel, cancel, cancelable, type);
				break;
			}
			case DIALOG_INSTRUCTION: {
				break;
			}
		}
	}


	/**
	 * The constant's name doubles as the fragment tag in showFragment.
	 */
	public enum DialogType {
		DIALOG_LOW_MONEY,
		DIALOG_OPEN_POINT,
		DIALOG_INSTRUCTION,
		DIALOG_OPEN_LEVEL,
		DIALOG_SHOW_REWARDED_VIDEO,
		DIALOG_REWARDED_VIDEO_NOT_LOADED,
		DIALOG_FAST_CLICK,
		DIALOG_NO_INTERNET,
		DIALOG_NO_LEVELS_TO_DOWNLOAD
	}

}
