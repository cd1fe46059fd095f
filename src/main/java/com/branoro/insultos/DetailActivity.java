/*
 * Shows one insult passed in through intent extras and lets the user hear it with text-to-speech,
 * share it as plain text, add it to or remove it from the favorites string in Utils.PREFS_FAV, and
 * rewrite it for a man or a woman with an optional name. onCreate reads Utils.SCREEN_SIZE and
 * Utils.PREFS_FAV, so InitialActivity must already have set both. The favorite key built in
 * onCreate is used both to test membership and to edit the comma-terminated list. The speech
 * engine is created in onCreate, configured in onInit and released in onDestroy. The three timed
 * buttons turn themselves back on after three seconds.
 */
package com.branoro.insultos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class DetailActivity extends Activity implements TextToSpeech.OnInitListener {
	private TextToSpeech tts;
	private String	insultoParam;
	private int		indexParam;
	private String	codigoParam;
	private boolean favorito;
	private ImageButton btnEscuchar;
	private ImageButton btnCompartir;
	private ImageButton btnFavoritos;
	private ImageButton btnHombre;
	private ImageButton btnMujer;
	private EditText etNombrePers;
	private EditText etInsultoText;
	private TextView tvPersonalizar;
	private String[] insultosFavoritos = new String[0];
	/**
	 * Favorites string read once in onCreate. The favorites button builds the new stored value
	 * from this snapshot and never reloads it.
	 */
	private String insultosPrefsIndex = "";
	
	/**
	 * Copy of the insult with its first letter lowered. personalizaInsulto edits this copy and
	 * rebuilds the shown text from it, so a name prefix is never added on top of an earlier one.
	 */
	String insultoTextOriginal = "";
	
	/**
	 * Set on the first personalization so that insultoTextOriginal is taken from the unmodified
	 * text only once.
	 */
	boolean insultoCargadoPrimeraVez = false;
	
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        	
            // Utils.SCREEN_SIZE is the diagonal in inches that InitialActivity computed. Below 4
            // inches the compact layout is used.
            if (Utils.SCREEN_SIZE < 4) {
            	setContentView(R.layout.activity_detail_small);
    		    
    		} else {
    			setContentView(R.layout.activity_detail);
    		}
            
            
         // Look up the AdView as a resource and load a request.
            AdView adView = this.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            
        	// Muestra el icono <- en el AppBar
    		getActionBar().setDisplayHomeAsUpEnabled(true);
    		
    		// Obtiene el String Index de los favoritos almacenados
    		insultosPrefsIndex = Utils.PREFS_FAV.getString("com.branoro.insultos.fav", "");
    		
    		// Obtiene Extras con intent
    		Bundle param = getIntent().getExtras();
    		
    		// Carga el insulto seleccionado
    		insultoParam = param.getString("insulto");
    		
    		// Carga el index del insulto seleccionado en el array correspondiente
    		indexParam = param.getInt("index");
    		
    		
    		// Obtiene el codigo del insulto (A,B,C,D..)
    		int pos = Utils.getArrayPosition(insultoParam, param.getString("codigo"));
    		// The favorite key is the category code from the extras followed by what
    		// Utils.getParamCode returns for the insult's position in that category. This same key
    		// is later appended to or removed from the stored list.
    		codigoParam = param.getString("codigo") + Utils.getParamCode(pos);
    		
    		// Recoge los Elementos del Layout
    		btnEscuchar = findViewById(R.id.btnEscuchar);
    		btnCompartir = findViewById(R.id.btnCompartirTexto);
    		btnFavoritos = findViewById(R.id.btnFavoritos);
    		btnHombre = findViewById(R.id.btnHombre);
    		btnMujer = findViewById(R.id.btnMujer);
    		etNombrePers = findViewById(R.id.insultoNombre);
    		etInsultoText = findViewById(R.id.insultoText);
    		tvPersonalizar = findViewById(R.id.tvPersonalizar);
    		tvPersonalizar.setTextSize(20.0f);
    		
    		
    		// Comprueba si es favorito
    		favorito = insultosPrefsIndex.contains(codigoParam);	
    		// Membership is a plain substring test on the stored list. The icon offers removal for
    		// a favorite and addition otherwise.
    		if (favorito) btnFavoritos.setImageResource(R.drawable.ic_content_remove);
    		else btnFavoritos.setImageResource(R.drawable.ic_content_add);

    		
    		// Carga el texto de insulto
            etInsultoText.setText(insultoParam);
            // Removing the key listener stops keyboard editing, but setText from the gender
            // buttons still works.
            etInsultoText.setKeyListener(null);
            
            // TTS Listener
            tts = new TextToSpeech(this, this);
            
            
            btnEscuchar.setOnClickListener(new View.OnClickListener() {  
	            @Override
	            public void onClick(View v) {
	            	// Escucha el insulto 
	                tts.speak(etInsultoText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
	                // Disabling the button for 3000 ms stops repeated taps from restarting the
	                // speech. The Timer runs on its own thread and cannot touch views, so
	                // re-enabling is posted back with runOnUiThread.
	                btnEscuchar.setEnabled(false);
	                Timer buttonTimer = new Timer();
	                buttonTimer.schedule(new TimerTask() {

	                    @Override
	                    public void run() {
	                        buttonTimer.cancel();
	                        runOnUiThread(new Runnable() {
	                            @Override
	                            public void run() {
	                            	btnEscuchar.setEnabled(true);
	                            }
	                        });
	                    }
	                }, 3000);
	            }
            }); 
            
            btnCompartir.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	               String link = "!!!    Descarga la App: http://play.google.com/store/apps/details?id=com.branoro.insultos";
	       		   Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
	       		   sharingIntent.setType("text/plain");
	       		   // The body is whatever the field shows right now, so a personalized insult is
	       		   // shared as edited, followed by the download line.
	       		   String shareBody = etInsultoText.getText().toString() + link;
	       		   sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
	       		   startActivity(Intent.createChooser(sharingIntent, "Compartir via"));
	            }
            });
            
            btnFavoritos.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                if(insultosPrefsIndex!=null){
	                	if (!favorito) {
	                		// introduce el insulto en los Favoritos
		                	if (!insultosPrefsIndex.equals("")) {
		        				// The stored list is keys that each end in a comma. For example,
		        				// adding key Y to "X," stores "X,Y,", and adding to an empty list
		        				// stores just "Y,".
		        				Utils.PREFS_FAV.edit().putString("com.branoro.insultos.fav", insultosPrefsIndex + codigoParam + ",").apply();			
		        			} else {
		        				Utils.PREFS_FAV.edit().putString("com.branoro.insultos.fav", codigoParam + ",").apply();
		        			}
		                	// Only one toggle is allowed per visit, because favorito and
		                	// insultosPrefsIndex are not refreshed and a second tap would act on
		                	// the old state.
		                	btnFavoritos.setEnabled(false);
		                	Toast.makeText(getApplicationContext(),	"Insulto guardado en Favoritos", Toast.LENGTH_SHORT).show();
	                	} else {
	                		// elimina el insulto de los Favoritos
		                	String insultosPrefsIndexWrk = insultosPrefsIndex;
		                	String prefParamWrk = codigoParam + ",";
		                	// Deletes every occurrence of the key plus its comma. For example,
		                	// removing "X," from "X,Y," leaves "Y,".
		                	insultosPrefsIndexWrk = insultosPrefsIndexWrk.replace(prefParamWrk, "");
		                	Utils.PREFS_FAV.edit().putString("com.branoro.insultos.fav", insultosPrefsIndexWrk).apply();
		                	
		                	btnFavoritos.setEnabled(false);
		                	Toast.makeText(getApplicationContext(), "Insulto eliminado de Favoritos", Toast.LENGTH_SHORT).show();
	                	}
	                	
	                }
	            }
            });
            
		// Botón para crear insulto para él	            
            btnHombre.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                personalizaInsulto("él");
	                // Same three-second lockout as the listen button, re-enabled on the UI thread.
	                btnHombre.setEnabled(false);
	                Timer buttonTimer = new Timer();
	                buttonTimer.schedule(new TimerTask() {

	                    @Override
	                    public void run() {
	                        buttonTimer.cancel();
	                        runOnUiThread(new Runnable() {
	                            @Override
	                            public void run() {
	                            	btnHombre.setEnabled(true);
	                            }
	                        });
	                    }
	                }, 3000);
	            }
            });
            
		// Botón para crear insulto para ella	            
            btnMujer.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                personalizaInsulto("ella");
	                // Same three-second lockout, so a quick double tap cannot run the rewrite
	                // twice.
	                btnMujer.setEnabled(false);
	                Timer buttonTimer = new Timer();
	                buttonTimer.schedule(new TimerTask() {

	                    @Override
	                    public void run() {
	                        buttonTimer.cancel();
	                        runOnUiThread(new Runnable() {
	                            @Override
	                            public void run() {
	                            	btnMujer.setEnabled(true);
	                            }
	                        });
	                    }
	                }, 3000);
	            }
            });
		
        
            
                        
        
	}
	
	@Override
    public void onDestroy() {
        // Don't forget to shutdown tts!
        if (tts != null) {
            // stop ends any speech in progress, then shutdown releases the engine created in
            // onCreate.
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }
	
	
	@Override
	public void onInit(int status) {
		
		// Called once the engine is ready. The language is set to Spanish with no country, and any
		// failure is only logged, so the listen button stays usable either way.
		if (status == TextToSpeech.SUCCESS) {
			Locale loc = new Locale("es", "", "");
            int result = tts.setLanguage(loc);
   
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "Language is not supported");
            }
		} else {
			Log.e("TTS", "Initilization Failed");
		}
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean dvuelta=false;
	    switch (item.getItemId()) {
	    case android.R.id.home:
	        // app icon in action bar clicked; go home
	        Intent intent = new Intent(this, MainActivity.class);
	        // CLEAR_TOP brings back an existing MainActivity and closes the activities above it
	        // instead of stacking a new copy.
	        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivity(intent);
	        dvuelta = true;
	        break;
	    
	    default:
	    	dvuelta = super.onOptionsItemSelected(item);
	    	break;
	    }
	    return dvuelta;
	}
	

	
   /**
    * Rebuilds the shown text for "él" or "ella" and puts the name, if any, first with its initial
    * capitalized. For example, text "Eres feo", name "ana" and "ella" give the copy "eres feo",
    * then "eres fea", and finally "Ana, eres fea".
    */
   private void personalizaInsulto(String elOElla){
	   
	   
		if (!insultoCargadoPrimeraVez) {
			   // guarda una copia sin modificaciones
			insultoTextOriginal = etInsultoText.getText().toString().substring(0,1).toLowerCase() + etInsultoText.getText().toString().substring(1);
			insultoCargadoPrimeraVez = true;
		}
	   
	   
	   
	   // genera  el insluto en masculino / femenino
	   
	   if (elOElla.equals("él")) {
		   // Each call switches the word endings in place on the saved copy, so tapping the other
		   // button later switches them back.
		   insultoTextOriginal = insultoTextOriginal.replace("tonta", "tonto");
		   insultoTextOriginal = insultoTextOriginal.replace("fea", "feo");
		   insultoTextOriginal = insultoTextOriginal.replace("gorda", "gordo");
	   } else {
		   insultoTextOriginal = insultoTextOriginal.replace("tonto", "tonta");
		   insultoTextOriginal = insultoTextOriginal.replace("feo", "fea");
		   insultoTextOriginal = insultoTextOriginal.replace("gordo", "gorda");
	   }
	   
	   
	   // genera nombre de persona	   
	   String nombrePers = etNombrePers.getText().toString();

	   
	   // With no name, the first letter is capitalized again, turning "eres fea" into "Eres fea".
	   if (!nombrePers.equals("")) {
		   String insultoText = nombrePers.substring(0,1).toUpperCase() + nombrePers.substring(1) + ", " + insultoTextOriginal;
		   etInsultoText.setText(insultoText);
	   } else {
		   etInsultoText.setText(insultoTextOriginal.substring(0,1).toUpperCase() + insultoTextOriginal.substring(1));
	   }
	   
	   Toast.makeText(getApplicationContext(), "Insulto generado para " + elOElla, Toast.LENGTH_SHORT).show();
	   
   }


}
