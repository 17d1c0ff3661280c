package com.prirorio.confirma.iu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.prirorio.confirma.R;
import com.prirorio.confirma.datos.ControladorBD;
import com.prirorio.confirma.datos.EdActuacion;
import com.prirorio.confirma.datos.ListItemActuacion;
import com.prirorio.confirma.datos.ListItemListaVacia;
import com.prirorio.confirma.iu.adaptadores.AdaptadorListItemActuacion;
import com.prirorio.confirma.iu.adaptadores.AdaptadorListItemListaVacia;
import com.prirorio.confirma.util.Const;
import com.prirorio.confirma.util.Util;

import java.util.Iterator;
import java.util.List;

/**
 * Clase para la Actividad del Listado de las Actuaciones del parte
 * 
 */
public class ActividadListadoActuaciones extends Activity{
	
	//Para mantener el estado de la actividad
	private static final String SIS_DIALOGO = "DIALOGO";
	private static final String SIS_DIALOGO_FIRMADO = "DIALOGO_FIMADO";
	private static final String SIS_POSICION = "POSICION";
	/**
	 * -1 means no row has been chosen from the context menu.
	 */
	private static final int SIS_SIN_POSICION = -1; 
	
	private boolean _sisDialogoMostrado = false;
	private boolean _sisDialogoBorrarActEnParteFirmadoMostrado = false;
	private int _sisPosicionActuacion = SIS_SIN_POSICION;
	// The confirmation showing now, dismissed when the screen is destroyed.
	private AlertDialog _dialogo = null;
	
	private ListView _lvListadoActuaciones = null;
	private ListItemActuacion[] _datos;
	private List<EdActuacion> _lActuaciones = null;
	private int _codParte = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Selecionamos el idioma especificado en el sistema
		Util.setIdioma(this);
		getWindow().setWindowAnimations(android.R.style.Animation_Toast);
		setContentView(R.layout.listado_actuaciones);
		Const.context = this;
		try{
			//Obtenemos el parametro CODIGO_PAR del parte seleccionado
			_codParte = getIntent().getExtras().getInt("CODIGO_PAR");
			//Obtenemos las componentes de la ventana a traves de sus ID correspondientes
			_lvListadoActuaciones = (ListView) findViewById(R.id.lvListadoActuaciones);
			//Variables de sesion
			_sisPosicionActuacion = savedInstanceState != null ? savedInstanceState.getInt(SIS_POSICION) : SIS_SIN_POSICION;
			_sisDialogoMostrado = savedInstanceState != null ? savedInstanceState.getBoolean(SIS_DIALOGO) : false;
			_sisDialogoBorrarActEnParteFirmadoMostrado = savedInstanceState != null ? savedInstanceState.getBoolean(SIS_DIALOGO_FIRMADO) : false;
			//Si el dialogo estaba mostrado, lo mantenemos
			if(_sisDialogoMostrado)
				_mostrarDialogoConfirmarBorrado(_sisPosicionActuacion);
			if(_sisDialogoBorrarActEnParteFirmadoMostrado)
				_mostrarDialogoBorrarActEnParteFirmado(_sisPosicionActuacion);
			
		}catch(Exception e){
			Log.e("confirmaLog", "LISTADO ACTUACIONES > "+"Error en OnCreate del Listado de Actuaciones: ", e);
		} 
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(_dialogo != null)
			_dialogo.dismiss();
	}
	
	/**
	 * The list is reloaded on every resume so additions, edits and deletions made in
	 * ActividadActuacion show on return.
	 */
	@Override
	public void onResume() {
		super.onResume();
		//Creamos el listado de actuaciones
		actualizarListaActuaciones();
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		//Seleccionar la opcion del menu contextual del listado de actuaciones
		boolean resultadoMetodoMenuContextualSeleccionado = false;
		// info.position indexes _lActuaciones because the adapter rows were built from it in
		// order.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		switch(item.getItemId()){
			//Listado de Actuaciones > Opción Borrar
			case R.id.CntxMenuListadoActuacionesBorrar:
				_mostrarDialogoConfirmarBorrado(info.position);
			    resultadoMetodoMenuContextualSeleccionado = true;
				break;
			//Listado de Actuaciones > Opción Editar
			case R.id.CntxMenuListadoActuacionesEditar:
				Intent intent = new Intent(this, ActividadActuacion.class);
				Bundle b = new Bundle();
				b.putBoolean("NUEVO_ACT", false);
				b.putInt("CODIGO_PAR", _codParte);
				b.putInt("CODIGO_ACT", _lActuaciones.get(info.position).getCodigo());
				intent.putExtras(b);
				startActivity(intent);
				resultadoMetodoMenuContextualSeleccionado = true;
				break;
			default:
				resultadoMetodoMenuContextualSeleccionado = super.onContextItemSelected(item);
				break;
		}
		return resultadoMetodoMenuContextualSeleccionado;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		//Cargamos el menu para la ventana de listado de actuaciones
		getMenuInflater().inflate(R.menu.menu_listado_actuaciones, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		//Evento de seleccion del submenu del menu principal del listado de actuaciones
		boolean resultadoMetodoSeleccionado = true;
		switch (item.getItemId()) {
			//Opcion de crear nueva actuación
			case R.id.MnuOpcListadoActuacionesAnadirActuacion:
				Intent intent = new Intent(this, ActividadActuacion.class);
				Bundle b = new Bundle();
				b.putBoolean("NUEVO_ACT", true);
				b.putInt("CODIGO_PAR", _codParte);
				intent.putExtras(b);
				startActivity(intent);
				break;
			default:
				resultadoMetodoSeleccionado = super.onOptionsItemSelected(item);
				break;
		}
		return resultadoMetodoSeleccionado;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		//Guardamos las variables locales
		outState.putInt(SIS_POSICION, _sisPosicionActuacion);
		outState.putBoolean(SIS_DIALOGO, _sisDialogoMostrado);
		outState.putBoolean(SIS_DIALOGO_FIRMADO, _sisDialogoBorrarActEnParteFirmadoMostrado);
	} 
	
	/*
	 * FUNCIONES
	 */
	
	/**
	 * Función para cargar y actualizar el listado de actuaciones
	 */
	private void actualizarListaActuaciones(){
		try{
			
			//para recordar la posicion en la que estaba la lista
			int index = _lvListadoActuaciones.getFirstVisiblePosition();
			View v = _lvListadoActuaciones.getChildAt(0);
			int top = (v == null) ? 0 : v.getTop();
			
			//CONSULTA BBDD PARA LA CARGA DE DATOS DEL LISTADO DE ACTUACIONES
			ControladorBD cbdNum = null;
			int numActuaciones=0;
			try{
			    cbdNum = new ControladorBD(this);
			    cbdNum.abrir();
			    numActuaciones = cbdNum.getNumActuaciones(_codParte);
			}finally{
				if(cbdNum != null)
					cbdNum.cerrar();
			}
			//Obtenemos el numero de actuciones
			if(numActuaciones != -1){
				//Listado de Actuaciones vacio
				if(numActuaciones==0){
					// An empty parte shows one placeholder row, with click and context menu
					// listeners removed so the placeholder cannot be edited or deleted.
					ListItemListaVacia[] d = {
				    	  new ListItemListaVacia(getResources().getString(R.string.listado_actuaciones_no_existen)),
				      };	  
				      AdaptadorListItemListaVacia adaptador = new AdaptadorListItemListaVacia(this, d);
				      _lvListadoActuaciones.setAdapter(adaptador); 
				      _lvListadoActuaciones.setOnItemClickListener(null);
				      _lvListadoActuaciones.setOnCreateContextMenuListener(null);
				      _lvListadoActuaciones.setSelectionFromTop(index, top); 
				//Listado de actuaciones con elementos
				}else{
					//Obtenemos el listado de actuaciones a traves de la BD
					ControladorBD cbd = null;
					List<EdActuacion> lActuaciones = null;
					try{
					    cbd = new ControladorBD(this);
					    cbd.abrir();
					    lActuaciones = cbd.getActuaciones(_codParte);
					}finally{
						if(cbd != null)
							cbd.cerrar();
					}
					//Si no es nulo así realizamos el listado de actuaciones
					if(lActuaciones != null){
						Iterator<EdActuacion> it = lActuaciones.iterator();
						// _datos is built in the same order as lActuaciones, so an adapter
						// position indexes both once it becomes _lActuaciones below.
						_datos = new ListItemActuacion[lActuaciones.size()];
						int i = 0;
						while(it.hasNext()){
							EdActuacion act = it.next();
							// Assumes getNota() is never null; an empty note gives false, any
							// other text gives true.
							_datos[i] = new ListItemActuacion(act.getDescripcion(), act.getNota(), !act.getNota().equals(""));
							i++;
						}
						AdaptadorListItemActuacion adaptador = new AdaptadorListItemActuacion(this, _datos);
						_lvListadoActuaciones.setAdapter(adaptador); 
						_lActuaciones = lActuaciones;
						//La escucha pulsación sobre el listado
						_lvListadoActuaciones.setOnItemClickListener(new AdapterView.OnItemClickListener(){
							@Override
							public void onItemClick(AdapterView<?> a, View v, int position, long id){
								Intent intent = new Intent(ActividadListadoActuaciones.this, ActividadActuacion.class);
								Bundle b = new Bundle();
								b.putBoolean("NUEVO_ACT", false);
								b.putInt("CODIGO_PAR", _codParte);
								b.putInt("CODIGO_ACT", _lActuaciones.get(position).getCodigo());
								intent.putExtras(b);
								startActivity(intent);
							}
						});
						//El menu contextual del listado de actuaciones
						_lvListadoActuaciones.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener(){
							public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
								if(v.getId() == R.id.lvListadoActuaciones){
									AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
									// The chosen row is remembered so onSaveInstanceState can
									// store it and a reopened dialog acts on the same row.
									_sisPosicionActuacion = info.position;
									menu.setHeaderTitle( _lActuaciones.get(info.position).getDescripcion() );
									MenuInflater inflater = getMenuInflater();
									inflater.inflate(R.menu.context_menu_listado_actuaciones, menu);
								}
							}
						});
					}else{
						Log.e("confirmaLog", "LISTADO ACTUACIONES > "+"No se ha podido obtener el listado de actuaciones");
					}
					_lvListadoActuaciones.setSelectionFromTop(index, top);
				}
			}else{
				Log.e("confirmaLog", "LISTADO ACTUACIONES > "+"No se ha podido obtener el numero de actuaciones");
			}
		}catch(Exception e){
			Log.e("confirmaLog", "LISTADO ACTUACIONES > "+"Error al crear la ventana de Listado de Actuaciones: ", e);
		}
	}
	
	/**
	 * Función para mostrar un dialogo de para confirmar el borrado
	 * @param posicion Posición del listado de actuación
	 */
	private void _mostrarDialogoConfirmarBorrado(int posicion){
		try{
			//Listener para el diálogo
			class DialogoListener implements DialogInterface.OnClickListener{
				
				private int posicion = -1;
				
				public DialogoListener(int posicion){
					this.posicion = posicion;
				}
				
				@Override
				public void onClick(DialogInterface dialog, int which){
					switch (which){
						case DialogInterface.BUTTON_POSITIVE:
								//Borramos la actuación seleccionada
								ControladorBD cbd = null;
								try{
									cbd = new ControladorBD(Const.context);
						  			cbd.abrir();
						  			//Miramos si el parte no esta firmado para poder realizar la operación de borrar
						  			if(!cbd.getParte(_codParte).isFirmado()){
					  				    if(cbd.borrarActuacion(_lActuaciones.get(posicion).getCodigo())){
					  				    	Toast.makeText(ActividadListadoActuaciones.this, getResources().getString(R.string.listado_actuaciones_borrar_ok), Toast.LENGTH_LONG).show();
					  				    	actualizarListaActuaciones();
					  				    }
					  				    else
					  				    	Toast.makeText(ActividadListadoActuaciones.this, getResources().getString(R.string.listado_actuaciones_borrar_ko), Toast.LENGTH_LONG).show();
						  			//En el caso de que este firmado y quiera borrar la actuacion, se muestra el diálogo
						  			}else{
						  				//Diálogo informando que se ha firmado
						  				_mostrarDialogoBorrarActEnParteFirmado(posicion);
						  			}
								}finally{
						  			if(cbd != null)
						  				cbd.cerrar();
								}
								// Both buttons clear the flag so a later rotation does not bring
								// the dialog back.
								_sisDialogoMostrado = false;
								break;
						case DialogInterface.BUTTON_NEGATIVE:
								//El usuario no confirma el borrado de la actuación
								_sisDialogoMostrado = false;
								break;		
					}	
				}		
			}
			//Creamos el listener
			final DialogoListener dl = new DialogoListener(posicion);
			
			//Objeto AlertDialog para crear el diálogo de confirmación
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			_dialogo = builder.setMessage(getResources().getString(R.string.listado_actuaciones_borrar))
				   .setCancelable(true)
				   .setPositiveButton(getResources().getString(R.string.si), dl)
				   .setNegativeButton(getResources().getString(R.string.no), dl)
				   .setOnCancelListener(new DialogInterface.OnCancelListener() {
					   public void onCancel(DialogInterface dialog) {
						   _sisDialogoMostrado = false;
					   }
				   })
				   .show();
			//Marcamos el diálogo como mostrado
			_sisDialogoMostrado = true;
		}catch(Exception e){
			Log.e("confirmaLog", "LISTADO ACTUACIONES > "+"No se ha podido borrar la actuacion en BD", e);
		}
	}
	
	/**
	 * Función para mostrar el diálogo si borrar alguna actuación del parte ya firmado 
	 * @param posicion Posición del listado de actuación
	 */
	private void _mostrarDialogoBorrarActEnParteFirmado(int posicion){
		try{
			//Listener para el diálogo
			class DialogoListener implements DialogInterface.OnClickListener{
				
				private int posicion = -1;
				
				public DialogoListener(int posicion){
					this.posicion = posicion;
				}
				
				@Override
				public void onClick(DialogInterface dialog, int which){
					switch (which){
						case DialogInterface.BUTTON_POSITIVE:
							//Borramos la actuación seleccionada
							ControladorBD cbd = null;
							try{
								cbd = new ControladorBD(Const.context);
					  			cbd.abrir();
					  			//Borramos la actuación del parte firmado
					  			if(cbd.borrarActuacion(_lActuaciones.get(posicion).getCodigo())){
					  				Toast.makeText(ActividadListadoActuaciones.this, getResources().getString(R.string.listado_actuaciones_borrar_ok), Toast.LENGTH_LONG).show();
					  				actualizarListaActuaciones();
					  				Util.borrarFirma(_codParte);
					  			}
					  			else
					  				Toast.makeText(ActividadListadoActuaciones.this, getResources().getString(R.string.listado_actuaciones_borrar_ko), Toast.LENGTH_LONG).show();
					  		}finally{
					  			if(cbd != null)
					  				cbd.cerrar();
					  		}
					  		_sisDialogoBorrarActEnParteFirmadoMostrado = false;
							break;
						case DialogInterface.BUTTON_NEGATIVE:
							_sisDialogoBorrarActEnParteFirmadoMostrado = false;
							break;		
					}
				}
			}
			//Creamos el listener
			final DialogoListener dl = new DialogoListener(posicion);
			
			//Objeto AlertDialog para crear el diálogo de confirmación
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			_dialogo = builder.setMessage(getResources().getString(R.string.parte_dialogo_act_parte_firmado))
				   .setCancelable(true)
				   .setPositiveButton(getResources().getString(R.string.si), dl)
				   .setNegativeButton(getResources().getString(R.string.no), dl)
				   .setOnCancelListener(new DialogInterface.OnCancelListener() {
					   public void onCancel(DialogInterface dialog) {
						   _sisDialogoBorrarActEnParteFirmadoMostrado = false;
					   }
				   })
				   .show();
			//Marcamos el diálogo como mostrado
			_sisDialogoBorrarActEnParteFirmadoMostrado = true;
		}catch(Exception e){
			Log.e("confirmaLog", "PARTE > "+"No se ha podido mostrar el dialogo para firmar", e);
		}
	}
	
}
