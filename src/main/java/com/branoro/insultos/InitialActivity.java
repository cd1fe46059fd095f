/*
 * Entry screen that sets up the shared state the other screens depend on. It opens the two
 * preference files into Utils.PREFS_SELEC and Utils.PREFS_FAV and fills the static insult arrays
 * from resources. Once per process, it loads the working arrays from JSON when a network exists,
 * or from the static copies otherwise. It measures the screen diagonal into Utils.SCREEN_SIZE,
 * which DetailActivity reads to choose its layout. Category buttons store the chosen code and open
 * MainActivity, while the random button picks a category and an insult and opens DetailActivity
 * directly.
 */
package com.branoro.insultos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import io.fabric.sdk.android.Fabric;

import java.util.Random;

public class InitialActivity extends Activity {
	private Button 				btnFeo;
	private Button 				btnGordo;
	private Button 				btnTonto;
	private Button 				btnPeligro;
	private Button 				btnAleatorio;
	private SharedPreferences 	prefs;

	

	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		
		Fabric.with(this, new Crashlytics());
		
		setContentView(R.layout.activity_initial);
		
		// Look up the AdView as a resource and load a request.
	    AdView adView = this.findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
		
		// Carga las SharedPreferences
		Utils.PREFS_SELEC = getSharedPreferences("com.branoro.insultos.selec", MODE_PRIVATE);
		// These statics are assigned on every start because other screens read them without
		// opening the files themselves.
		Utils.PREFS_FAV = getSharedPreferences("com.branoro.insultos.fav", MODE_PRIVATE);
	    
		// Carga arrays desde Strings VEs
		loadStaticArraysFromStrings();
		
	    // Actualiza los arrays de insultos
	    if (!Utils.insultosActualizados) {
	    	// Utils.insultosActualizados is static and is set true after either branch, so this
	    	// loading runs at most once while the process lives.
	    	if (isNetworkConnected()) {
	    		Utils.readInsultosJson(this);
	    	} else {
	    		// Carga los arrays de insultos statices
	    		loadArraysFromStatic();
	    	}
	    	
	    	Utils.insultosActualizados = true;
	    }
		
		// Asigna referencia a los botones
		btnFeo = findViewById(R.id.btnFeo);
		// The font is loaded once from assets and shared by all five buttons.
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/orange_juice_2.ttf");
		btnFeo.setTypeface(font);
		
		btnGordo = findViewById(R.id.btnGordo);
		btnGordo.setTypeface(font);
		
		btnTonto = findViewById(R.id.btnTonto);
		btnTonto.setTypeface(font);
		
		btnPeligro = findViewById(R.id.btnPeligro);
		btnPeligro.setTypeface(font);
		
		btnAleatorio = findViewById(R.id.btnAleatorio);
		btnAleatorio.setTypeface(font);
	    
	    
		
		// Calcula el tamaño de la pantalla
		double screenInches = 0.0;
		
		try{
		    DisplayMetrics dm = new DisplayMetrics();
		    getWindowManager().getDefaultDisplay().getMetrics(dm);
		    int width = dm.widthPixels;
		    int height = dm.heightPixels;
		    int dens = dm.densityDpi;
		    // Pixels divided by dpi give inches, and the diagonal is the hypotenuse. For example,
		    // 1080 x 1920 at 480 dpi gives 2.25 and 4.0 inches, and sqrt(5.0625 + 16) is about
		    // 4.59.
		    double wi = (double) width / (double) dens;
		    double hi = (double) height / (double) dens;
		    double x = Math.pow(wi, 2);
		    double y = Math.pow(hi, 2);
		    screenInches = Math.sqrt(x + y);
		} catch (Exception e) {
			// The fallback is above the 4-inch threshold, so the normal layout and text sizes are
			// used.
			screenInches = 4.5;
		}
		
		Utils.SCREEN_SIZE = screenInches;
		
		// On screens under 4 inches the button labels shrink to size 25 so they fit.
		if (screenInches < 4) {
			btnFeo.setTextSize(25.0f);
			btnGordo.setTextSize(25.0f);
			btnPeligro.setTextSize(25.0f);
			btnTonto.setTextSize(25.0f);
			btnAleatorio.setTextSize(25.0f);
		}
		
		
				
	   btnFeo.setOnClickListener(new View.OnClickListener() {
	          @Override
	          public void onClick(View v) {
	        	  // The visible label is what Utils.findList maps to a category code, so the label
	        	  // text decides the selection.
	        	  cargarListaSeleccionada(btnFeo.getText().toString()); 
	          }
       });
	  
	   btnGordo.setOnClickListener(new View.OnClickListener() {
	          @Override
	          public void onClick(View v) {
	        	  cargarListaSeleccionada(btnGordo.getText().toString()); 
	          }
	   });
	   
	   btnTonto.setOnClickListener(new View.OnClickListener() {
	          @Override
	          public void onClick(View v) {
	        	  cargarListaSeleccionada(btnTonto.getText().toString()); 
	          }
	   });
	   
	   btnPeligro.setOnClickListener(new View.OnClickListener() {
	          @Override
	          public void onClick(View v) {
	        	  cargarListaSeleccionada(btnPeligro.getText().toString()); 
	          }
	   });
	   
	   btnAleatorio.setOnClickListener(new View.OnClickListener() {
	          @Override
	          public void onClick(View v) {
	        	  insultoAleatorio();
	          }
	   });
	   

	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	   MenuInflater inflater = getMenuInflater();
	   inflater.inflate(R.menu.initial, menu);
	   return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Starts true so the two menu items handled here report themselves as consumed.
	    boolean dvuelta=true;
		
		switch (item.getItemId()) {
	        
	    case R.id.enviar_sugerencia:
	    	enviarSugerencia();
	    	break;
	    	
	    case R.id.facebook:
	    	Intent facebookIntent = getOpenFacebookIntent(this);	    	
	    	startActivity(facebookIntent);
	    	break;
	    

	    default:
	        dvuelta = super.onOptionsItemSelected(item);
	        break;
	    }
		return dvuelta;
	}
	
	private void enviarSugerencia() {
		// Asks for confirmation first. Only the positive button builds the mail intent, and the
		// negative one just closes the dialog.
		new AlertDialog.Builder(this)
		        .setTitle("Enviar")
		        .setMessage("Las nuevas bromas se irán publicando en la página de facebook del Insultador, y posteriormente se añadirán a la aplicación. Desea enviar bromas / sugerencias?")
		        .setPositiveButton(android.R.string.yes,
		            new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
		    			    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		    			    // The message/rfc822 type narrows the chooser to apps that handle
		    			    // e-mail. Subject and recipient are preset, and the body is left
		    			    // empty.
		    			    sharingIntent.setType("message/rfc822");
		    			    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Bromas / Sugerencias");
		    			    sharingIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {"contacto@mail.example"});
		    			    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
		    			    startActivity(Intent.createChooser(sharingIntent,"Enviar bromas / sugenrecias"));
		                }
		            })
		        .setNegativeButton(android.R.string.no,
		            new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
		                	// do nothing
		                }
		            })
		        .setIcon(android.R.drawable.ic_dialog_alert)
		        .show();
	    
	 }
	
	public static Intent getOpenFacebookIntent (Context context) { 
	    try { 
	    	 // getPackageInfo throws when the package is not installed, and the catch turns that
	    	 // into a web link. When it is installed, the app's own URI scheme opens the profile.
	    	 context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
	    	 return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/100000000000000"));
	    } 

	    catch (Exception e) {
	         return new Intent(Intent.ACTION_VIEW,
	         Uri.parse("https://www.facebook.example/people/Perfil-Ejemplo/100000000000000"));
	    }
	  } 


	// Introduce el tipo de insulto (texto de los botones) y carga la lista correspondiente
	private void cargarListaSeleccionada(String text) {
		
		Intent intent = new Intent(this, MainActivity.class);
        String seleccion = Utils.findList(text);
        // The stored selection code is what FavoritosFragment reads to filter its list.
        Utils.PREFS_SELEC.edit().putString("com.branoro.insultos.selec", seleccion).apply();
        startActivity(intent);
        
	}
	
	// Mostrar insulto aleatorio
	private void insultoAleatorio() {
		 Random r = new Random();
		 
		 // nextInt(4) gives 0 to 3, which map to codes A to D below. For example, 2 selects the
		 // tonto array and code C.
		 int tipoIndex = r.nextInt(4);
		 
		 int size = 0;
		 String tipoInsultoACargar = "";
		 String[]todoArray = null;
		 	
		 if (tipoIndex==0) {
			 // Falls back to the resource array when the working array was never assigned.
			 if (Utils.ARRAY_FEO == null) Utils.ARRAY_FEO = Utils.ARRAY_FEO_STATIC;
			 size = Utils.ARRAY_FEO.length;
			 tipoInsultoACargar = "A";
			 // Stores the random category as the current selection, the same way a category button
			 // does.
			 Utils.PREFS_SELEC.edit().putString("com.branoro.insultos.selec", tipoInsultoACargar).apply();
			 todoArray = Utils.ARRAY_FEO;
		 } else if (tipoIndex==1){
			 if (Utils.ARRAY_GORDO == null) Utils.ARRAY_GORDO = Utils.ARRAY_GORDO_STATIC;
			 size = Utils.ARRAY_GORDO.length;
			 tipoInsultoACargar = "B";
			 Utils.PREFS_SELEC.edit().putString("com.branoro.insultos.selec", tipoInsultoACargar).apply();
			 todoArray = Utils.ARRAY_GORDO;
		 } else if (tipoIndex==2){
			 if (Utils.ARRAY_TONTO == null) Utils.ARRAY_TONTO = Utils.ARRAY_TONTO_STATIC;
			 size = Utils.ARRAY_TONTO.length;
			 tipoInsultoACargar = "C";
			 Utils.PREFS_SELEC.edit().putString("com.branoro.insultos.selec", tipoInsultoACargar).apply();
			 todoArray = Utils.ARRAY_TONTO;
		 } else if (tipoIndex==3){
			 if (Utils.ARRAY_PELIGRO == null) Utils.ARRAY_PELIGRO = Utils.ARRAY_PELIGRO_STATIC;
			 size = Utils.ARRAY_PELIGRO.length;
			 tipoInsultoACargar = "D";
			 Utils.PREFS_SELEC.edit().putString("com.branoro.insultos.selec", tipoInsultoACargar).apply();
			 todoArray = Utils.ARRAY_PELIGRO;
		 }
		 
		 r = new Random();
		 // nextInt(size) gives an index from 0 to size - 1 within the chosen array.
		 int insultoIndex = r.nextInt(size);
		 
		// Carga el insulto y accede a él
		 Intent intent = new Intent(this, DetailActivity.class);
		   
		   Bundle param = new Bundle();
		   
		   param.putString("insulto", todoArray[insultoIndex]);
		   // Sends the same three extras as FavoritosFragment, so DetailActivity builds the same
		   // favorite key either way.
		   param.putInt("index", Utils.getArrayPosition(todoArray[insultoIndex], tipoInsultoACargar));
		   param.putString("codigo", tipoInsultoACargar);
		   
		   intent.putExtras(param);
		   
		   startActivity(intent);
	}
	

	
	// Comprueba si hay conexión a internet
	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only checks that the system reports an active network, not that it actually reaches the
		// internet.
		if (cm.getActiveNetworkInfo() == null) {
		    // no internet
			return false;
		}
		// an internet connection is present
		return true;
	}
	
	
	
		// Carga en los arrays estáticos los Strings del VE
		public void loadStaticArraysFromStrings() {
			
			// Must run before loadArraysFromStatic and before the fallbacks in insultoAleatorio,
			// which copy these references.
			Utils.ARRAY_FEO_STATIC = getResources().getStringArray(R.array.feoArray);
			Utils.ARRAY_GORDO_STATIC = getResources().getStringArray(R.array.gordoArray);
			Utils.ARRAY_TONTO_STATIC = getResources().getStringArray(R.array.tontoArray);
			Utils.ARRAY_PELIGRO_STATIC = getResources().getStringArray(R.array.peligroArray);
			Utils.ARRAY_DUMMY_STATIC = getResources().getStringArray(R.array.dummyArray);
		}
		
		// carga los arrays de insultos desde los statices
		public void loadArraysFromStatic() {
			
			// Assigns the same array references, so each working array and its static counterpart
			// point to one array.
			Utils.ARRAY_FEO = Utils.ARRAY_FEO_STATIC;
	    	Utils.ARRAY_GORDO = Utils.ARRAY_GORDO_STATIC;
	    	Utils.ARRAY_TONTO = Utils.ARRAY_TONTO_STATIC;
	    	Utils.ARRAY_PELIGRO = Utils.ARRAY_PELIGRO_STATIC;
	    	Utils.ARRAY_DUMMY = Utils.ARRAY_DUMMY_STATIC;
	    		
		}
		
	
	
	
	

	

}
