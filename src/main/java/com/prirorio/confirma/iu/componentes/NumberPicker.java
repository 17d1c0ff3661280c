package com.prirorio.confirma.iu.componentes;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Selector numérico: un botón "-", el valor editable y un botón "+". El valor se mantiene siempre
 * dentro del rango fijado.
 * 
 *
 */
public class NumberPicker extends LinearLayout {
	private int _min = 0;
	private int _max = Integer.MAX_VALUE;
	private int _actual = 0;
	private EditText _etValor;

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		Button btnMenos = new Button(context);
		btnMenos.setText("-");
		_etValor = new EditText(context);
		_etValor.setInputType(InputType.TYPE_CLASS_NUMBER);
		_etValor.setGravity(Gravity.CENTER);
		_etValor.setMinEms(4);
		Button btnMas = new Button(context);
		btnMas.setText("+");
		addView(btnMenos);
		addView(_etValor);
		addView(btnMas);

		btnMenos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int valor = getCurrent();
				if (valor > _min)
					setCurrent(valor - 1);
			}
		});
		btnMas.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int valor = getCurrent();
				if (valor < _max)
					setCurrent(valor + 1);
			}
		});
		setCurrent(_actual);
	}

	/**
	 * Fija el rango de valores y ajusta a él el valor actual.
	 */
	public void setRange(int min, int max) {
		_min = min;
		_max = max;
		setCurrent(_actual);
	}

	/**
	 * Fija el valor actual; uno fuera del rango se lleva a su extremo más cercano.
	 */
	public void setCurrent(int valor) {
		_actual = Math.max(_min, Math.min(_max, valor));
		_etValor.setText(String.valueOf(_actual));
	}

	/**
	 * Devuelve el valor actual, incluido el que se haya escrito. Un texto que no es un número deja
	 * el último valor válido.
	 */
	public int getCurrent() {
		try {
			setCurrent(Integer.parseInt(_etValor.getText().toString().trim()));
		} catch (NumberFormatException e) {
			setCurrent(_actual);
		}
		return _actual;
	}
}
