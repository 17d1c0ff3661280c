package com.prirorio.confirma.iu.dialogos;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.prirorio.confirma.R;
import com.prirorio.confirma.interfaces.DialogoDurationListener;
import com.prirorio.confirma.iu.componentes.NumberPicker;

/**
 * Clase que define un diálogo de selección de duración en horas y minutos.
 * 
 *
 */
public class DialogoDurationPicker extends Dialog implements View.OnClickListener {	

	private String _titulo;
	/**
	 * When true, onStart applies the stored preset once.
	 */
	private boolean _datosPrevios = false;
	private int _horasPre;
	private int _minutosPre;

	private NumberPicker _npHoras;
	private NumberPicker _npMinutos;
	private Button _botonOk;	

	private DialogoDurationListener _dialogoDurationListener;
	
	
	/**
	 * Constructor del diálogo, inicializan los objetos globales.
	 * @param context
	 * 		Contexto
	 * @param titulo
	 * 		Título del diálogo
	 * @param ddl 
	 * 		Listener para los eventos click del los botones del diálogo.
	 */
	public DialogoDurationPicker(Context context, String titulo, DialogoDurationListener ddl) {

		super(context);
		_titulo =  titulo;
		_dialogoDurationListener = ddl;
	}	
		
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialogo_duration_picker);
		setTitle(_titulo);
		_npHoras = (NumberPicker) findViewById(R.id.npDialogoDurationPickerHoras);
		_npMinutos = (NumberPicker) findViewById(R.id.npDialogoDurationPickerMinutos);
		_botonOk = (Button) findViewById(R.id.btnDialogoDurationPickerOk);
		_botonOk.setOnClickListener(this);
		// Both pickers start at zero. The ranges allow up to 999999 hours and 0–59 minutes.
		_npHoras.setCurrent(0);
		_npMinutos.setCurrent(0);
		_npHoras.setRange(0, 999999);
		_npMinutos.setRange(0, 59);
	}

	@Override
	public void onStart() {
		if(_datosPrevios){
			// The preset is applied in onStart, after onCreate has set the ranges, so
			// setDuracionAct must be called before show.
			_npHoras.setCurrent(_horasPre);
			_npMinutos.setCurrent(_minutosPre);
			// Cleared so a later showing keeps the user's last values.
			_datosPrevios = false;
		}
	}

	/**
	 * Método que controla el evento click de los botones.
	 */
	@Override
	public void onClick(View v) {
		if(v==_botonOk){
			_dialogoDurationListener.onSetHorasMinutos(true,_npHoras.getCurrent(), _npMinutos.getCurrent());
			this.dismiss();
		}
	}

	@Override
	public void onBackPressed() {
		// Cancelling reports false with zero hours and minutes, so the listener must check the
		// flag first.
		_dialogoDurationListener.onSetHorasMinutos(false,0, 0);
		super.onBackPressed();
	}

	/**
	 * Método que devuelve el horas actuales del selector de duración.
	 * @return horas
	 */
	public int getHorasAct(){
		return _npHoras.getCurrent();
	}	
	
	/**
	 * Método que devuelve los minutos actuales del selector de duración.
	 * @return minutos
	 */
	public int getMinutosAct(){
		return _npMinutos.getCurrent();
	}

	/**
	 * Método para fijar la duración en el selector de duración.
	 * @param horas horas
	 * @param minutos minutos
	 */
	public void setDuracionAct(int horas, int minutos){
		_datosPrevios = true;
		_horasPre = horas;
		_minutosPre = minutos;
	}
}
