package com.prirorio.confirma.iu.dialogos;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.prirorio.confirma.R;
import com.prirorio.confirma.interfaces.DialogoSelAdjListener;

/**
 * Clase que define un diálogo para seleccionar el tipo de archivo adjunto
 * 
 *
 */
public class DialogoSelAdj extends Dialog implements View.OnClickListener {	

	/**
	 * Values passed to the listener and accepted by setSelAdj.
	 */
	private static final int PDF=1;
	private static final int CSV=2;

	private String _titulo;
	private boolean _datosPrevios = false;
	/**
	 * -1 means no choice has been confirmed or preset.
	 */
	private int _seleccion = -1;

	private RadioButton _rbPDF;
	private RadioButton _rbCSV;
	private Button _botonOk;	

	private DialogoSelAdjListener _dialogoSelAdjListener;
	
	
	/**
	 * Constructor del diálogo, inicializan los objetos globales.
	 * @param context
	 * 		Contexto
	 * @param titulo
	 * 		Título del diálogo
	 * @param dsal 
	 * 		Listener para los eventos click del los botones del diálogo.
	 */
	public DialogoSelAdj(Context context, String titulo, DialogoSelAdjListener dsal) {

		super(context);
		_titulo =  titulo;
		_dialogoSelAdjListener = dsal;
	}	
	
	@Override
	public void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialogo_sel_adj);
		setTitle(_titulo);
        _rbPDF = (RadioButton) findViewById(R.id.rbDialogoSelAdjPDF);
        _rbCSV = (RadioButton) findViewById(R.id.rbDialogoSelAdjCSV);
        _botonOk = (Button) findViewById(R.id.btnDialogoSelAdj);
        // The click handler is attached only if the layout provides the button.
        if(_botonOk != null)
        	_botonOk.setOnClickListener(this);
    }

	@Override
	public void onStart() {
		if(_datosPrevios){
			switch(_seleccion){
			case PDF:
				_rbPDF.setChecked(true);
				_rbCSV.setChecked(false);
				break;
			case CSV:
				_rbCSV.setChecked(true);
				_rbPDF.setChecked(false);
				break;
			// Any other value leaves the radio buttons as they were.
			default:
				break;
			}		
			_datosPrevios = false;
		}else{
			_rbPDF.setChecked(true);
			_rbCSV.setChecked(false);
		}
	}

	/**
	 * Método que controla el evento click de los botones.
	 */
	@Override
	public void onClick(View v) {
		if(v==_botonOk){
			// Anything other than PDF counts as CSV.
			if(_rbPDF.isChecked())
				_seleccion = PDF;
			else
				_seleccion = CSV;
			_dialogoSelAdjListener.onSetSelAdj(true, _seleccion);
			this.dismiss();
		}
	}

	@Override
	public void onBackPressed() {
		// Cancelling passes false with the last confirmed or preset value, which is -1 if there
		// was none.
		_dialogoSelAdjListener.onSetSelAdj(false, _seleccion);
		super.onBackPressed();
	}
	
	/**
	 * Método que devuelve el tipo de adjunto seleccionado actualmente.
	 * @return tipo de adjunto
	 */
	public int getSelAdj(){
		int res;
		if(_rbPDF.isChecked())
			res = PDF;
		else 
			res = CSV;
		return res;
	}	
	
	/**	
	 * Método que fija la opción de selección del diálogo
	 * @param sel Opción seleccionadad
	 */
	public void setSelAdj(int sel){
			_datosPrevios = true;
			_seleccion = sel;
	}	
	
}
