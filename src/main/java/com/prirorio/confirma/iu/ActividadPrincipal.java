package com.prirorio.confirma.iu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.prirorio.confirma.R;
import com.prirorio.confirma.util.Const;
import com.prirorio.confirma.util.Util;

/**
 * Definicion de la actividad Principal de la aplicacion (Menu de Opciones)
 * @category iu
 */
public class ActividadPrincipal extends Activity {
	
	//CONSTANTES
	private static final String SIS_SALIR = "salir";
	
	//VARIABLES DE CLASE
	private boolean primeraVez = true; //Variable que almacena si es la primera vez que se ejecuta la pagina
	private boolean salir = false; //Variable que almacena si cierra la aplicacion o libera la actividad
	
	//Variables UI
	private ImageView _imgNuevoParte; //Variable con la imagen del boton de Nuevo Parte
	private ImageView _imgAbrirParte; //Variable con la imagen del boton de Abrir Parte
	
	//METODOS EVENTOS
	/**
	 * Crea la actividad y la muestra por pantalla
	 * @category iu
	 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setIdioma(this); //Establece el Idioma de la actividad
    	getWindow().setWindowAnimations(android.R.style.Animation_Toast); //Establecemos las animaciones de la actividad
        this.setContentView(R.layout.principal);
        
        Const.context =  this; //Establecemos el contexto para el envio de Mensajes de error  
        
        //Establecemos variables de la interfaz
        _imgNuevoParte = (ImageView) findViewById(R.id.ivPrincipalNuevoParte);
        _imgAbrirParte = (ImageView) findViewById(R.id.ivPrincipalAbrirParte);
        
        //BOTONES DE LA PANTALLA
        _imgNuevoParte.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				//Llamada a la actividad que crea un nuevo parte  
				Intent intent = new Intent(ActividadPrincipal.this, ActividadParte.class);
				Bundle b = new Bundle();
				// The key NUEVO_PAR must match what ActividadParte reads to open a new parte
				// rather than an existing one.
				b.putBoolean("NUEVO_PAR", true);
				intent.putExtras(b);
				startActivity(intent);				
			}
		});
        
        _imgNuevoParte.setOnTouchListener(new View.OnTouchListener()
        {
	       
        	@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN){
					_imgNuevoParte.setImageDrawable(getResources().getDrawable(R.drawable.ic_nuevo));
				} else { //Si no es un evento de presionar
					_imgNuevoParte.setImageDrawable(getResources().getDrawable(R.drawable.ic_nuevo));
				}			
				
				// Handing the event back to the view's own onTouchEvent keeps its normal handling,
				// so the click listener still fires.
				return _imgNuevoParte.onTouchEvent(event);
			}
        });
        
        _imgAbrirParte.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				//Llamada a la actividad de Listados de Partes
				Intent intent = new Intent(ActividadPrincipal.this, ActividadListadoPartes.class);
				startActivity(intent);				
			}
		});
        
        _imgAbrirParte.setOnTouchListener(new View.OnTouchListener()
        {
	       
        	@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN){
					_imgAbrirParte.setImageDrawable(getResources().getDrawable(R.drawable.ic_abrir));
				} else { //Si no es un evento de presionar
					_imgAbrirParte.setImageDrawable(getResources().getDrawable(R.drawable.ic_abrir));
				}			
				
				return _imgAbrirParte.onTouchEvent(event);
			}
        });
       
       //Carga las variables de Estado si las hubiera
       primeraVez = savedInstanceState != null ? savedInstanceState.getBoolean("PRIMERA_VEZ") : true;
       salir = savedInstanceState != null ? savedInstanceState.getBoolean(SIS_SALIR) : false;	
          
       if (primeraVez){ //Si es la primera vez que se ejecuta
			primeraVez = false;	 
   			Log.i("confirmaLog", "PRINCIPAL > Se ha iniciado la aplicacion Confirma");
   			// Both static flags are reset before the welcome starts, because onResume reads
   			// bBienvenidaCancelada to decide whether to close.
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
    	
    	// Closing here leaves salir false, so onDestroy keeps the attachments in this case.
    	if (Const.bBienvenidaCancelada){ //Si se ha cancelado la Bienvenida
			//Finalizamos la aplicacion
			Log.i("confirmaLog", "PRINCIPAL > Bienvenida cancelada por usuario... finalizamos aplicacion...");
			this.finish();
    	}
    }
    
    /**
     * Crea y carga el modelo del menu de opciones de la aplicacion
     * @param menu: Modelo del menu de opciones
     * @return true: Mostrar el menu
     */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.menu_principal, menu);
	    return true;
	}
	
	/**
	 * Invocado cada vez que el usuario hace clic en un elemento del menu (Eventos).
	 * @param item: Elemento del menu de opciones.
	 * @return true: Evento controlado; false: otro caso
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean salida = true; //Indica si ha controlado el evento (true)
	    Intent intent = null; //Intent que contiene la informacion de la actividad a lanzar
	    switch (item.getItemId()) {
		    case R.id.MnuOpcPrincipalClientes: //METODO PARA VER EL LISTADO DE CLIENTES				
				//lanzamos la actividad ActividadListadoClientes, para acceder al listado de clientes existentes
				intent = new Intent(this, ActividadListadoClientes.class);
				startActivity(intent);			
		        break;	        
		    case R.id.MnuOpcPrincipalConfiguracion: //METODO GESTIONAR CONFIGURACION
				//Lanzar un objeto intent de tipo activity que nos lleve a la configuracion de la aplicacion
				intent = new Intent(this, ActividadConfiguracion.class);
				startActivity(intent);
				break;
		    case R.id.MnuOpcPrincipalSalir: //METODO PARA SALIR DE LA APLICACION
		    	// salir must be set before finish so that onDestroy deletes the attachments.
		    	salir = true; //Salimos de la aplicacion Confirma
		    	finish();
		    	break;
	        default: 
	        	// Items not handled here go to the parent, whose result is returned as is.
	        	salida = super.onOptionsItemSelected(item);
	        	break;   
	    }
	    return salida;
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
		
		// onDestroy also runs when the activity is recreated after a configuration change; salir
		// is false then, so the attachments are kept.
		if (salir){ //Si es una salida de la aplicacion (menu o boton Atras)
			//Borramos los ficheros adjuntos de la aplicacion
			Util.borrarADJs();
			Log.i("confirmaLog", "PRINCIPAL > Aplicacion Confirma finalizada");
		}
    }
}
