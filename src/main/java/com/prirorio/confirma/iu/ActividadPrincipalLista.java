package com.prirorio.confirma.iu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.prirorio.confirma.R;
import com.prirorio.confirma.util.Const;
import com.prirorio.confirma.util.Util;

import java.util.Locale;

/**
 * Definicion de la actividad Principal de la aplicacion en formato Lista (Menu de Opciones)
 * @category iu
 */
public class ActividadPrincipalLista extends Activity {
	
	//CONSTANTES
	private static final String SIS_SALIR = "salir";
	
	//VARIABLES DE CLASE
	private boolean primeraVez = true; //Variable que almacena si es la primera vez que se ejecuta la pagina
	private boolean salir = false; //Variable que almacena si cierra la aplicacion o libera la actividad
	
	//Variables UI
	private ScrollView _svFondo; //ScrollView que contiene el fondo de pantalla
	
	private LinearLayout _llNuevoParte; //Boton de Nuevo Parte
	private LinearLayout _llListaPartes; //Boton de Listado de Partes
	private LinearLayout _llClientes; //Boton de Clientes
	private LinearLayout _llConfiguracion; //Boton de Configuración
	private LinearLayout _llAcercaDe; //Boton de Acerca De
	
	//METODOS EVENTOS
	/**
	 * Crea la actividad y la muestra por pantalla
	 * @category iu
	 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // primeraVez still holds its initial true here, because the saved state is read further
        // down, so this block runs on every creation.
        if (primeraVez){ //Si es la primera vez que se ejecuta
			//Si no ha configurado el idioma de la aplicacion, almacenamos el idioma del sistema
			SharedPreferences settings = getSharedPreferences("preferencias_confirma", Context.MODE_PRIVATE);
			int idiomaApp = settings.getInt("pref_idioma", Const.IDIOMA_SISTEMA); //Obtenemos el valor del idioma de la aplicacion
			// IDIOMA_SISTEMA means no app language has been chosen, and only then is the system language
			// stored.
			if (idiomaApp == Const.IDIOMA_SISTEMA){ //Idioma por defecto de la aplicación	
				//Cargamos un objeto Locale con los datos del idioma por defecto
				String idiomaSistema = Locale.getDefault().getLanguage();
				 			
				//Almacenamos en las preferencias el idioma del sistema
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("pref_idioma_sis", idiomaSistema);
		  		// commit writes synchronously, so the value is stored before Util.setIdioma runs
		  		// below.
		  		editor.commit();
			}
        }
        
        // This runs after the preference write above, so the stored system language is already
        // saved when the language is set.
        Util.setIdioma(this); //Establece el Idioma de la actividad	
    	getWindow().setWindowAnimations(android.R.style.Animation_Toast); //Establecemos las animaciones de la actividad
        this.setContentView(R.layout.principal_lista);
        
        Const.context =  this; //Establecemos el contexto para el envio de Mensajes de error  
        
        //Establecemos variables de la interfaz
        _svFondo = (ScrollView) findViewById(R.id.svPrincipalScroll);
        _llNuevoParte = (LinearLayout) findViewById(R.id.llPrincipalNuevoParte);
        _llListaPartes = (LinearLayout) findViewById(R.id.llPrincipalListaPartes);
        _llClientes = (LinearLayout) findViewById(R.id.llPrincipalClientes);
        _llConfiguracion = (LinearLayout) findViewById(R.id.llPrincipalConf);
        _llAcercaDe = (LinearLayout) findViewById(R.id.llPrincipalAcercaDe);
        
        //BOTONES DE LA PANTALLA
        _llNuevoParte.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				//Llamada a la actividad que crea un nuevo parte  
				Intent intent = new Intent(ActividadPrincipalLista.this, ActividadParte.class);
				Bundle b = new Bundle();
				b.putBoolean("NUEVO_PAR", true);
				intent.putExtras(b);
				startActivity(intent);				
			}
		});
               
        _llListaPartes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				//Llamada a la actividad de Listados de Partes
				Intent intent = new Intent(ActividadPrincipalLista.this, ActividadListadoPartes.class);
				startActivity(intent);				
			}
		});
        

        _llClientes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				//Llamada a la actividad de Listado de Clientes
				Intent intent = new Intent(ActividadPrincipalLista.this, ActividadListadoClientes.class);
				startActivity(intent);				
			}
		});
        
        _llConfiguracion.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				//Llamada a la actividad de Configuracion
				Intent intent = new Intent(ActividadPrincipalLista.this, ActividadConfiguracion.class);
				startActivity(intent);				
			}
		});

        _llAcercaDe.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				//Llamada a la actividad de Acerca De
				Intent intent = new Intent(ActividadPrincipalLista.this, ActividadAcercaDe.class);
				startActivity(intent);				
			}
		});
                
       //Carga las variables de Estado si las hubiera
       primeraVez = savedInstanceState != null ? savedInstanceState.getBoolean("PRIMERA_VEZ") : true;
       // salir is restored so that an exit requested before a recreation is still honoured in
       // onDestroy.
       salir = savedInstanceState != null ? savedInstanceState.getBoolean(SIS_SALIR) : false;	
          
       // After the restore, primeraVez is false on recreation, so the welcome screen is launched
       // only on the first creation.
       if (primeraVez){ //Si es la primera vez que se ejecuta
			primeraVez = false;	 
   			Log.i("confirmaLog", "PRINCIPAL > Se ha iniciado la aplicacion Confirma");
   			// Both static flags are reset before the welcome starts; onResume reads them to close
   			// or to unlock orientation.
   			Const.bBienvenidaCancelada = false;
   			Const.bBienvenidaFinalizada = false;
			
			//Llamada a la actividad de Bienvenida
			Intent intent = new Intent(this, ActividadBienvenida.class);
   			startActivity(intent);	
   		}
       
       //Establecemos el titulo de la Activity 
   		setTitle(getResources().getString(R.string.home));  
    
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	
    	// A cancelled welcome closes the app. salir stays false, so onDestroy does not delete the
    	// attachments.
    	if (Const.bBienvenidaCancelada){ //Si se ha cancelado la Bienvenida
			//Finalizamos la aplicacion
			Log.i("confirmaLog", "PRINCIPAL > Bienvenida cancelada por usuario... finalizamos aplicacion...");
			this.finish();
    	}
    	
    	// Orientation follows the sensor only once the welcome has finished; until then the
    	// declared orientation applies.
    	if (Const.bBienvenidaFinalizada){ //Si se ha finalizado la Bienvenida
    		//La orientacion de la actividad pasa a seguir al sensor
    		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    	}
        
        //Fondo de pantalla segun la orientacion
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
        		_svFondo.setBackgroundDrawable(getResources().getDrawable(R.drawable.plumafondo));
        }else{
        		_svFondo.setBackgroundDrawable(getResources().getDrawable(R.drawable.plumafondohori));
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      outState.putBoolean("PRIMERA_VEZ", primeraVez);
      outState.putBoolean(SIS_SALIR, salir);
    }  
    
    /**
     * Funcion que libera la actividad al llamar al metodo boton Atras
     * @category iu
     */
    @Override
	public void onBackPressed() {
    	// Marks this as a real exit so that onDestroy deletes the attachments.
    	salir = true; //Salimos de la actividad
    	super.onBackPressed(); //Llamamos al metodo de la clase padre
	}
    
    /**
     * Funcion que borra los ficheros adjuntos cuando el usuario sale de la aplicacion
     * @category iu
     */
    @Override
	public void onDestroy(){
		super.onDestroy();
		
		// onDestroy also runs on recreation after a configuration change; salir is false then, so
		// the attachments are kept.
		if (salir){ //Si es una salida de la aplicacion con el boton Atras
			//Borramos los ficheros adjuntos de la aplicacion
			Util.borrarADJs();
			Log.i("confirmaLog", "PRINCIPAL > Aplicacion Confirma finalizada");
		}
    }
    
}
