package com.prirorio.confirma.iu.dialogos;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.prirorio.confirma.R;
import com.prirorio.confirma.iu.ActividadFileExplorer;
import com.prirorio.confirma.util.Const;

/**
 * Clase que define una preferencia con un diálogo para introducir la ruta de un fichero.
 * 
 *
 */
public class DialogoSelFilePreference extends DialogPreference{ 

	private String _ruta;
	/**
	 * Updated each time the dialog view is bound, so it holds the value from before the current
	 * edit.
	 */
	private String _rutaAnterior;
	private ImageButton _btnSelFichero;
	private EditText _etRutaFichero;
		
	/**
	 * Constructor del objeto.
	 * @param context Contexto
	 * @param attrs 
	 */
	public DialogoSelFilePreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		_etRutaFichero = (EditText)view.findViewById(R.id.pref_sel_file_et);
		_btnSelFichero = (ImageButton)view.findViewById(R.id.pref_sel_file_btn);
		// _rutaAnterior only changes when a value already exists.
		if(_ruta != null){
			_rutaAnterior = _ruta;
			_etRutaFichero.setText(_ruta);
		}
		_btnSelFichero.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent inSelFil = new Intent(Const.context,  ActividadFileExplorer.class);
				inSelFil.putExtra("START_PATH", "/sdcard"); 
				Const.context.startActivity(inSelFil);
			}
		});
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		super.onClick(dialog, which);
		// Only the positive button saves. The value is persisted first, then change listeners are
		// notified.
		if(which == DialogInterface.BUTTON_POSITIVE)
		{
			_ruta = _etRutaFichero.getText().toString();
			persistString(_ruta);
			callChangeListener(_ruta);
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue)
	{
		// Fallback for reading the persisted value when no default is given: an empty string, or
		// the default's toString().
		String def;
		if(defaultValue instanceof String)
			def = (String) defaultValue;
		else if(defaultValue != null)
			def = defaultValue.toString();
		else
			def = "";
		
		if(restorePersistedValue)
			_ruta = getPersistedString(def);
		else
			_ruta = (String)defaultValue;
	}
	
	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// Reads the default value declared in the preference's XML.
		return a.getString(index);
	}
	
	/**
	 * Método que devuelve el valor actual de la preferencia.
	 * @return _ruta
	 */
	public String getValorActual(){
		return _ruta;
	}
	
	/**
	 * Método que devuelve el valor anterior de la preferencia.
	 * @return _rutaAnterior
	 */
	public String getValorAnterior(){
		return _rutaAnterior;
	}
	
	/**
	 * Método que fija el valor actual de la preferencia.
	 * @param ruta Ruta del fichero a fijar
	 */
	public void setValorActual(String ruta){
		_ruta = ruta;
	}
}
