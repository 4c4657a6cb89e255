/*
 * Shows an audio question in the theme-two layout, with the recorder and player inline rather than
 * in dialogs. The record row and the play row swap places: with a recording, the play row and
 * delete icon show and record and stop are hidden; without one, only record shows. The player and
 * recorder helpers are set up in the constructor and again in onRequestGranted.
 */
package com.galrenor.library.customcontrols;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galrenor.library.R;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.ThemeManager;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.ThemeTwo;
import com.galrenor.library.utils.GalreNorUtil;

public class Audio2 extends AudioBase {

	Audio2(QuestionHolder questionHolder, QuestionTable question) {
		super(questionHolder, question, false);
		// The helpers are set up before resetRecorderUI, which reads them.
		initPlayer(this);
		initRecorder(this);
		resetRecorderUI();

		// Limits the question text to two lines.
		txtQuestion.setMaxLines(2);

		LinearLayout linearPlayBorder = (LinearLayout)view.findViewById(R.id.linearPlayBorder);
		LinearLayout linearRecordBorder = (LinearLayout)view.findViewById(R.id.linearRecordBorder);
		ImageView imageViewDelete = (ImageView) view.findViewById(R.id.imageViewDelete);

		ThemeTwo theme = ThemeManager.getInstance().getTheme2();

		setLinearViewTheme(linearPlayBorder, theme.getBodyIconColor());
		setLinearViewTheme(linearRecordBorder, theme.getBodyIconColor());
		imageViewDelete.setBackground(GalreNorUtil.getDrawableFromColor(theme.getBodyIconColor(),R.drawable.ic_delete_white));

		afterInit();
    }

	@Override
	public void onRequestGranted() {
		super.onRequestGranted();
		initPlayer(this);
		initRecorder(this);
	}



	@Override
	void onSaveClicked() {

		// Playback is stopped before saving, and mediaPlayer is cleared, so a new player is needed
		// afterwards.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			mediaPlayer.stop();
			mediaPlayer = null;
		}

		// When mUri has a value, the saved path becomes the absolute path of file.
		if (GalreNorUtil.hasValue(mUri)) {
			outputFile = file.getAbsolutePath();
		}



		// Each helper is checked for null before its views are switched to the saved state.
		if(audioRecorderType2 != null) {
			audioRecorderType2.relativeStop.setVisibility(View.GONE);
			audioRecorderType2.relativeRecord.setVisibility(View.GONE);
		}

		if(audioPlayerType2 != null) {
			audioPlayerType2.buttonPlayStop.setBackgroundResource(R.drawable.ic_play_gray);
			audioPlayerType2.buttonPlayStop.setEnabled(true);
			audioPlayerType2.imageViewDelete.setVisibility(View.VISIBLE);
			audioPlayerType2.linPlayAudio.setVisibility(View.VISIBLE);
		}

		super.onSaveClicked();
	}

	@Override
	public void setValueFromDatabase() {
		super.setValueFromDatabase();

		// A stored file shows the play row with the idle play icon and the delete icon, and hides
		// record and stop.
		if (GalreNorUtil.hasValue(outputFile)) {
			audioPlayerType2.linPlayAudio.setVisibility(View.VISIBLE);
			audioRecorderType2.relativeStop.setVisibility(View.GONE);
			audioRecorderType2.relativeRecord.setVisibility(View.GONE);
			audioPlayerType2.imageViewDelete.setVisibility(View.VISIBLE);
			audioPlayerType2.buttonPlayStop.setBackgroundResource(R.drawable.ic_play_gray);
		} else {
			// Without a file, only the record row shows; every view is checked for null first.
			if(audioPlayerType2 != null && audioPlayerType2.linPlayAudio != null)
				audioPlayerType2.linPlayAudio.setVisibility(View.GONE);
			if(audioRecorderType2 != null && audioRecorderType2.relativeRecord != null)
				audioRecorderType2.relativeRecord.setVisibility(View.VISIBLE);
			if(audioRecorderType2 != null && audioRecorderType2.relativeStop != null)
				audioRecorderType2.relativeStop.setVisibility(View.GONE);
		}
	}


	@Override
	void onClearClicked() {
		super.onClearClicked();
		// A clear returns the control to its ready-to-record state.
		resetRecorderUI();
	}

	private void resetRecorderUI()
	{
		// Hides playback, shows record without stop, and re-enables the record button.
		if(audioPlayerType2 != null)
		audioPlayerType2.linPlayAudio.setVisibility(View.GONE);
		if(audioRecorderType2 != null) {
			audioRecorderType2.relativeRecord.setVisibility(View.VISIBLE);
			audioRecorderType2.relativeStop.setVisibility(View.GONE);
			audioRecorderType2.buttonRecord.setEnabled(true);
		}
	}
}
