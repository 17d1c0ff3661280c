package com.prirorio.confirma.iu;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.prirorio.confirma.R;
import com.prirorio.confirma.util.Const;
import com.prirorio.confirma.util.Util;

/**
 * Actividad con imagen de Bienvenida
 */

public class ActividadBienvenida extends Activity {
	private volatile boolean _bEnProceso = true;
	private Activity _actContexto;
	private TextView _tvInfo;
	private long _lTiempoIni;

	  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Util.setIdioma(this);
		getWindow().setWindowAnimations(android.R.style.Animation_Toast);
		setContentView(R.layout.bienvenida);
		//Se fija la orientación en Portrait
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		Const.context = this;
        
        //Texto informativo: Comprobando BD o Iniciando aplicación
		_tvInfo = (TextView) findViewById(R.id.tvBienvenidaInfo);
		
        //Arrancamos thread para controlar que no se eternice el Sleep con la imagen
        _actContexto = this;
        _bEnProceso = true;
                
        _lTiempoIni = System.currentTimeMillis();
        
        _tvInfo.setText(getString(R.string.bienvenida_comprobando_bd));
        
        // The thread keeps the image for at least 2 s. It then polls every second while
        // _bEnProceso is set, for at most 30 s counted from _lTiempoIni, and finally closes the
        // screen.
        Thread t = new Thread() {
        	public void run() {
		        try {
		        	//Segundos de pausa para ver logo bienvenido
		        	Thread.sleep(Const.BIENVE_ESPERA_INI);   	
		        } 
		        catch (Exception e) { 
		        	Log.e("confirmaLog", "BIENVENIDA > Excepcion mientras Sleep: ", e); 
		        }   
		
		        //Espera mientras siga en proceso, como máximo 30 segundos desde el inicio
		        while (_bEnProceso && System.currentTimeMillis() - _lTiempoIni <= Const.BIENVE_ESPERA_MAX) {
		        	try {
		        		//Milisegundos de espera con imagen bienvenido
		        		Thread.sleep(1000);
		        	}
		        	catch (Exception e) { 
		        		Log.e("confirmaLog", "BIENVENIDA > Excepcion mientras Sleep: ", e); 
		        	}
		        }
		        
		        // Set before finish() so other code can tell the welcome screen ended on its own.
		        Const.bBienvenidaFinalizada = true;
		        _actContexto.finish();
        	}
        };
		
        // Started before the file check so the timeout covers it.
        t.start();
         
		//Comprobamos ficheros
		Util.borrarADJs();

		//Paramos la espera del thread
		_bEnProceso = false;
		// Shown once Util.borrarADJs has returned and the wait flag is cleared.
		_tvInfo.setText(getString(R.string.bienvenida_iniciando_app));
	}
	
	
	public void onBackPressed() {
		super.onBackPressed();
		Log.d("confirmaLog", "BIENVENIDA > Se ha pulsado BACK");
		// Marks that the user left the welcome screen with Back.
		Const.bBienvenidaCancelada = true;
	}
 	
}
