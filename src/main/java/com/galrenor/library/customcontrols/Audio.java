/*
 * Shows an audio question in the theme-one layout, with recording and playback each in their own
 * dialog. The capture button opens the recording dialog, the play button opens the playback
 * dialog, and the delete button asks for confirmation before clearing the answer. After a save or
 * a loaded stored file, the delete icon shows and play is the only visible button; after a clear,
 * capture is. The recorder and player helpers are created on first use and then reused, rebound to
 * each newly inflated dialog view.
 */
package com.galrenor.library.customcontrols;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galrenor.library.R;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.ThemeManager;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.ThemeOne;
import com.galrenor.library.res.Labels;
import com.galrenor.library.utils.DebouncedOnClickListener;
import com.galrenor.library.utils.GalreNorUtil;

public class Audio extends AudioBase {

	private final ImageView imageViewDelete;
	private final ImageView imgAudioPlay;
	private final ImageView imgAudioCapture;

	View dialogInflatedView;
	Dialog dialogRecording;
	private Dialog dialogPlayer;

	Audio(QuestionHolder questionHolder, QuestionTable question) {
		super(questionHolder, question, true);
		LinearLayout linearLayoutCapture = (LinearLayout)view.findViewById(R.id.linearCaptureAudio);
		imgAudioCapture = (ImageView) view.findViewById(R.id.imgAudioCapture);
		imgAudioPlay = (ImageView) view.findViewById(R.id.imgAudioPlay1);
		imageViewDelete = (ImageView) view.findViewById(R.id.imageViewDelete);

		ThemeOne theme = ThemeManager.getInstance().getTheme1();
		// The capture row and the delete icon take the theme's body icon color.
		setLinearViewTheme(linearLayoutCapture, theme.getBodyIconColor());

		imageViewDelete.setBackground(GalreNorUtil.getDrawableFromColor(theme.getBodyIconColor(),R.drawable.ic_delete_white));
		imgAudioCapture.setOnClickListener(new DebouncedOnClickListener() {
			@Override
			public void onDebouncedClick(View v) {
				showRecordingDialog();
			}
		});

		imgAudioPlay.setOnClickListener(new DebouncedOnClickListener() {
			@Override
			public void onDebouncedClick(View v) {

				// The player helper is created on the first play and reused afterwards.
				if (audioPlayerType1 == null) {
					audioPlayerType1 = new AudioPlayerType1();
				}
				showPlayAudioDialog();
			}
		});

		imageViewDelete.setOnClickListener(new DebouncedOnClickListener() {
			@Override
			public void onDebouncedClick(View view) {

				// If the user confirms, the answer is cleared, any open player dialog is closed,
				// and capture becomes the only visible button. Any exception in these steps is
				// logged and swallowed.
				activity.showAlertDialogWithYesNo(true, Labels.instance().getMediaAlertMessage(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try
						{
							clear();
							onClearClicked();
							setButtonVisibility(imgAudioCapture);
							imageViewDelete.setVisibility(View.GONE);
						}catch (Exception e)
						{
							GalreNorUtil.logE("", e);
						}
					}
				}, null);

			}

        });

		afterInit();
    }

	/**
	 * Method to set visibility of the capture and play buttons.
	 * Takes in a buttonVisible parameter and then sets visibility for all others to View.GONE
	 * @param buttonVisible : ImageView of the button for which visibility has to be set
	 */
	public void setButtonVisibility(ImageView buttonVisible)
	{
		// Leaves exactly one of capture and play visible, namely the button passed in.
		imgAudioCapture.setVisibility(View.GONE);
		imgAudioPlay.setVisibility(View.GONE);
		buttonVisible.setVisibility(View.VISIBLE);
	}

	private void showRecordingDialog() {
		try {
			// setting layout
			dialogInflatedView = inflater.inflate(R.layout.dialog_audio_recording, null);
			if (audioRecorderType1 == null) {
				audioRecorderType1 = new AudioRecorderType1();
			}
			audioRecorderType1.set(dialogInflatedView);

			dialogRecording = new Dialog(context);
			dialogRecording.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogRecording.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialogRecording.setContentView(dialogInflatedView);
			dialogRecording.setCancelable(true);

			show(dialogRecording);

		} catch (Exception e) {
			GalreNorUtil.logE("showRecordingDialog: ", e);
		}

		// Runs even when building the dialog failed, and re-enables the record button for the new
		// session.
		if(audioRecorderType1.btnRecord!= null)
		audioRecorderType1.btnRecord.setEnabled(true);
	}


	private void showPlayAudioDialog() {
		View view= LayoutInflater.from(context).inflate(R.layout.dialog_play_audio, null);
		try {

			dialogPlayer = new Dialog(context);
			dialogPlayer.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogPlayer.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialogPlayer.setContentView(view);

			show(dialogPlayer);

		} catch (Exception e) {
			GalreNorUtil.logE("showPlayAudioDialog:", e);

		}

		// The view is bound after the dialog is shown. Any dismissal then stops playback through
		// onStopPlayingClicked(false).
		audioPlayerType1.set(view);

		dialogPlayer.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				onStopPlayingClicked(false);
			}
		});

	}


	@Override
	void onClearClicked() {
		super.onClearClicked();
		// After a clear, a player dialog that is still open is closed so it cannot play removed
		// audio.
		if(dialogPlayer != null && dialogPlayer.isShowing())
			dialogPlayer.dismiss();
	}

	@Override
	public void setValueFromDatabase() {
		super.setValueFromDatabase();

		// A stored recording switches the control to its saved state: delete visible and play
		// shown.
		if (GalreNorUtil.hasValue(outputFile)) {
			imageViewDelete.setVisibility(View.VISIBLE);
			setButtonVisibility(imgAudioPlay);
		}
	}

	@Override
	void onSaveClicked() {
		// dialogRecording is null until the recording dialog has opened once. The base class save
		// runs last, after the controls have switched to the saved state.
		if(dialogRecording != null)
		dialogRecording.dismiss();
		imageViewDelete.setVisibility(View.VISIBLE);
		setButtonVisibility(imgAudioPlay);
		super.onSaveClicked();
	}
}
