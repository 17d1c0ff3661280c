/*
 * Creates or edits one actuación, a description and a note that belong to the part code passed in
 * the intent extras. Both save paths, the button and the menu, check that the description is not
 * empty and ask the database whether the part is signed. If the part is unsigned the entry is
 * inserted or updated. If it is signed, a confirmation dialog appears, and on yes it saves and
 * then calls Util.borrarFirma. Pressing back with pending changes opens a save-changes dialog. The
 * dialog flags are stored in the instance bundle so that onCreate can reopen the same dialog after
 * a rotation.
 */
package com.prirorio.confirma.iu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import com.prirorio.confirma.R;
import com.prirorio.confirma.datos.ControladorBD;
import com.prirorio.confirma.datos.EdActuacion;
import com.prirorio.confirma.util.Const;
import com.prirorio.confirma.util.Util;

/**
 * Actividad para administrar actuaciones
 */

public class ActividadActuacion extends Activity {
	/**
	 * Read from the extras; it picks insert or update, the menu resource, and the baseline that
	 * _isCambio compares against.
	 */
	private boolean _nuevaActuacion = true;
	private EditText _etDesc;
	private EditText _etNota;
	private Button _btnGuardarYNuevo;
	private Button _btnGuardar;
	/**
	 * Stays null for new entries; when editing it is loaded in onCreate and serves as the
	 * reference for change detection.
	 */
	private EdActuacion _actuacion = null;
	private int _codParte = -1;
	private ScrollView _svScroll;
	/**
	 * Only read from the extras when editing, so it stays -1 for new entries.
	 */
	private int _codigoActuacion = -1;
	//Constantes para cuando se gira pantalla y se hace primero el dialog y viene onCreate
	private boolean _sisPrimeraVez = true;
	/**
	 * True while the save-changes dialog is open; every button and cancel reset it, so onCreate
	 * reopens the dialog only if it was still showing.
	 */
	private boolean _sisDialogoMostrado = false;
	private static final String SIS_DIALOGO = "DIALOGO";
	/**
	 * Works like _sisDialogoMostrado, but for the dialog about changing an actuación of a signed
	 * part.
	 */
	private boolean _sisDialogoActActEnParteFirmadoMostrado = false;
	private static final String SIS_DIALOGO_FIRMADO = "DIALOGO_FIRMADO";
	/**
	 * Remembers the salir argument of the signed-part dialog, so a reopened dialog still either
	 * finishes or clears the fields as before.
	 */
	private boolean _sisSalirDialogoFirmado = true;
	private static final String SIS_SALIR_FIRMADO = "SALIR_FIRMADO";
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Util.setIdioma(this);
		getWindow().setWindowAnimations(android.R.style.Animation_Toast);
		setContentView(R.layout.actuacion);
		
		// The save-changes dialog listener later builds its ControladorBD from this shared
		// context.
		Const.context = this;
		
		try {	
			_svScroll = (ScrollView) findViewById(R.id.svActuacionScroll);
			_etDesc = (EditText) findViewById(R.id.etActuacionDescripcion);		
			_etNota = (EditText) findViewById(R.id.etActuacionNota);
			_btnGuardarYNuevo = (Button) findViewById(R.id.btnActuacionGuardarYNuevo);
			_btnGuardar = (Button) findViewById(R.id.btnActuacionGuardar);
			
			_btnGuardarYNuevo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					_guardarYNuevo();
				}
			});
			
			_btnGuardar.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					_guardar();
				}
			});

			// Without saved state the defaults are: first time true, no dialogs open, salir true.
			// Example: rotating while the signed-part dialog shows with salir false restores true
			// and false, and the check further down reopens it with false.
			_sisPrimeraVez = (savedInstanceState!=null)?savedInstanceState.getBoolean("PRIMERA_VEZ"):true;
			_sisDialogoMostrado = (savedInstanceState!=null)?savedInstanceState.getBoolean(SIS_DIALOGO):false;
			_sisDialogoActActEnParteFirmadoMostrado = (savedInstanceState!=null)?savedInstanceState.getBoolean(SIS_DIALOGO_FIRMADO):false;
			_sisSalirDialogoFirmado = (savedInstanceState!=null)?savedInstanceState.getBoolean(SIS_SALIR_FIRMADO):true;
						
			Bundle b = this.getIntent().getExtras();
			
			// Bundle.getBoolean and getInt return false and 0 when a key is missing.
			_nuevaActuacion = b.getBoolean("NUEVO_ACT");
			_codParte = b.getInt("CODIGO_PAR");
			
			if (!_nuevaActuacion) {
				_codigoActuacion = b.getInt("CODIGO_ACT");
				
				ControladorBD cbd = null;
				try {
					cbd = new ControladorBD(this);
					cbd.abrir();
					
					// Loaded again on every creation, so _actuacion is available after a rotation
					// even though the fields are only filled the first time.
					_actuacion = cbd.getActuacion(_codigoActuacion);
				}
				finally {
					if (cbd != null) {
						cbd.cerrar();
					}
				}
				
				//Ocultamos el botón Guardar y Nuevo
				_btnGuardarYNuevo.setVisibility(View.INVISIBLE);
				
				// Filling only on first creation means edits made before a rotation are not
				// replaced by the stored values.
				if (_sisPrimeraVez){
					//Inicializamos los campos
					_etDesc.setText(_actuacion.getDescripcion());
					_etNota.setText(_actuacion.getNota());
				
					//Hacemos scroll arriba
					_svScroll.scrollTo(0, 0);
				
					//Ocultamos el soft keyboard
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(_etDesc.getWindowToken(), 0);
				
					_sisPrimeraVez = false;
				}
			}
			
			// Reopens a dialog that was visible before recreation; each show method sets its flag
			// to true again.
			if (_sisDialogoMostrado){
				_mostrarDialogoGuardarCambios();
			}
			
			if (_sisDialogoActActEnParteFirmadoMostrado){
				_mostrarDialogoActActEnParteFirmado(_sisSalirDialogoFirmado);
			}
		}
		catch (Exception e) {
			Log.e("confirmaLog", "ACTUACION > Error en OnCreate de la Actividad Actuacion", e);
		}
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		
		// New entries and edits use different menu resources; onOptionsItemSelected handles the
		// two save items.
		if (_nuevaActuacion) {
			inflater.inflate(R.menu.menu_actuacion_nueva, menu);
		}
		else {
			inflater.inflate(R.menu.menu_actuacion, menu);
		}
		
		return true;
	}

	
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean devolver = true;
        
        switch (item.getItemId()) {
		  case R.id.MnuOpcActuacionGuardar:
		    	_guardar();
		    break;
		    
		  case R.id.MnuOpcActuacionGuardarYNuevo:
		    	_guardarYNuevo();
		    break;
		    
		  default:
			devolver = super.onOptionsItemSelected(item);
            break;
        }
        
        return devolver;
	}
	
	
	public void onBackPressed() {
		// Back leaves directly only when _isCambio finds nothing to save.
		if (_isCambio()) {
			_mostrarDialogoGuardarCambios();
		}
		//Si no hay cambios pasamos a la Actividad anterior
		else {
			super.onBackPressed();
		}
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		outState.putBoolean("PRIMERA_VEZ", _sisPrimeraVez);
		outState.putBoolean(SIS_DIALOGO, _sisDialogoMostrado);
		outState.putBoolean(SIS_DIALOGO_FIRMADO, _sisDialogoActActEnParteFirmadoMostrado);
		outState.putBoolean(SIS_SALIR_FIRMADO, _sisSalirDialogoFirmado);
	}
	
	
	/**
	 * Keeps the activity open. A successful insert clears the fields for the next entry, and a
	 * signed part gets the dialog with salir false, so it also ends by clearing the fields. It
	 * always inserts; its button is hidden when editing.
	 */
	private void _guardarYNuevo() {
		ControladorBD cbd = null;
		try {
			cbd = new ControladorBD(this);
			cbd.abrir();

			//Si la descripción es vacía mostramos Toast. No se añade la actuación
			if (!_etDesc.getText().toString().equals("")) {
				// The signed state is read on each save, so a part signed while this screen is
				// open is detected.
				if (!cbd.getParte(_codParte).isFirmado()) {		//Si el parte no está firmado
					if (_insertarActuacionEnBD()) {
						_inicializarCampos();
					}
				}
				else {
					_mostrarDialogoActActEnParteFirmado(false);
				}
			}
			else {
				// An empty description triggers no insert: scroll to the top, focus the field and
				// show a toast.
				_svScroll.scrollTo(0, 0);
				_etDesc.requestFocus();
				Toast.makeText(this, getResources().getString(R.string.actuacion_descripcion_nonula), Toast.LENGTH_LONG).show();
			}
		}
		finally {
			if (cbd != null) {
				cbd.cerrar();
			}
		}
	}
	
	
	/**
	 * Inserts or updates depending on _nuevaActuacion and finishes on success. A failed save
	 * leaves the screen open with the toast from the helper.
	 */
	private void _guardar() {
		ControladorBD cbd = null;
		try {
			cbd = new ControladorBD(this);
			cbd.abrir();

			//Si la descripcion es vacía mostramos Toast. No se guarda la actuación
			if (!_etDesc.getText().toString().equals("")) {
				if (!cbd.getParte(_codParte).isFirmado()) {		//Si el parte no está firmado
					if (_nuevaActuacion) {
						if (_insertarActuacionEnBD()) {
							super.finish();
						}
					}
					else {
						if (_actualizarActuacionEnBD()) {
							super.finish();
						}
					}
				}
				else {
					// Both branches pass true, so the signed-part dialog always finishes the
					// activity afterwards.
					if (_nuevaActuacion) {
						_mostrarDialogoActActEnParteFirmado(true);
					}
					else {
						_mostrarDialogoActActEnParteFirmado(true);
					}
				}
			}
			else {
				_svScroll.scrollTo(0, 0);
				_etDesc.requestFocus();
				Toast.makeText(this, getResources().getString(R.string.actuacion_descripcion_nonula), Toast.LENGTH_LONG).show();
			}
		}
		catch (Exception e) {
			// Any exception, including one from getParte, is logged and the activity stays open.
			Log.e("confirmaLog", "ACTUACION > No se ha podido guardar la actuacion en BD", e);
		}
		finally {
			if (cbd != null) {
				cbd.cerrar();
			}
		}
	}
	
	
	/**
	 * Returns true only when insertActuacion reports success. The empty description is checked
	 * again because the dialogs call this method directly.
	 */
	private boolean _insertarActuacionEnBD() {
		boolean bInsertar = false;
		
		try {	
			//Si la descripción está vacía mostramos Toast. No se registra la actuación en BD
			if (!_etDesc.getText().toString().equals("")) {
				ControladorBD cbd = null;
				try {
					cbd = new ControladorBD(this);
					cbd.abrir();
					
					if (cbd.insertActuacion(_etDesc.getText().toString(), _etNota.getText().toString(), _codParte)) {
						Toast.makeText(this, getResources().getString(R.string.actuacion_anadida), Toast.LENGTH_LONG).show();
						bInsertar = true;
					}
					else {
						Toast.makeText(this, getResources().getString(R.string.actuacion_fallo), Toast.LENGTH_LONG).show();
					}
				}
				finally {
					if (cbd != null) {
						cbd.cerrar();
					}
				}
			}
			else {
				_svScroll.scrollTo(0, 0);
				_etDesc.requestFocus();
				Toast.makeText(this, getResources().getString(R.string.actuacion_descripcion_nonula), Toast.LENGTH_LONG).show();
			}
		}
		catch (Exception e) {
			Log.e("confirmaLog", "ACTUACION > No se ha podido insertar la actuacion en BD", e);
		}
		
		return bInsertar;
	}
	
	
	/**
	 * Returns true only when the database update succeeds. If there is no change it shows
	 * actuacion_no_cambio and returns false, so callers neither finish nor delete the signature.
	 * Example: editing without touching the text and pressing save leaves the screen open with
	 * that toast.
	 */
	private boolean _actualizarActuacionEnBD() {
		boolean bActualizar = false;
		
		try {
			// The combination of the new flag with a set code gets the failure toast and false.
			if (_nuevaActuacion && _codigoActuacion != -1) {
				Toast.makeText(this, getResources().getString(R.string.actuacion_fallo), Toast.LENGTH_LONG).show();
			}
			else {
				if (_isCambio()) {
					if (!_etDesc.getText().toString().equals("")) {
						ControladorBD cbd = null;
						try {
							cbd = new ControladorBD(this);
							cbd.abrir();
							
							if (cbd.actualizarActuacion(_codigoActuacion,  
									                 _etDesc.getText().toString(), 
									                 _etNota.getText().toString(),
									                 "")  //Version vacía, no se puede actualizar actuaciones en Parte firmado
									)	 {
								bActualizar = true;
								Toast.makeText(this, getResources().getString(R.string.actuacion_actualizada), Toast.LENGTH_LONG).show();
							}
							else {
								Toast.makeText(this, getResources().getString(R.string.actuacion_fallo), Toast.LENGTH_LONG).show();
							}
						}
						finally {
							if (cbd != null) {
								cbd.cerrar();
							}
						}
					}
					else {
						_svScroll.scrollTo(0, 0);
						_etDesc.requestFocus();
						Toast.makeText(this, getResources().getString(R.string.actuacion_descripcion_nonula), Toast.LENGTH_LONG).show();
					}
				}
				else {
					Toast.makeText(this, getResources().getString(R.string.actuacion_no_cambio), Toast.LENGTH_LONG).show();
				}
			}
		}
		catch (Exception e) {
			Log.e("confirmaLog", "ACTUACION > No se ha podido actualizar la actuacion en BD", e);
		}
		
		return bActualizar;
	}
	
	
	/**
	 * Resets the form for another entry after a successful save-and-new, or after the signed-part
	 * dialog with salir false.
	 */
	private void _inicializarCampos() {
		_etDesc.setText("");
		_etNota.setText("");
			
		_svScroll.scrollTo(0, 0);
		_etDesc.requestFocus();
	}
	
	
	//Devuelve true si las cajas de texto han cambiado respecto la Actuación original
	private boolean _isCambio() {
		// For new entries, any non-empty field counts as a change. Example: an empty description
		// with the note "x" returns true.
		if (_nuevaActuacion) {
			return !_etDesc.getText().toString().equals("") || !_etNota.getText().toString().equals("");
		}
		//Nota: si usuario modificó texto con BORRAR y luego rehizo al texto original no considera CAMBIO
		//pero con SHIFT+BORRAR se borra un carácter y lo pone en Clipboard y si vuelve a escribirlo dará CAMBIO
		//con Sugerencia de texto sucede parecido
		else {
			// A null _actuacion returns false, so back leaves without offering to save.
			return _actuacion != null && (!_etDesc.getText().toString().equals(_actuacion.getDescripcion()) || 
					                      !_etNota.getText().toString().equals(_actuacion.getNota()));
		}
	}
	
	
	/**
	 * Asks whether to save before leaving. Yes follows the same signed or unsigned split as
	 * _guardar; No discards the edits.
	 */
	private void _mostrarDialogoGuardarCambios() {
		try {
			//Dialogo para mostrar si se de quiere grabar el actuación en BD
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			    @Override
			    public void onClick(DialogInterface dialog, int which) {
			        switch (which){
			        	case DialogInterface.BUTTON_POSITIVE:
			        		// The dialog closes whatever the save gives.
			        		_sisDialogoMostrado = false;
			        		ControladorBD cbd = null;
							try {
								cbd = new ControladorBD(Const.context);
								cbd.abrir();
								
								// For a signed part the second dialog opens with salir true, and
								// the activity finishes from there instead of through
								// onBackPressed.
								if (cbd.getParte(_codParte).isFirmado()) {		//Si el parte está firmado
									if (_nuevaActuacion) {
										_mostrarDialogoActActEnParteFirmado(true);
									}
									else {
										_mostrarDialogoActActEnParteFirmado(true);
									}
								}
								else {
									if (_nuevaActuacion) {
										if (_insertarActuacionEnBD()) {
											// Calls the superclass directly, bypassing this
											// class's onBackPressed, which would see the same
											// changes and reopen this dialog.
											ActividadActuacion.super.onBackPressed();
										}
									}
									else {
										if (_actualizarActuacionEnBD()) {
											ActividadActuacion.super.onBackPressed();
										}
									}
								}
							}
							finally {
								if (cbd != null) {
									cbd.cerrar();
								}
							}
			        		
			        		break;
			        		
			        	case DialogInterface.BUTTON_NEGATIVE:
			        		_sisDialogoMostrado = false;
			        		// Leaves without saving, also skipping the overridden change check.
			        		ActividadActuacion.super.onBackPressed();
			        		break;
			        }
			    }
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getResources().getString(R.string.actuacion_dialogo_bd)).setCancelable(true)
			    .setPositiveButton(getResources().getString(R.string.si), dialogClickListener)
			    .setNegativeButton(getResources().getString(R.string.no), dialogClickListener)
			    .setOnCancelListener(new DialogInterface.OnCancelListener() {
			    	public void onCancel(DialogInterface dialog) {
			    		_sisDialogoMostrado = false;
			    	}
			    })
			    .show();
			// Set after show so that onSaveInstanceState records the open dialog.
			_sisDialogoMostrado = true;
		}
		catch (Exception e) {
			Log.e("confirmaLog", "ACTUACION > No se ha podido insertar/actualizar la actuacion en BD", e);
		}
	}

	
	/**
	 * salir decides whether the activity finishes or clears its fields once yes or no is pressed.
	 */
	private void _mostrarDialogoActActEnParteFirmado(boolean salir) {
		try {
			// A local class holds salir as its own field, so the listener keeps the value passed
			// to this call.
			class DialogoListener implements DialogInterface.OnClickListener {
				
				private boolean salir;
				
				public DialogoListener(boolean salir) {
					this.salir = salir;
				}
				
				@Override
			    public void onClick(DialogInterface dialog, int which) {
			        switch (which){
			        case DialogInterface.BUTTON_POSITIVE:
			        	//Añadimos la actuación en BD porque está cambiado el Estado
			        	//Hay que borrar la firma de Parte y de las Actuaciones en Parte Firmado
			        	if (_nuevaActuacion) {
			        		// Util.borrarFirma is called only when the insert succeeded; a failed
			        		// save leaves the signature in place.
			        		if (_insertarActuacionEnBD()) {
			        			//Solo tiene valor la firma de la actuación del parte firmado
			        			Util.borrarFirma(_codParte);
			        		}
			        	}
			        	else {
			        		if (_actualizarActuacionEnBD()) {
			        			//Solo tiene valor la firma de la actuación del parte firmado
			        			Util.borrarFirma(_codParte);
			        		}
			        	}
			        	
			        	_sisDialogoActActEnParteFirmadoMostrado = false;
			        	break;
			        		
			        case DialogInterface.BUTTON_NEGATIVE:
			        	_sisDialogoActActEnParteFirmadoMostrado = false;
			        	break;
			        }

			        
					// Runs after both buttons: yes and no alike finish or clear depending on
					// salir. Cancelling with back or outside only resets the flag and does
					// neither.
					if (salir) {
						ActividadActuacion.super.finish();
					}
					else {
						_inicializarCampos();
					}
			    }
			}

			DialogoListener dl = new DialogoListener(salir);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getResources().getString(R.string.parte_dialogo_act_parte_firmado)).setCancelable(true)
			    .setPositiveButton(getResources().getString(R.string.si), dl)
			    .setNegativeButton(getResources().getString(R.string.no), dl)
			    .setOnCancelListener(new DialogInterface.OnCancelListener() {
			    	public void onCancel(DialogInterface dialog) {
			    		_sisDialogoActActEnParteFirmadoMostrado = false;
			    	}
			    })
			    .show();
			_sisDialogoActActEnParteFirmadoMostrado = true;
			// Stored so that a dialog rebuilt after a rotation gets the same salir.
			_sisSalirDialogoFirmado = salir;
		}
		catch (Exception e) {
			Log.e("confirmaLog", "PARTE > No se ha podido mostrar el dialogo para firmar", e);
		}
	}
	

}
