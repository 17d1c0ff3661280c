package com.prirorio.confirma.iu.dialogos;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.prirorio.confirma.R;
import com.prirorio.confirma.interfaces.DialogoFechaHoraListener;

/**
 * Clase que define un diálogo de selección de fecha y hora.
 * 
 *
 */
public class DialogoDateTimePicker extends Dialog implements View.OnClickListener {	

	private String _titulo;
	/**
	 * When true, onStart applies the stored preset values once.
	 */
	private boolean _datosPrevios = false;
	private int _diaPre;
	/**
	 * Month in the form DatePicker uses, counted from zero.
	 */
	private int _mesPre;
	private int _anoPre;
	private int _horaPre;
	private int _minutosPre;

	private DatePicker _dpFecha;
	private TimePicker _tpHora;
	private Button _botonOk;	

	private DialogoFechaHoraListener _dialogoFechaHoraListener;
	
	
	/**
	 * Constructor del diálogo, inicializan los objetos globales.
	 * @param context
	 * 		Contexto
	 * @param titulo
	 * 		Título del diálogo
	 * @param dfhl 
	 * 		Listener para los eventos click del los botones del diálogo.
	 */
	public DialogoDateTimePicker(Context context, String titulo, DialogoFechaHoraListener dfhl) {

		super(context);
		_titulo =  titulo;
		_dialogoFechaHoraListener = dfhl;
	}	
		
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialogo_datetime_picker);
		setTitle(_titulo);
		_dpFecha = (DatePicker) findViewById(R.id.dpFecha);
		_tpHora = (TimePicker) findViewById(R.id.tpHora);
		// 24-hour mode, so the hour passed to the listener runs from 0 to 23.
		_tpHora.setIs24HourView(true);
		_botonOk = (Button) findViewById(R.id.btnDialogoDateTimePickerOk);
		_botonOk.setOnClickListener(this);
	}

	@Override
	public void onStart() {
		if(_datosPrevios){
			// The preset is applied in onStart, so setFechaHoraAct must be called before the
			// dialog is shown.
			_dpFecha.updateDate(_anoPre, _mesPre, _diaPre);
			_tpHora.setCurrentHour(_horaPre);
			_tpHora.setCurrentMinute(_minutosPre);
			// Cleared so later showings keep whatever the user last picked.
			_datosPrevios = false;
		}
	}

	/**
	 * Método que controla el evento click de los botones.
	 */
	@Override
	public void onClick(View v) {
		if(v==_botonOk){
			// Moving focus away from the pickers commits any value typed into their text fields
			// before it is read.
			_botonOk.requestFocus(); 
			_dpFecha.clearFocus();
			_tpHora.clearFocus();
			// true marks confirmation. The month is passed as DatePicker returns it, counted from
			// zero.
			_dialogoFechaHoraListener.onSetFechaHora(true, _dpFecha.getDayOfMonth(), _dpFecha.getMonth(), _dpFecha.getYear(), _tpHora.getCurrentHour(), 
					_tpHora.getCurrentMinute());
			this.dismiss();
		}
	}

	@Override
	public void onBackPressed() {
		// Cancelling reports false with every field at zero, so the listener must check the flag
		// before using the values.
		_dialogoFechaHoraListener.onSetFechaHora(false, 0, 0, 0, 0, 0);
		super.onBackPressed();
	}
	
	/**
	 * Método que devuelve el día actual del selector de fecha.
	 * @return día
	 */
	public int getDiaAct(){
		// Reads the widget directly, so it is only valid after onCreate.
		return _dpFecha.getDayOfMonth();
	}	
	
	/**
	 * Método que devuelve el mes actual del selector de fecha.
	 * @return mes
	 */
	public int getMesAct(){
		return _dpFecha.getMonth();
	}
	
	/**
	 * Método que devuelve el año actual del selector de fecha.
	 * @return año
	 */
	public int getAnoAct(){
		return _dpFecha.getYear();
	}
	
	/**
	 * Método que devuelve la hora actual del selector de hora.
	 * @return hora
	 */
	public int getHoraAct(){
		return _tpHora.getCurrentHour();
	}
	
	/**
	 * Método que devuelve los minutos actuales del selector de hora.
	 * @return minutos
	 */
	public int getMinutosAct(){
		return _tpHora.getCurrentMinute(); 
	}
	
	/**
	 * Método para fijar la fecha y hora en el selector de fecha y hora.
	 * @param dia día del mes
	 * @param mes mes del año
	 * @param ano año 
	 * @param hora hora del día
	 * @param minuto minuto de la hora
	 */
	public void setFechaHoraAct(int dia, int mes, int ano, int hora, int minuto){
		_datosPrevios = true;
		_diaPre = dia;
		_mesPre = mes;
		_anoPre = ano;
		_horaPre = hora;
		_minutosPre = minuto;
	}
}
