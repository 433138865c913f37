package es.pririra.TM1ESO;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows an unpacked topic: its index.html, under the URL that TemasActivity hands on as
 * "rootPath".
 */
public class ContenidosActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		Tema tema = (Tema) extras.getSerializable("tema");
		setTitle(tema.getNombre());
		WebView webView = new WebView(this);
		webView.getSettings().setAllowFileAccess(true);
		setContentView(webView);
		webView.loadUrl(extras.getString("rootPath") + "index.html");
	}
}
