package com.prirorio.confirma.iu;

import android.app.Activity;
import android.os.Bundle;

import com.prirorio.confirma.R;
import com.prirorio.confirma.util.Const;
import com.prirorio.confirma.util.Util;

/**
 * Clase que implementa la actividad de abrir un parte.
 * 
 * 
 */
public class ActividadAbrirParte extends Activity {
	/**
	 * Sets Const.context to this activity so entities such as EdDuracion can read string resources
	 * through it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.setIdioma(this);

		// Carga de animaciones por defecto.
		this.getWindow().setWindowAnimations(android.R.style.Animation_Toast);

		// Carga del layout por defecto.
		setContentView(R.layout.abrir_parte);

		// Establecemos el contexto de las clases con él.
		Const.context = this;
	}
}
