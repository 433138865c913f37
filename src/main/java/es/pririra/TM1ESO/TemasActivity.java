/*
 * Shows the course topics as a list grouped under block headers, and opens a topic by unpacking
 * its bundled zip resource into the app's files directory. It then starts ContenidosActivity with
 * the topic and the path of its unpacked contents. A tap on a non-header row runs the unpacking on
 * a background thread behind a progress dialog. The shared formats archive is unpacked before the
 * first topic, and again on later taps until one attempt succeeds. Each Tema remembers whether it
 * is open and where its root directory is, so a second tap reuses the earlier extraction. After
 * the list is built, onCreate starts a Play licensing check whose callback either leaves the
 * screen usable or shows a modal dialog.
 */
package es.pririra.TM1ESO;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;
import com.google.android.vending.licensing.ServerManagedPolicy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class TemasActivity extends Activity implements View.OnClickListener{

	/**
	 * Created in onCreate and released in onDestroy.
	 */
	private LicenseChecker mChecker;
	private LicenseCheckerCallback mLicenseCheckerCallback;
	/**
	 * Created on the UI thread in onCreate; displayDialog posts through it because licensing
	 * callbacks can arrive on another thread.
	 */
	private Handler mHandler;
	private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
	// Generate 20 random bytes, and put them here.
    private static final byte[] SALT = new byte[] {
	    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
	    0, 0, 0, 0, 0, 0, 0, 0, 0
};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Must run before setContentView, or the platform throws; setFeatureInt after it then
        // installs the custom title layout.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_temas);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);
		TextView textView = (TextView) findViewById(R.id.custom_title_text);
		textView.setText(getText(R.string.tutormates_1eso));
		
		ImageView indice = (ImageView) findViewById(R.id.info_button);
		indice.setOnClickListener(this);
		
		//construir la lista de temas
		final List<Tema> temas = new ArrayList<Tema>();
		// Rows with an empty identifier and a true flag are block headers. For other rows the
		// identifier names both the raw resource, lowercased (ENT_N1 becomes ent_n1), and the
		// extraction folder.
		temas.add(new Tema(getString(R.string.numeros), "", true));
		temas.add(new Tema(getString(R.string.numeros_enteros), "ENT_N1", false));
		temas.add(new Tema(getString(R.string.divisibilidad), "DIV_N1", false));
		temas.add(new Tema(getString(R.string.numeros_racionales), "RAC_N1", false));
		temas.add(new Tema(getString(R.string.proporcionalidad), "PRO_N1", false));
		temas.add(new Tema(getString(R.string.numeros_decimales), "DEC_N1", false));
		temas.add(new Tema(getString(R.string.algebra), "", true));
		temas.add(new Tema(getString(R.string.iniciacion_lenguaje_algebraico), "ILA_N1", false));
		temas.add(new Tema(getString(R.string.geometria), "", true));
		temas.add(new Tema(getString(R.string.formas_geometricas), "FIP_N1", false));
		temas.add(new Tema(getString(R.string.poligonos), "POL_N1", false));
		temas.add(new Tema(getString(R.string.circunferencia_circulo), "CIR_N1", false));
		temas.add(new Tema(getString(R.string.area_perimetro), "AYP_N1", false));
		temas.add(new Tema(getString(R.string.funciones_graficas), "", true));
		temas.add(new Tema(getString(R.string.tablas_graficas_funciones), "TGF_N1", false));
		temas.add(new Tema(getString(R.string.funcion_lineal), "FLN_N1", false));
		temas.add(new Tema(getString(R.string.estadistica_probabilidad), "", true));
		temas.add(new Tema(getString(R.string.organizacion_analisis_datos), "OAD_N1", false));

		
		
		ListView lv = getListView();
	    TemasAdapter adapter = new TemasAdapter(getApplicationContext(),
		        R.layout.temas_item, temas);
	    lv.setAdapter(adapter);
		final TemasActivity activity = this;
	    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View view, final int position,
					long id) {
				// The adapter shows this same list in this order, so the clicked position indexes
				// it directly. Header rows fall through the isBloque check and do nothing.
				final Tema auxT = temas.get(position);
				
				if (auxT !=null && !auxT.isBloque()){
					// The dialog is indeterminate and is dismissed on both the success path and
					// the error path.
					final ProgressDialog pd = ProgressDialog.show(activity, "", getString(R.string.cargando_tema), true);
					Thread th = new Thread(  new Runnable() {
						   public void run() {
							   Tema t = temas.get(position);
							  try{
								  // The topic is unpacked only on its first successful open. If
								  // descomprimirTema throws, abierto stays false, so the next tap
								  // tries again.
								  if (!t.isAbierto()){
									  t.setRootDir(descomprimirTema(t.getIdentificador()));
									  t.setAbierto(true);
								  }
							   		System.out.println("Seleccionado "+t.getNombre());
							       Bundle bundle = new Bundle();
							       bundle.putSerializable("tema", t);
							       Bundle bundleRoot = new Bundle();
							       // The root path travels as its own string extra; putExtras
							       // merges both bundles into the one intent.
							       bundleRoot.putString("rootPath", t.getRootDir());
							       
							       Intent myIntent = new Intent(activity, ContenidosActivity.class);
							       myIntent.putExtras(bundle); 
							       myIntent.putExtras(bundleRoot); 
							       startActivity(myIntent);
								   pd.dismiss();
							  }catch (Exception e){
								  pd.dismiss();
								  // A Toast must be shown from the UI thread, not from this worker
								  // thread.
								  runOnUiThread(new Runnable() {
									  public void run() {
										  Toast.makeText(activity, R.string.error_tema, Toast.LENGTH_LONG).show();
									  }
								  });
							  }
							   
						   }
						});
					th.start();
					
				}
			}
		});
	    desactivarTodo();
		mHandler = new Handler();
		String deviceId = Settings.Secure.getString(getContentResolver(),
		                Settings.Secure.ANDROID_ID);
		mLicenseCheckerCallback = new MyLicenseCheckerCallback();
		// Construct the LicenseChecker with a policy.
		mChecker = new LicenseChecker(
		    this, new ServerManagedPolicy(this,
		        new AESObfuscator(SALT, getPackageName(), deviceId)),
		    BASE64_PUBLIC_KEY); 
	    doCheck();		
	}

	/**
	 * Descomprime el tema indicado y devuelve la URL de sus contenidos
	 */
	public String descomprimirTema(String id) throws IOException{
		//Descomprimir los contenidos
	    File root = this.getFilesDir();
	    String rootStr = root.getAbsolutePath();
	    System.out.println(root.getAbsolutePath());
	    // A failure here is only logged, so topic extraction still goes ahead.
	    if (!formatosDescomprimidos){
	    	descomprimirFormatos(rootStr);
	    }
		try{
			// For example, id DIV_N1 is copied to <files>/DIV_N1.zip and unzipped into
			// <files>/temas/1ESO/DIV_N1.
			File outputDir = new File(rootStr+"/temas/1ESO/" + id);
			File f = new File(rootStr+"/"+id+".zip");
			// getIdentifier returns 0 when no raw resource matches, and openRawResource then
			// throws Resources.NotFoundException.
			InputStream fis = this.getResources().openRawResource(this.getResources().getIdentifier(id.toLowerCase(), "raw", getPackageName()));
			TemasActivity.inputstreamToFile(fis, f);
			ZipHelper.unzip(f, outputDir);

		}catch (Exception e){
			// Errors are logged and passed on, so no URL is returned when extraction failed.
			Log.d("control", "unzip error: "+e);
			throw e;
		}
		return "file://"+rootStr+"/temas/1ESO/" + id + "/" + getString(R.string.idioma) + "/contents/";
	}
	
	/**
	 * Static, so it holds for the life of the process across activity instances. It is set only
	 * after a successful unzip, so a failed attempt is repeated before the next topic.
	 */
	private static boolean formatosDescomprimidos = false;
	private void descomprimirFormatos(String rootStr){
		//Descomprimir los formatos comunes en /temas
		try{
			// The formats are unpacked into the temas root, beside the 1ESO folder that holds the
			// topics.
			File outputDir = new File(rootStr+"/temas");
			outputDir.mkdirs();
			File f = new File(rootStr+"/formatos.zip");
			InputStream fis = this.getResources().openRawResource(R.raw.formatos);
			TemasActivity.inputstreamToFile(fis, f);
			ZipHelper.unzip(f, outputDir);
			formatosDescomprimidos = true;

		}catch (Exception e){
			Log.d("control", "unzip error: "+e);
		}	    	
		
	}
	
	
	/**
	 * Copies in to output and closes both; errors are logged and passed on.
	 */
	public static void inputstreamToFile(InputStream in, File output) throws IOException {

		// try-with-resources closes both the input stream and the file, even when the copy fails.
		try (in; FileOutputStream f = new FileOutputStream(output)) {
	        byte[] buffer = new byte[1024];
	        int len1 = 0;
	        // read returns -1 at end of stream, which ends the loop; each chunk is written only up
	        // to the bytes actually read.
	        while ((len1 = in.read(buffer)) > 0) {
	            f.write(buffer, 0, len1);
	        }
		} catch (Exception e) {
          Log.d("Utils.downloadFile()", e.getMessage());
          throw e;
        }
	}
	
	//carga el ListView del layout
	private ListView getListView() {
	    return (ListView) findViewById(R.id.listView1);
	}

	/**
	 * Only the info button registers this listener, so any click here opens InfoActivity.
	 */
	public void onClick(View v) {
		Intent myIntent = new Intent(this, InfoActivity.class);
		this.startActivity(myIntent);
	}
	
	public void desactivarTodo(){
		this.runOnUiThread(new Runnable() {
		     public void run() {
		     }
		});	
	}
	public void activarTodo(){
		this.runOnUiThread(new Runnable() {
		     public void run() {
		     }
		});		
	}
	
	/**
	 * Each callback returns early while the activity is finishing. Only the failure paths change
	 * the UI, through displayDialog.
	 */
	private class MyLicenseCheckerCallback implements LicenseCheckerCallback {
        public void allow(int policyReason) {
            if (isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }
            System.out.println("Todo correcto, licencia");
            activarTodo();
        }

        public void dontAllow(int policyReason) {
            if (isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }
            // Offer a retry when the licence state could not be determined.
            displayDialog(policyReason == Policy.RETRY);
        }

        public void applicationError(int errorCode) {
            if (isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }
            // Application errors always get the dialog that includes a retry button.
            displayDialog(true);
        }
    }
	
    private void doCheck() {
        // displayDialog hides the spinner again once a failure is reported.
        setProgressBarIndeterminateVisibility(true);
        // Returns at once; the result arrives later through mLicenseCheckerCallback.
        mChecker.checkAccess(mLicenseCheckerCallback);
    }	
    
    @Override
    protected Dialog onCreateDialog(int id) {
        // Id 1: the licence could not be checked, so a retry is offered; id 0: not licensed.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
            .setCancelable(false)
            .setNegativeButton(R.string.salir, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Exit is the only way out, because the dialog cannot be cancelled.
                    finish();
                }
            });
        if (id == 1) {
            return builder.setMessage(R.string.licencia_error)
                .setPositiveButton(R.string.reintentar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry runs the whole licence check again.
                        doCheck();
                    }
                }).create();
        }
        return builder.setMessage(R.string.licencia_no_valida).create();
    }

    private void displayDialog(final boolean showRetry) {
        mHandler.post(new Runnable() {
            public void run() {
                setProgressBarIndeterminateVisibility(false);
                // showDialog calls onCreateDialog only the first time for each id; after that it
                // reshows the cached dialog.
                showDialog(showRetry ? 1 : 0);
            }
        });
    }      
    
  	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Releases the checker's connection to the licensing service.
        mChecker.onDestroy();	
    }
  	
}
