/*
 * Small working replacement for the rate-this-app prompt library com.tjeannin.apprate.AppRate,
 * which no registry here serves. Only the members that MainActivity calls. It counts launches and
 * keeps the first launch time; once both thresholds are met it asks whether the user likes the
 * app: yes leads to the rate prompt (the app's store page), no to the feedback prompt (an email).
 * Its texts are the strings of com.tjeannin.apprate.R.
 */
package com.tjeannin.apprate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

public class AppRate {

	static final String PREFS_NAME = "apprate_prefs";
	static final String KEY_LAUNCH_COUNT = "launch_count";
	static final String KEY_FIRST_LAUNCH = "first_launch_time";
	static final String KEY_DONT_SHOW_AGAIN = "dont_show_again";
	static final String KEY_HAS_CRASHED = "app_has_crashed";

	private final Activity activity;
	private final SharedPreferences preferences;
	private String feedbackEmail;
	private long minDaysUntilPrompt;
	private long minLaunchesUntilPrompt;
	private boolean showIfAppHasCrashed = true;

	public AppRate(Activity activity) {
		this.activity = activity;
		this.preferences = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Asks "do you like the app" first; a no leads to a feedback email to this address.
	 */
	public AppRate showDoYouLikeTheAppFlow(String feedbackEmail) {
		this.feedbackEmail = feedbackEmail;
		return this;
	}

	public AppRate setMinDaysUntilPrompt(long minDaysUntilPrompt) {
		this.minDaysUntilPrompt = minDaysUntilPrompt;
		return this;
	}

	public AppRate setMinLaunchesUntilPrompt(long minLaunchesUntilPrompt) {
		this.minLaunchesUntilPrompt = minLaunchesUntilPrompt;
		return this;
	}

	public AppRate setShowIfAppHasCrashed(boolean showIfAppHasCrashed) {
		this.showIfAppHasCrashed = showIfAppHasCrashed;
		return this;
	}

	/**
	 * Counts this launch and shows the prompt when it is due.
	 */
	public void init() {
		recordCrashes();
		if (preferences.getBoolean(KEY_DONT_SHOW_AGAIN, false)) {
			return;
		}
		long launches = preferences.getLong(KEY_LAUNCH_COUNT, 0) + 1;
		long firstLaunch = preferences.getLong(KEY_FIRST_LAUNCH, 0);
		if (firstLaunch == 0) {
			firstLaunch = System.currentTimeMillis();
		}
		preferences.edit().putLong(KEY_LAUNCH_COUNT, launches).putLong(KEY_FIRST_LAUNCH, firstLaunch).commit();

		if (!showIfAppHasCrashed && preferences.getBoolean(KEY_HAS_CRASHED, false)) {
			return;
		}
		if (launches < minLaunchesUntilPrompt
				|| System.currentTimeMillis() - firstLaunch < minDaysUntilPrompt * 24L * 60 * 60 * 1000) {
			return;
		}
		if (feedbackEmail != null) {
			showLikeDialog();
		} else {
			showRateDialog();
		}
	}

	private void recordCrashes() {
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		if (previous instanceof CrashRecorder) {
			return;
		}
		Thread.setDefaultUncaughtExceptionHandler(new CrashRecorder(previous));
	}

	private class CrashRecorder implements Thread.UncaughtExceptionHandler {
		private final Thread.UncaughtExceptionHandler previous;

		CrashRecorder(Thread.UncaughtExceptionHandler previous) {
			this.previous = previous;
		}

		@Override
		public void uncaughtException(Thread thread, Throwable throwable) {
			preferences.edit().putBoolean(KEY_HAS_CRASHED, true).commit();
			if (previous != null) {
				previous.uncaughtException(thread, throwable);
			}
		}
	}

	private String appName() {
		CharSequence label = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
		return label != null ? label.toString() : activity.getString(R.string.application_name_unknown);
	}

	private void dontShowAgain() {
		preferences.edit().putBoolean(KEY_DONT_SHOW_AGAIN, true).commit();
	}

	private void showLikeDialog() {
		new AlertDialog.Builder(activity)
				.setTitle(activity.getString(R.string.like_app_dialog_title, appName()))
				.setMessage(activity.getString(R.string.like_app_dialog_message, appName()))
				.setPositiveButton(R.string.like_app_dialog_positive_button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showRateDialog();
					}
				})
				.setNegativeButton(R.string.like_app_dialog_negative_button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showFeedbackDialog();
					}
				})
				.show();
	}

	private void showRateDialog() {
		new AlertDialog.Builder(activity)
				.setTitle(activity.getString(R.string.dialog_title, appName()))
				.setMessage(activity.getString(R.string.dialog_message, appName()))
				.setPositiveButton(R.string.dialog_positive_button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dontShowAgain();
						try {
							activity.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=" + activity.getPackageName())));
						} catch (ActivityNotFoundException e) {
							Toast.makeText(activity, R.string.toast_play_store_missing_error, Toast.LENGTH_SHORT).show();
						}
					}
				})
				.setNeutralButton(R.string.dialog_neutral_button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						preferences.edit().remove(KEY_LAUNCH_COUNT).remove(KEY_FIRST_LAUNCH).commit();
					}
				})
				.setNegativeButton(R.string.dialog_negative_button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dontShowAgain();
					}
				})
				.show();
	}

	private void showFeedbackDialog() {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.send_feedback_dialog_title)
				.setMessage(activity.getString(R.string.send_feedback_dialog_message, appName()))
				.setPositiveButton(R.string.send_feedback_dialog_positive_button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dontShowAgain();
						String version = "";
						try {
							version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
						} catch (Exception e) {
						}
						String body = "\n\n" + activity.getString(R.string.feedback_email_header) + "\n"
								+ activity.getString(R.string.email_heading_android_device) + " " + Build.MODEL + "\n"
								+ activity.getString(R.string.email_heading_android_version) + " " + Build.VERSION.RELEASE + "\n"
								+ activity.getString(R.string.email_heading_app_version) + " " + version;
						Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + feedbackEmail));
						email.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.feedback_email_subject_line, appName()));
						email.putExtra(Intent.EXTRA_TEXT, body);
						activity.startActivity(Intent.createChooser(email, activity.getString(R.string.send_email)));
					}
				})
				.setNegativeButton(R.string.send_feedback_dialog_negative_button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dontShowAgain();
					}
				})
				.show();
	}
}
