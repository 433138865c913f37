/*
 * Robolectric tests that drive the app from its launch intent. start builds TemasActivity and runs
 * queued main-looper work. tap clicks a list row, then polls until an activity start is recorded.
 * content returns the view an activity passed to setContentView. Unpacking is checked against
 * files written under the activity's files folder, and ZipHelper against a zip built in a
 * temporary folder.
 */
package es.pririra.TM1ESO;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TemasActivityTest {
	/**
	 * Gives each test a fresh folder that is deleted afterwards; only the zip test uses it.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Expected row texts in list order; the block headers are at 0, 6, 8, 13 and 16.
	 */
	private static final String[] NOMBRES = {"Números", "Números enteros", "Divisibilidad",
		"Números racionales", "Proporcionalidad", "Números decimales", "Álgebra",
		"Iniciación al lenguaje algebraico", "Geometría", "Formas geométricas", "Polígonos",
		"Circunferencia y círculo", "Área y perímetro", "Funciones y gráficas",
		"Tablas, gráficas y funciones", "Función lineal", "Estadística y probabilidad",
		"Organización y análisis de datos"};

	private TemasActivity start() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
			.getLaunchIntentForPackage("es.pririra.TM1ESO");
		// Checks that the manifest's launcher entry resolves to TemasActivity before building it.
		assertEquals(TemasActivity.class.getName(), launch.getComponent().getClassName());
		TemasActivity activity = Robolectric.buildActivity(TemasActivity.class, launch).setup().get();
		// Runs tasks posted to the main looper during setup, so later assertions see their
		// effects.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static View content(Activity activity) {
		// Child 0 of android.R.id.content is the view handed to setContentView, here a WebView or
		// a TextView.
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static Intent tap(TemasActivity activity, int position) throws Exception {
		((ListView) activity.findViewById(R.id.listView1)).performItemClick(null, position, position);
		// Unpacking may finish after the click returns, so this waits up to about 5 s (500 rounds
		// of 10 ms). getNextStartedActivity consumes the recorded intent, so each tap sees only
		// its own start.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(activity).getNextStartedActivity();
			if (started != null) return started;
			Thread.sleep(10);
		}
		throw new AssertionError("no activity started");
	}

	@Test
	public void launcherShowsTitledListOfBlocksAndTopics() {
		TemasActivity activity = start();
		assertEquals("Matemáticas 1º ESO",
			((TextView) activity.findViewById(R.id.custom_title_text)).getText().toString());
		ListView list = activity.findViewById(R.id.listView1);
		assertEquals(NOMBRES.length, list.getCount());
		for (int i = 0; i < NOMBRES.length; i++) {
			TextView row = (TextView) list.getAdapter().getView(i, null, list);
			assertEquals(NOMBRES[i], row.getText().toString());
			boolean bloque = i == 0 || i == 6 || i == 8 || i == 13 || i == 16;
			// Only block header rows carry a background.
			assertEquals(bloque, row.getBackground() != null);
		}
	}

	@Test
	public void startEndsInNotLicensedDialogWhoseButtonQuits() {
		TemasActivity activity = start();
		// checkAccess answers dontAllow(NOT_LICENSED), so the dialog is already showing once start
		// returns.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.licencia_no_valida), shadowOf(dialog).getMessage().toString());
		// The negative button finishes TemasActivity.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void infoButtonOpensInfoActivity() {
		TemasActivity activity = start();
		activity.findViewById(R.id.info_button).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(InfoActivity.class.getName(), started.getComponent().getClassName());
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class, started).setup().get();
		assertEquals(info.getString(R.string.info_texto), ((TextView) content(info)).getText().toString());
	}

	@Test
	public void tapOnTopicUnpacksItOnceAndOpensIt() throws Exception {
		TemasActivity activity = start();
		File files = activity.getFilesDir();
		// Row 10 is Polígonos, whose contents unpack under 1ESO/POL_N1/es/contents.
		Intent started = tap(activity, 10);
		assertEquals(ContenidosActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("Polígonos", ((Tema) started.getSerializableExtra("tema")).getNombre());
		String rootPath = "file://" + files.getAbsolutePath() + "/temas/1ESO/POL_N1/es/contents/";
		assertEquals(rootPath, started.getStringExtra("rootPath"));
		File page = new File(files, "temas/1ESO/POL_N1/es/contents/index.html");
		assertTrue(page.exists());

		// Later taps reuse what is unpacked: the topic is not unpacked again, nor are the formats.
		File estilo = new File(files, "temas/estilo.css");
		// Files are deleted after the first unpack, so any later rewrite of them would show up.
		page.delete();
		estilo.delete();
		assertEquals(rootPath, tap(activity, 10).getStringExtra("rootPath"));
		assertFalse(page.exists());
		tap(activity, 1);
		assertTrue(new File(files, "temas/1ESO/ENT_N1/es/contents/index.html").exists());
		// Unpacking a second topic (row 1, ENT_N1) leaves estilo.css missing, so the shared
		// formats are unpacked once.
		assertFalse(estilo.exists());
	}

	@Test
	public void tapOnBlockHeaderStartsNothing() {
		TemasActivity activity = start();
		((ListView) activity.findViewById(R.id.listView1)).performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void unknownTopicFailsToUnpack() {
		TemasActivity activity = start();
		// "NADA" names no packaged topic, so the resource lookup throws NotFoundException.
		assertThrows(Resources.NotFoundException.class, () -> activity.descomprimirTema("NADA"));
	}

	@Test
	public void contenidosLoadsIndexOfRootPath() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContenidosActivity.class)
			.putExtra("tema", new Tema("Polígonos", "POL_N1", false))
			.putExtra("rootPath", "file:///temas/POL_N1/");
		ContenidosActivity activity = Robolectric.buildActivity(ContenidosActivity.class, intent).setup().get();
		assertEquals("Polígonos", activity.getTitle().toString());
		// index.html is appended to rootPath as given, so rootPath must end in "/".
		assertEquals("file:///temas/POL_N1/index.html", shadowOf((WebView) content(activity)).getLastLoadedUrl());
	}

	@Test
	public void zipHelperUnpacksNestedEntries() throws Exception {
		File zip = tmp.newFile("t.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		// The zip holds one file entry and no folder entries, so unzip must create a/b itself; the
		// single byte written gives length 1.
		out.putNextEntry(new ZipEntry("a/b/c.txt"));
		out.write(42);
		out.close();
		File dir = tmp.newFolder();
		ZipHelper.unzip(zip, dir);
		assertEquals(1, new File(dir, "a/b/c.txt").length());
	}
}
