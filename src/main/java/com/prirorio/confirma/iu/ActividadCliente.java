/*
 * An Android screen for creating a client record or editing one. onCreate reads the NUEVO_CLI
 * extra. When it is false, onCreate loads the client for CODIGO_CLI through ControladorBD, fills
 * the seven text fields and keeps the loaded EdCliente as the baseline for spotting changes. The
 * buttons and menu items lead to _guardar or _guardarYNuevo, which insert or update through a
 * ControladorBD opened and closed for each operation. The back key checks for edits and may show a
 * save-changes dialog, and whether that dialog is open survives recreation through the saved-state
 * bundle.
 */
package com.prirorio.confirma.iu;

import android.app.Activity;
import android.app.AlertDialog;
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
import com.prirorio.confirma.datos.EdCliente;
import com.prirorio.confirma.util.Const;
import com.prirorio.confirma.util.Util;

/**
 * Actividad que encapsula la pantalla que guarda o modifica clientes.
 */
public class ActividadCliente extends Activity {

	private ScrollView _svScroll;
	private EditText _etNombre, _etCif, _etDomicilio, _etTelefono, _etCorreo, _etWeb, _etObservaciones;
	private Button _btnGuardarYNuevo, _btnGuardar;
	
	/**
	 * Decides the menu resource, whether saving inserts or updates, and how _isCambio detects
	 * edits.
	 */
	private boolean _nuevoCliente = true;
	/**
	 * Loaded only in edit mode and never refreshed after an update, so it stays the baseline that
	 * _isCambio compares the fields against.
	 */
	private EdCliente _cliente = null;
	/**
	 * Stays at COD_CLI_ERROR unless edit mode reads CODIGO_CLI from the extras.
	 */
	private int _codigoCliente = COD_CLI_ERROR;
	
	// Variable para decidir si ocultar el teclado.
	private boolean _sisPrimeraVez = true;
	
	/**
	 * True while the save-changes dialog is open; it is written in onSaveInstanceState so that
	 * onCreate can reopen the dialog after the activity is recreated.
	 */
	private boolean _sisDialogoMostrado = false;
	
	private static final String SIS_DIALOGO = "DIALOGO";
	private static final int COD_CLI_ERROR = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setIdioma(this);
        getWindow().setWindowAnimations(android.R.style.Animation_Toast);
        setContentView(R.layout.cliente);
        Const.context = this;
        
        // Any exception during setup is only logged, so the screen may be left with only part of
        // its setup done.
        try {
	        _svScroll            = (ScrollView) findViewById(R.id.svClienteScroll);
	        _etNombre            = (EditText) findViewById(R.id.etClienteNombre);
	        _etCif               = (EditText) findViewById(R.id.etClienteCif);
	        _etDomicilio         = (EditText) findViewById(R.id.etClienteDomicilio);
	        _etTelefono          = (EditText) findViewById(R.id.etClienteTelefono);
	        _etCorreo            = (EditText) findViewById(R.id.etClienteCorreo);
	        _etWeb               = (EditText) findViewById(R.id.etClienteWeb);
	        _etObservaciones     = (EditText) findViewById(R.id.etClienteObservaciones);
	        _btnGuardarYNuevo    = (Button)   findViewById(R.id.btnClienteGuardarYNuevo);
	        _btnGuardar          = (Button)   findViewById(R.id.btnClienteGuardar);
	        
	        _btnGuardarYNuevo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					_guardarYNuevo();
				}
			});        
			_btnGuardar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					_guardar();
				}
			});
			
			// These keys must match the ones written in onSaveInstanceState; on a fresh start the
			// first-time flag is true and the dialog flag is false.
			_sisPrimeraVez   = (savedInstanceState != null) ? savedInstanceState.getBoolean("PRIMERA_VEZ") : true;
			_sisDialogoMostrado = (savedInstanceState != null) ? savedInstanceState.getBoolean(SIS_DIALOGO) : false;
			
			// Obtenemos los parámetros de creación de la Actividad.
			Bundle b = getIntent().getExtras();
			// Bundle.getBoolean returns false for a missing key, so an intent without NUEVO_CLI
			// opens the screen in edit mode.
			_nuevoCliente = b.getBoolean("NUEVO_CLI");
	
			if (!_nuevoCliente) {
				// Actividad para modificar un Cliente.
				_codigoCliente = b.getInt("CODIGO_CLI");
				
				ControladorBD cbd = null;
				
				// The database is opened only for this read, and the finally block closes it even
				// if getCliente throws.
				try {
					cbd = new ControladorBD(this);
					cbd.abrir();
					_cliente = cbd.getCliente(_codigoCliente);
				} finally {
					if (cbd != null) cbd.cerrar();
				}
				
				_etNombre.setText(_cliente.getNombre());
				_etCif.setText(_cliente.getCif());
				_etDomicilio.setText(_cliente.getDomicilio());
				_etTelefono.setText(_cliente.getTelefono());
		        _etCorreo.setText(_cliente.getCorreo());
		        _etWeb.setText(_cliente.getWeb());
		        _etObservaciones.setText(_cliente.getObservaciones());
		        
		        _svScroll.scrollTo(0, 0);
				
		        // Se oculta el botón de Guardar y nuevo
		        _btnGuardarYNuevo.setVisibility(View.INVISIBLE);
		        
		        // The keyboard is hidden only on the first creation; after recreation the restored
		        // flag is false and the keyboard is left as it was.
		        if (_sisPrimeraVez) {
					((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow (_etNombre.getWindowToken(), 0);
					_sisPrimeraVez = false;
				}
			}
			
			// Runs after the fields are set up, so that after recreation the reopened dialog's Yes
			// button can save the current input.
			if (_sisDialogoMostrado) {
				_mostrarDialogoGuardarCambios();
			}
        } catch (Exception e) {
    		Log.e("confirmaLog", "CLIENTE > Error en OnCreate de la Actividad Cliente", e);
    	}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		
		if (_nuevoCliente) {
			inflater.inflate(R.menu.menu_cliente_nuevo, menu);
		} else {
			inflater.inflate(R.menu.menu_cliente, menu);
		}
		
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected (MenuItem item) {
		boolean ret = true;
		
		// Ids not handled here go to the superclass, so its default menu behaviour still works.
		switch(item.getItemId()) {
			case R.id.MnuOpcClienteGuardar: {
				_guardar();
				break;
			}
			case R.id.MnuOpcClienteGuardarYNuevo: {
				_guardarYNuevo();
				break;
			}
			default:
				ret = super.onOptionsItemSelected(item);
		}
		
		return ret;
	}
	
	@Override
	// Volver de Android no salva el cliente; si hay cambios se pregunta al usuario si guardarlos.
	public void onBackPressed() {
		if (_isCambio()) {
			_mostrarDialogoGuardarCambios();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("PRIMERA_VEZ", _sisPrimeraVez);
		outState.putBoolean(SIS_DIALOGO, _sisDialogoMostrado);
	}
	
	/**
	 * The form is cleared only after a successful insert; when validation or the insert fails, the
	 * typed values stay on screen.
	 */
	private void _guardarYNuevo() {
		if (_insertarClienteEnBD()) {
			_inicializarCampos();
		}
	}
	
	/**
	 * The activity finishes only when the write returns true, so a rejected or failed save keeps
	 * the user on the form.
	 */
	private void _guardar() {
		if (_nuevoCliente) {
			if (_insertarClienteEnBD()) {
				super.finish();
			}
		} else {
			if (_actualizarClienteEnBD()) {
				super.finish();
			}
		}
	}
	
	/**
	 * Returns true only when a row was inserted. For example, an empty name with a filled CIF
	 * scrolls to the top, focuses the name, shows a toast and returns false without opening the
	 * database. Exceptions are logged and reported as false.
	 */
	private boolean _insertarClienteEnBD() {
		boolean ret = false;
		
		try {
			if (!_etNombre.getText().toString().equals("")) {
				ControladorBD cbd = null;
				
				try {
					cbd = new ControladorBD(this);
					cbd.abrir();
					
					ret = cbd.insertCliente(_etNombre.getText().toString(), 
							_etCif.getText().toString(),
							_etDomicilio.getText().toString(), 
							_etTelefono.getText().toString(), 
							_etCorreo.getText().toString(), 
							_etWeb.getText().toString(), 
							_etObservaciones.getText().toString());
					
					if (ret) {
						Toast.makeText(this, getResources().getString(R.string.cliente_anadido), Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(this, getResources().getString(R.string.cliente_fallo), Toast.LENGTH_LONG).show();
					}
				} finally {
					if (cbd != null) cbd.cerrar();
				}
			} else {
				_svScroll.scrollTo(0, 0);
				_etNombre.requestFocus();
				Toast.makeText(this, getResources().getString(R.string.cliente_nombre_nonulo), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			Log.e("confirmaLog", "CLIENTE > No se ha podido insertar el cliente en BD", e);
			ret = false;
		}
		
		return ret;
	}
	
	private boolean _actualizarClienteEnBD() {
		boolean ret = false;
		
		try {
			if (_nuevoCliente && _codigoCliente != COD_CLI_ERROR) {
				Toast.makeText(this, getResources().getString(R.string.cliente_fallo), Toast.LENGTH_LONG).show();
			} else {
				// When nothing differs from the loaded client, it returns false with a no-change
				// toast and no database write, so _guardar keeps the screen open.
				if (_isCambio()) {
					if (!_etNombre.getText().toString().equals("")) {
						ControladorBD cbd = null;
						
						try {
							cbd = new ControladorBD(this);
							cbd.abrir();
							
							ret = cbd.actualizarCliente(_codigoCliente,
									_etNombre.getText().toString(), 
									_etCif.getText().toString(),
									_etDomicilio.getText().toString(), 
									_etTelefono.getText().toString(), 
									_etCorreo.getText().toString(), 
									_etWeb.getText().toString(), 
									_etObservaciones.getText().toString());
							
							if (ret) {
								Toast.makeText(this, getResources().getString(R.string.cliente_actualizado), Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(this, getResources().getString(R.string.cliente_fallo), Toast.LENGTH_LONG).show();
							}
						} finally {
							if (cbd != null) cbd.cerrar();
						}
					} else {
						_svScroll.scrollTo(0, 0);
						_etNombre.requestFocus();
						Toast.makeText(this, getResources().getString(R.string.cliente_nombre_nonulo), Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(this, getResources().getString(R.string.cliente_no_cambio), Toast.LENGTH_LONG).show();
				}
			}
		} catch (Exception e) {
			Log.e("confirmaLog", "CLIENTE > No se ha podido actualizar el cliente en BD", e);
			ret = false;
		}
		
		return ret;
	}
	
	/**
	 * After the reset every field is empty, so for a new client _isCambio reports no change and
	 * the back key exits without asking.
	 */
	private void _inicializarCampos() {
		_etNombre.setText("");
		_etCif.setText("");
    	_etDomicilio.setText("");
    	_etTelefono.setText("");
    	_etCorreo.setText("");
    	_etWeb.setText("");
    	_etObservaciones.setText("");
    	_svScroll.scrollTo(0, 0);
    	_etNombre.requestFocus();
	}
	
	/**
	 * In new mode, any non-empty field counts as a change. In edit mode, any field that differs
	 * from the loaded client counts; for example, a stored phone "123" edited to "1234" returns
	 * true. With no loaded client it returns false.
	 */
	private boolean _isCambio() {
		boolean ret = false;
		
		if (_nuevoCliente) {
			// ¿Se ha informado algún campo?
			ret = (!_etNombre.getText().toString().equals("")
		    		|| !_etCif.getText().toString().equals("")
		    		|| !_etDomicilio.getText().toString().equals("")
		    		|| !_etTelefono.getText().toString().equals("")
		    		|| !_etCorreo.getText().toString().equals("")
		    		|| !_etWeb.getText().toString().equals("")
		    		|| !_etObservaciones.getText().toString().equals(""));
		} else {
			if (_cliente != null) {
				// ¿Difiere algún campo del cliente guardado?
				ret = (!_etNombre.getText().toString().equals(_cliente.getNombre())
						|| !_etCif.getText().toString().equals(_cliente.getCif())
			    		|| !_etDomicilio.getText().toString().equals(_cliente.getDomicilio())
			    		|| !_etTelefono.getText().toString().equals(_cliente.getTelefono())
			    		|| !_etCorreo.getText().toString().equals(_cliente.getCorreo())
			    		|| !_etWeb.getText().toString().equals(_cliente.getWeb())
			    		|| !_etObservaciones.getText().toString().equals(_cliente.getObservaciones()));
			}
		}
		
		return ret;
	}
	
	/**
	 * Builds a Yes/No dialog that shares one listener and marks it as shown; the flag is cleared
	 * again on every path that closes it on purpose.
	 */
	private void _mostrarDialogoGuardarCambios() {
		try {
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			    @Override
			    public void onClick(DialogInterface dialog, int which) {
			        switch (which){
			        // Yes saves through the same insert or update path as the buttons, and leaves
			        // only if the save succeeds. It calls super.onBackPressed directly so that
			        // this class's override does not ask again.
			        case DialogInterface.BUTTON_POSITIVE:
			        	if (_nuevoCliente) {
		        			if (_insertarClienteEnBD()) {
		        				_sisDialogoMostrado = false;
				        		ActividadCliente.super.onBackPressed();
		        			}
		        		} else {
		        			if (_actualizarClienteEnBD()) {
		        				_sisDialogoMostrado = false;
		        				ActividadCliente.super.onBackPressed();
		        			}
		        		}
			        	
			            break;
			        // No drops the edits and leaves without writing anything.
			        case DialogInterface.BUTTON_NEGATIVE:
			        	_sisDialogoMostrado = false;
		        		ActividadCliente.super.onBackPressed();
			        	
			            break;
			        }
			    }
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(ActividadCliente.this);
			builder.setMessage(getResources().getString(R.string.cliente_dialogo_bd)).setCancelable(true).setPositiveButton(getResources().getString(R.string.si), dialogClickListener)
			.setNegativeButton(getResources().getString(R.string.no), dialogClickListener)
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				// Cancelling, which is possible because setCancelable is true, only clears the
				// flag and keeps the user on the form.
				public void onCancel(DialogInterface dialog) {
					_sisDialogoMostrado = false;
				}
			}).show();
			
			// Set after show so that a later onSaveInstanceState records the open dialog for
			// onCreate to restore.
			_sisDialogoMostrado = true;
			
		} catch (Exception e) {
			Log.e("confirmaLog", "CLIENTE > No se ha podido insertar/actualizar el cliente en BD", e);
		}
	}
}
