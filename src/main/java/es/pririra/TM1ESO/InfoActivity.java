package es.pririra.TM1ESO;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows what the app holds and how to open a topic.
 */
public class InfoActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView textView = new TextView(this);
		textView.setText(R.string.info_texto);
		setContentView(textView);
	}
}
