/*
 * A dialog with one text field and an OK button that passes the typed text, filtered to allowed
 * characters, to a listener. Preset text given through setTexto is put in the field and selected
 * on the next onStart, which also forces the soft keyboard visible. OK reports true with the
 * filtered text, and back reports false with an empty string.
 */
package com.prirorio.confirma.iu.dialogos;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.prirorio.confirma.R;
import com.prirorio.confirma.interfaces.DialogoTextoListener;
import com.prirorio.confirma.util.Util;

/**
 * Dialogo para introducir un texto
 *
 */
public class DialogoTexto extends Dialog implements android.view.View.OnClickListener {

	
	private Context _context;
	
	/**
	 * True only between a setTexto call and the next onStart, which consumes it.
	 */
	private boolean _datosPrevios = false;
	private String _texto = "";
	private String _titulo;
	
	private EditText _etTexto;
	private Button _botonOk;

	private DialogoTextoListener _dialogoTextoListener;
	
	public DialogoTexto(Context context, String titulo, DialogoTextoListener dtl) {
		super(context);
			
		_context = context;
		_titulo = titulo;
		_dialogoTextoListener = dtl;
		
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.dialogo_texto);
        
        setTitle(_titulo);
       
        _etTexto = (EditText) findViewById(R.id.etDialogoTexto);
        
        _botonOk = (Button) findViewById(R.id.btnDialogoTextoOk);
        
        _botonOk.setOnClickListener(this);
        
	}
	
	
	
	@Override
	public void onStart() {
		
		// Si estaba establecida la datos se ponen		
		if (_datosPrevios) {
			_etTexto.setText(_texto);
			_etTexto.selectAll();		
			_datosPrevios = false; // Para si se ocultan y se muestran
		}
		
		// Se muestra el teclado solo al finalizar totalmente la apertura del dialogo
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		
	}
	
		
	
	@Override
	public void onClick(View v) {

		if (v == _botonOk){
			
			_botonOk.requestFocus();
			_etTexto.clearFocus();
			
			String nombreFirma = _etTexto.getText().toString();
			// A differing result means characters were removed; the toast only warns, and the
			// filtered text is still returned and the dialog closed.
			String nombreNorm = Util.dejarCaracteresPermitidos(nombreFirma);
			
			if (! nombreFirma.equals(nombreNorm)) {
				
				Toast.makeText(_context, 
						_context.getResources().getString(R.string.caracteres_prohibidos), 
						Toast.LENGTH_LONG).show();					
			}
			
			// The listener is notified before dismiss, once per OK press.
			_dialogoTextoListener.onSetTexto(true, nombreNorm);
			dismiss();
						
		} 
		
	}
	
	
	/**
	 * Cancelar al pulsar el boton atras
	 */
	@Override
	public void onBackPressed() {
				
		// Indica que no se guarde
		_dialogoTextoListener.onSetTexto(false, "");
		
		super.onBackPressed();
		
	}
	
	
	public String getTexto() {
		
		// Returns the raw field text without filtering; _etTexto is assigned in onCreate, so this
		// needs the dialog to have been created.
		return _etTexto.getText().toString();
		
	}
	

	public void setTexto(String texto) {
		
		_datosPrevios = true;		
		_texto = texto;
		
	}

	
}
