package com.prirorio.confirma.iu.dialogos;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

import com.prirorio.confirma.R;
import com.prirorio.confirma.iu.componentes.NumberPicker;
import com.prirorio.confirma.util.Const;

/**
 * Clase que define una preferencia con un diálogo para elegir un número entre
 * Const.CONFEMP_MIN_SIG_SEC y Const.CONFEMP_MAX_SIG_SEC.
 * 
 *
 */
public class DialogoNumberPickerPreference extends DialogPreference {
	private int _valor = Const.CONFEMP_MIN_SIG_SEC;
	/**
	 * Updated each time the dialog view is bound, so it holds the value from before the current
	 * edit.
	 */
	private int _valorAnterior = Const.CONFEMP_MIN_SIG_SEC;
	private NumberPicker _npValor;

	/**
	 * Constructor del objeto.
	 * @param context Contexto
	 * @param attrs
	 */
	public DialogoNumberPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		_npValor = (NumberPicker) view.findViewById(R.id.npDialogoNumberPicker);
		_npValor.setRange(Const.CONFEMP_MIN_SIG_SEC, Const.CONFEMP_MAX_SIG_SEC);
		_valorAnterior = _valor;
		_npValor.setCurrent(_valor);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		super.onClick(dialog, which);
		// Only the positive button keeps the picker's value; the change listener gets an Integer.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			_valor = _npValor.getCurrent();
			callChangeListener(Integer.valueOf(_valor));
		}
	}

	/**
	 * Método que devuelve el valor actual de la preferencia.
	 */
	public int getValorActual() {
		return _valor;
	}

	/**
	 * Método que devuelve el valor anterior de la preferencia.
	 */
	public int getValorAnterior() {
		return _valorAnterior;
	}

	/**
	 * Método que fija el valor actual de la preferencia.
	 */
	public void setValorActual(int valor) {
		_valor = valor;
	}
}
