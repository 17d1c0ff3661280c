/*
 * Shows and edits the company and employee details kept in the database, as a screen of
 * non-persistent preferences. On a fresh start, onCreate reads the company record once through
 * ControladorBD and copies each value into its preference, its summary and a mirror string field.
 * After a rotation, the mirror fields come back from the saved Bundle instead. Each change
 * listener accepts only a value that differs from the current one, then updates the summary and
 * the mirror and sets a change flag. Leaving through back or the save menu item writes the
 * preferences' current texts back with _toBD, only if that flag is set, and on back only after the
 * user confirms.
 */
package com.prirorio.confirma.iu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.prirorio.confirma.R;
import com.prirorio.confirma.datos.ControladorBD;
import com.prirorio.confirma.datos.EdEmpresa;
import com.prirorio.confirma.iu.dialogos.DialogoNumberPickerPreference;
import com.prirorio.confirma.util.Const;
import com.prirorio.confirma.util.Util;

public class ActividadConfEmpresa extends PreferenceActivity {
	//----------------
	// ATRIBUTOS
	//----------------
	private EditTextPreference _etpNombre;
	private EditTextPreference _etpCif;
	private EditTextPreference _etpDomicilio;
	private EditTextPreference _etpTelefono;
	private EditTextPreference _etpCorreo;
	private EditTextPreference _etpWeb;
	private EditTextPreference _etpNombreEmpleado;
	private EditTextPreference _etpCodigoEmpleado;
	/**
	 * Number picker preference for the next sequence number. Unlike the text preferences, its
	 * value is an int read and written with getValorActual and setValorActual, and its change
	 * listener compares against getValorAnterior.
	 */
	private DialogoNumberPickerPreference _dnppSigNumSecuencia;
	private EditTextPreference _etpObservaciones;
	
	/**
	 * Signature path taken from the loaded company. Nothing on this screen edits it; it is only
	 * passed back to setEmpresa on save. It stays empty if no company was loaded.
	 */
	private String _rutaFirma = "";
	
	/**
	 * Dirty flag, set by any change listener that accepts a new value. onBackPressed and the save
	 * menu item check it to decide whether to write to the database, and it survives rotation
	 * through the Bundle.
	 */
	private boolean _sisCambio = false;
	/**
	 * True until onCreate has done its first database read. It is cleared at the end of onCreate
	 * and saved in the Bundle, so a recreated activity skips the database and restores from the
	 * saved strings.
	 */
	private boolean _sisPrimeraVez = true;
	
	/**
	 * Bundle keys under which onSaveInstanceState stores the flag and each mirror string. onCreate
	 * reads back the same keys, so both sides must keep using these constants.
	 */
	private static final String SIS_CAMBIO = "CAMBIO";
	private static final String SIS_NOMBRE = "NOMBRE";
	private static final String SIS_CIF = "CIF";
	private static final String SIS_DOMICILIO = "DOMICILIO";
	private static final String SIS_TELEFONO = "TELEFONO";
	private static final String SIS_CORREO = "CORREO";
	private static final String SIS_WEB = "WEB";
	private static final String SIS_NOMBRE_EMPLEADO = "NOMBRE_EMPLEADO";
	private static final String SIS_CODIGO_EMPLEADO = "CODIGO_EMPLEADO";
	private static final String SIS_SIG_NUM_SECUENCIA = "SIG_NUM_SECUENCIA";
	private static final String SIS_OBSERVACIONES = "OBSERVACIONES";
	
	/**
	 * Mirror of each field's current value as a string, kept in step by the load code and the
	 * change listeners and used to carry edits across a configuration change. The sequence number
	 * is kept as its decimal string, so 42 is held as "42" and parsed back with Integer.parseInt.
	 */
	private String _sisNombre = "";
	private String _sisCif = "";
	private String _sisDomicilio = "";
	private String _sisTelefono = "";
	private String _sisCorreo = "";
	private String _sisWeb = "";
	private String _sisNombreEmpleado = "";
	private String _sisCodigoEmpleado = "";
	private String _sisSigNumSecuencia = "";
	private String _sisObservaciones = "";
	
	
	//----------------
	// MÉTODOS
	//----------------
	/**
	 * Crea la actividad de configuración de la empresa
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.setIdioma(this);
		
		//ANIMACIÓN DE ENTRADA
		getWindow().setWindowAnimations(android.R.style.Animation_Toast);
		
		addPreferencesFromResource(R.xml.preferencias_conf_empresa);
		// Stores this activity in the static field Const.context, where other classes can reach
		// it.
		Const.context = this;
		
		//Inicialización de las preferencias de la pantalla
		_etpNombre = (EditTextPreference)findPreference("etpConfEmpresaNombre");
		_etpCif = (EditTextPreference)findPreference("etpConfEmpresaCif");
		_etpDomicilio = (EditTextPreference)findPreference("etpConfEmpresaDomicilio");
		_etpTelefono = (EditTextPreference)findPreference("etpConfEmpresaTelefono");
		_etpCorreo = (EditTextPreference)findPreference("etpConfEmpresaCorreo");
		_etpWeb = (EditTextPreference)findPreference("etpConfEmpresaWeb");
		_etpNombreEmpleado = (EditTextPreference)findPreference("etpConfEmpresaNombreEmpleado");
		_etpCodigoEmpleado = (EditTextPreference)findPreference("etpConfEmpresaCodigoEmpleado");
		_dnppSigNumSecuencia = (DialogoNumberPickerPreference)findPreference("dnppConfEmpresaSigNumSecuencia");
		_etpObservaciones = (EditTextPreference)findPreference("etpConfEmpresaObservaciones");
		
		//Configuracion de los EditText de las preferencias
		_etpNombre.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		_etpCif.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		_etpDomicilio.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		_etpTelefono.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
		_etpCorreo.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		_etpWeb.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
		_etpNombreEmpleado.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		_etpCodigoEmpleado.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
		_etpObservaciones.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		
		//Layout del dialogo del NumberPicker
		_dnppSigNumSecuencia.setDialogLayoutResource(R.layout.dialogo_number_picker);
		
		
		//Todas las preferencias son no persistentes
		_etpNombre.setPersistent(false);
		_etpCif.setPersistent(false);
		_etpDomicilio.setPersistent(false);
		_etpTelefono.setPersistent(false);
		_etpCorreo.setPersistent(false);
		_etpWeb.setPersistent(false);
		_etpNombreEmpleado.setPersistent(false);
		_etpCodigoEmpleado.setPersistent(false);
		_dnppSigNumSecuencia.setPersistent(false);
		_etpObservaciones.setPersistent(false);
		
		
		//Manejador del cambio en el EditTextPreference del Nombre
		_etpNombre.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preferencia, Object nuevoValor) {
				if (((String)nuevoValor).trim().equals("")){
					//El usuario no puede guardar una cadena vacía
					//TOAST
					Toast.makeText(ActividadConfEmpresa.this, ActividadConfEmpresa.this.getResources().getString(R.string.conf_empresa_nombre_nonulo), Toast.LENGTH_LONG).show();
					return false;
					
				}else{
					if (!_etpNombre.getText().equals(nuevoValor)){
						_etpNombre.setSummary((String)nuevoValor);
						_sisNombre = (String)nuevoValor;
						_sisCambio = true;
						return true;
					}else{
						return false;
					}
				}
			}
		});
		
		//Manejador del cambio en el EditTextPreference del Cif
		_etpCif.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preferencia, Object nuevoValor) {
				if (!_etpCif.getText().equals(nuevoValor)){
					_etpCif.setSummary((String)nuevoValor);
					_sisCif = (String)nuevoValor;
					_sisCambio = true;
					return true;
				}else{
					return false;
				}
			}
		});
		
		//Manejador del cambio en el EditTextPreference del Domicilio
		_etpDomicilio.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preferencia, Object nuevoValor) {
				if (!_etpDomicilio.getText().equals(nuevoValor)){
					_etpDomicilio.setSummary((String)nuevoValor);
					_sisDomicilio = (String)nuevoValor;
					_sisCambio = true;
					return true;
				}else{
					return false;
				}
			}
		});
		
		//Manejador del cambio en el EditTextPreference del Telefono
		_etpTelefono.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preferencia, Object nuevoValor) {
				if (!_etpTelefono.getText().equals(nuevoValor)){
					_etpTelefono.setSummary((String)nuevoValor);
					_sisTelefono = (String)nuevoValor;
					_sisCambio = true;
					return true;
				}else{
					return false;
				}
			}
		});
		
		//Manejador del cambio en el EditTextPreference del Correo
		_etpCorreo.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preferencia, Object nuevoValor) {
				if (!_etpCorreo.getText().equals(nuevoValor)){
					_etpCorreo.setSummary((String)nuevoValor);
					_sisCorreo = (String)nuevoValor;
					_sisCambio = true;
					return true;
				}else{
					return false;
				}
			}
		});
		
		//Manejador del cambio en el EditTextPreference de la Web
		_etpWeb.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preferencia, Object nuevoValor) {
				if (!_etpWeb.getText().equals(nuevoValor)){
					_etpWeb.setSummary((String)nuevoValor);
					_sisWeb = (String)nuevoValor;
					_sisCambio = true;
					return true;
				}else{
					return false;
				}
			}
		});
		
		//Manejador del cambio en el EditTextPreference del NombreEmpleado
		_etpNombreEmpleado.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preferencia, Object nuevoValor) {
				if (!_etpNombreEmpleado.getText().equals(nuevoValor)){
					_etpNombreEmpleado.setSummary((String)nuevoValor);
					_sisNombreEmpleado = (String)nuevoValor;
					_sisCambio = true;
					return true;
				}else{
					return false;
				}
			}
		});
		
		//Manejador del cambio en el EditTextPreference del CodigoEmpleado
		_etpCodigoEmpleado.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			// Like the name listener, this rejects a blank code with its own toast and otherwise
			// accepts only a different string. The value stays a String and goes to setEmpresa as
			// text.
			public boolean onPreferenceChange(Preference preferencia, Object nuevoValor) {
				if (((String)nuevoValor).trim().equals("")){
					//El usuario no puede guardar una cadena vacía
					//TOAST
					Toast.makeText(ActividadConfEmpresa.this, ActividadConfEmpresa.this.getResources().getString(R.string.conf_empresa_codigo_empleado_nonulo), Toast.LENGTH_LONG).show();
					return false;
					
				}else{
					if (!_etpCodigoEmpleado.getText().equals(nuevoValor)){
						_etpCodigoEmpleado.setSummary((String)nuevoValor);
						_sisCodigoEmpleado = (String)nuevoValor;
						_sisCambio = true;
						return true;
					}else{
						return false;
					}
				}
			}
		});
		
		//Manejador del cambio en el NumberPicker del siguiente numero de secuencia
		_dnppSigNumSecuencia.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preferencia, Object nuevoValor) {
				if (_dnppSigNumSecuencia.getValorAnterior() != (Integer)nuevoValor){
					_dnppSigNumSecuencia.setSummary(String.valueOf(nuevoValor));
					_sisSigNumSecuencia = String.valueOf(nuevoValor);
					_sisCambio = true;
					return true;
				}else{
					return false;
				}
			}
		});
		
		//Manejador del cambio en el EditTextPreference de las Observaciones
		_etpObservaciones.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preferencia, Object nuevoValor) {
				if (!_etpObservaciones.getText().equals(nuevoValor)){
					_etpObservaciones.setSummary((String)nuevoValor);
					_sisObservaciones = (String)nuevoValor;
					_sisCambio = true;
					return true;
				}else{
					return false;
				}
			}
		});
		
		//Busqueda de la información guardada en el sistema
		_sisPrimeraVez = savedInstanceState != null ? savedInstanceState.getBoolean("PRIMERA_VEZ") : true;
		_sisCambio = savedInstanceState != null ? savedInstanceState.getBoolean(SIS_CAMBIO) : false;
		_sisNombre = savedInstanceState != null ? savedInstanceState.getString(SIS_NOMBRE) : "";
		_sisCif = savedInstanceState != null ? savedInstanceState.getString(SIS_CIF) : "";
		_sisDomicilio = savedInstanceState != null ? savedInstanceState.getString(SIS_DOMICILIO) : "";
		_sisTelefono = savedInstanceState != null ? savedInstanceState.getString(SIS_TELEFONO) : "";
		_sisCorreo = savedInstanceState != null ? savedInstanceState.getString(SIS_CORREO) : "";
		_sisWeb = savedInstanceState != null ? savedInstanceState.getString(SIS_WEB) : "";
		_sisNombreEmpleado = savedInstanceState != null ? savedInstanceState.getString(SIS_NOMBRE_EMPLEADO) : "";
		_sisCodigoEmpleado = savedInstanceState != null ? savedInstanceState.getString(SIS_CODIGO_EMPLEADO) : "";
		_sisSigNumSecuencia = savedInstanceState != null ? savedInstanceState.getString(SIS_SIG_NUM_SECUENCIA) : "";
		_sisObservaciones = savedInstanceState != null ? savedInstanceState.getString(SIS_OBSERVACIONES) : "";
		
		
		//Obtención de todos los datos de la BD
		//Sólo al abrir la actividad por primera vez. Si gira la pantalla, los datos ya están en el bundle
		if (_sisPrimeraVez){
			// Both start null so that the finally block can tell whether the controller was
			// created and the check below can tell whether a record was read.
			EdEmpresa empresa = null;
			ControladorBD cbd = null;
			try{
				// The inner finally closes the controller even if getEmpresa throws. The outer
				// catch tells the user and closes the screen, so no save can blank the stored company.
				try{
					cbd = new ControladorBD(this);
					cbd.abrir();
					empresa = cbd.getEmpresa();
				}finally{
					if (cbd != null){
						cbd.cerrar();
					}
				}
			}catch (Exception e){
				Log.e("confirmaLog", "CONF EMPRESA > No se han podido obtener los datos de la Empresa: ", e);
				Toast.makeText(this, getResources().getString(R.string.conf_empresa_fallo), Toast.LENGTH_LONG).show();
				// finish() only schedules the close, and onCreate keeps running with empresa still
				// null. The block below then logs a warning and the widgets stay empty.
				finish();
			}
			
			//Establecer valores en los EditTextPreference
			try{
				if (empresa != null){
					_etpNombre.setText(empresa.getNombre());
					_etpNombre.setSummary(empresa.getNombre());
					_sisNombre = empresa.getNombre();
					
					_etpCif.setText(empresa.getCif());
					_etpCif.setSummary(empresa.getCif());
					_sisCif = empresa.getCif();
					
					_etpDomicilio.setText(empresa.getDomicilio());
					_etpDomicilio.setSummary(empresa.getDomicilio());
					_sisDomicilio = empresa.getDomicilio();
					
					_etpTelefono.setText(empresa.getTelefono());
					_etpTelefono.setSummary(empresa.getTelefono());
					_sisTelefono = empresa.getTelefono();
					
					_etpCorreo.setText(empresa.getCorreo());
					_etpCorreo.setSummary(empresa.getCorreo());
					_sisCorreo = empresa.getCorreo();
					
					_etpWeb.setText(empresa.getWeb());
					_etpWeb.setSummary(empresa.getWeb());
					_sisWeb = empresa.getWeb();
					
					_etpNombreEmpleado.setText(empresa.getNombreEmpleado());
					_etpNombreEmpleado.setSummary(empresa.getNombreEmpleado());
					_sisNombreEmpleado = empresa.getNombreEmpleado();
					
					// The code comes back as a number, so it is turned into text to fit the text
					// preference and the mirror; for example, 105 becomes "105".
					_etpCodigoEmpleado.setText(String.valueOf(empresa.getCodigoEmpleado()));
					_etpCodigoEmpleado.setSummary(String.valueOf(empresa.getCodigoEmpleado()));
					_sisCodigoEmpleado = String.valueOf(empresa.getCodigoEmpleado());
					
					// The sequence number goes to the picker as an int through setValorActual
					// rather than setText.
					_dnppSigNumSecuencia.setValorActual(empresa.getSigNumSec());
					_dnppSigNumSecuencia.setSummary(String.valueOf(empresa.getSigNumSec()));
					_sisSigNumSecuencia = String.valueOf(empresa.getSigNumSec());
					
					_etpObservaciones.setText(empresa.getObservaciones());
					_etpObservaciones.setSummary(empresa.getObservaciones());
					_sisObservaciones = empresa.getObservaciones();
					
					_rutaFirma = empresa.getFirma();
				}else{
					Log.w("confirmaLog", "CONF EMPRESA > No se ha recibido ningun dato");
				}
			}catch (Exception e){
				Log.e("confirmaLog", "CONF EMPRESA > No se han podido establecer los datos de la Empresa: ", e);
			}
		}
		// Cleared after loading so the next onSaveInstanceState records false. A recreated
		// activity then does not reread the database and keeps the user's unsaved edits.
		_sisPrimeraVez = false;
		
		
		//Establecer valores si se ha cambiado la orientacion y los valores estan en el Bundle
		if (!_sisNombre.equals("")){
			_etpNombre.setText(_sisNombre);
			_etpNombre.setSummary(_sisNombre);
		}
		if (!_sisCif.equals("")){
			_etpCif.setText(_sisCif);
			_etpCif.setSummary(_sisCif);
		}
		if (!_sisDomicilio.equals("")){
			_etpDomicilio.setText(_sisDomicilio);
			_etpDomicilio.setSummary(_sisDomicilio);
		}
		if (!_sisTelefono.equals("")){
			_etpTelefono.setText(_sisTelefono);
			_etpTelefono.setSummary(_sisTelefono);
		}
		if (!_sisCorreo.equals("")){
			_etpCorreo.setText(_sisCorreo);
			_etpCorreo.setSummary(_sisCorreo);
		}
		if (!_sisWeb.equals("")){
			_etpWeb.setText(_sisWeb);
			_etpWeb.setSummary(_sisWeb);
		}
		if (!_sisNombreEmpleado.equals("")){
			_etpNombreEmpleado.setText(_sisNombreEmpleado);
			_etpNombreEmpleado.setSummary(_sisNombreEmpleado);
		}
		if (!_sisCodigoEmpleado.equals("")){
			_etpCodigoEmpleado.setText(_sisCodigoEmpleado);
			_etpCodigoEmpleado.setSummary(_sisCodigoEmpleado);
		}
		if (!_sisSigNumSecuencia.equals("")){
			// The mirror holds a decimal string written by String.valueOf, so parseInt gives the
			// picker its int back.
			_dnppSigNumSecuencia.setValorActual(Integer.parseInt(_sisSigNumSecuencia));
			_dnppSigNumSecuencia.setSummary(_sisSigNumSecuencia);
		}
		if (!_sisObservaciones.equals("")){
			_etpObservaciones.setText(_sisObservaciones);
			_etpObservaciones.setSummary(_sisObservaciones);
		}
	}//Fin onCreate
	
	
	/**
	 * Guarda los valores editados en un bundle por si se gira el dispositivo
	 */
	protected void onSaveInstanceState(Bundle outState) {
		// Writes both flags and every mirror under the keys that onCreate reads, so a rotation
		// rebuilds the screen with the unsaved edits and without a database read.
		super.onSaveInstanceState(outState);
		outState.putBoolean("PRIMERA_VEZ", _sisPrimeraVez);
		outState.putBoolean(SIS_CAMBIO, _sisCambio);
		outState.putString(SIS_NOMBRE, _sisNombre);
		outState.putString(SIS_CIF, _sisCif);
		outState.putString(SIS_DOMICILIO, _sisDomicilio);
		outState.putString(SIS_TELEFONO, _sisTelefono);
		outState.putString(SIS_CORREO, _sisCorreo);
		outState.putString(SIS_WEB, _sisWeb);
		outState.putString(SIS_NOMBRE_EMPLEADO, _sisNombreEmpleado);
		outState.putString(SIS_CODIGO_EMPLEADO, _sisCodigoEmpleado);
		outState.putString(SIS_SIG_NUM_SECUENCIA, _sisSigNumSecuencia);
		outState.putString(SIS_OBSERVACIONES, _sisObservaciones);
	}
	
	
	/**
	 * Hacer algo cuando se presiona la tecla BACK del HW
	 */
	@Override
	public void onBackPressed() {
		// With unsaved changes, the user is asked whether to store them; without changes, the
		// screen closes at once.
		if (_sisCambio){
			//ACTUALIZAR CAMBIOS EN LA BASE DE DATOS
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
		            // Yes writes with _toBD and then closes, and No closes without writing. The
		            // dialog is cancelable, and cancelling it triggers neither button, so the
		            // screen stays open with the changes still pending.
		            switch (which){
			            case DialogInterface.BUTTON_POSITIVE:
			            	//ACTUALIZAR
			            	ActividadConfEmpresa.this._toBD();
			            	// Calls the superclass's onBackPressed directly. Calling this class's
			            	// override would find _sisCambio still true and show the dialog again.
			            	ActividadConfEmpresa.super.onBackPressed();
			            	break;
		
			            case DialogInterface.BUTTON_NEGATIVE:
			                //DESCARTAR
			            	ActividadConfEmpresa.super.onBackPressed();
			            	break;
		            }
				}
			};
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getResources().getString(R.string.conf_empresa_dialogo_bd)).setCancelable(true)
			    .setPositiveButton(getResources().getString(R.string.si), dialogClickListener)
			    .setNegativeButton(getResources().getString(R.string.no), dialogClickListener).show();
		}else{
			super.onBackPressed();
		}
	}
	
	
	/**
	 * Crear el menu 
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_conf_empresa, menu);
		return true;
	}
	
	
	/**
	 * Mantener/descartar cambios
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem opcionMenu) {
		boolean accionConsumida = true;
		
		// Save writes only when something changed and then finishes either way. Discard finishes
		// without writing, and any other item goes to the superclass.
		switch(opcionMenu.getItemId()){
			case R.id.MnuOpcConfEmpresaGuardar:
				if (_sisCambio){
					_toBD();	
				}
				// finish() runs even if _toBD failed, because _toBD reports errors with a toast
				// instead of throwing.
				finish();
				break;
				
			case R.id.MnuOpcConfEmpresaDescartar:
				finish();
				break;
				
			default:
				accionConsumida = super.onOptionsItemSelected(opcionMenu);
				break;
		}
		
		return accionConsumida;
	}//Fin onOptionsItemSelected
	
	
	/**
	 * Guarda los datos de la empresa en la BD
	 */
	private void _toBD(){
		// Takes the values from the preferences' current texts rather than the mirror strings; the
		// texts hold every accepted edit because the listeners returned true. The sequence number
		// is sent as a string, and the signature path goes back unchanged. A failure is logged and
		// shown as a toast, and the controller is closed in finally whenever it was created.
		ControladorBD cbd = null;
		try{
			cbd = new ControladorBD(this);
			cbd.abrir();
			cbd.setEmpresa(_etpNombre.getText(), _etpCif.getText(), _etpDomicilio.getText(), 
					_etpTelefono.getText(), _etpCorreo.getText(), _etpWeb.getText(), _etpNombreEmpleado.getText(),
					_etpCodigoEmpleado.getText(), String.valueOf(_dnppSigNumSecuencia.getValorActual()), 
					_etpObservaciones.getText(), _rutaFirma);
		}catch (Exception e){
			Log.e("confirmaLog", "CONF EMPRESA > Error al actualizar la BD: ", e);
			Toast.makeText(this, getResources().getString(R.string.conf_empresa_fallo), Toast.LENGTH_LONG).show();
		}finally{
			if (cbd != null){
				cbd.cerrar();
			}
		}
	}
}
